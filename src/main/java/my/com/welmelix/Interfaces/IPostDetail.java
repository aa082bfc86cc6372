/*
 * Declares only getters, so anything typed as this interface exposes a post's detail data for
 * reading: its content, image name and URL lists, product prices and descriptions, share, portal
 * and logo links, visit count, time, WhatsApp value, company and post type.
 */
package my.com.welmelix.Interfaces;

import java.util.List;

import my.com.welmelix.Contents.Content;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Posts.Post;

public interface IPostDetail {
    Content getContent();
    List<String> getTotalImages();
    List<String> getTotalSubImages();
    List<String> getTotalSubImagesUrl();
    List<Image> getAllImageList();
    List<Double> getTotalProductPrices();
    List<String> getTotalProductDescription();
    String getShareUrl();
    String getPORTAL_LINK();
    Integer getVisit();
    String getTime();
    String getWhatsApp();
    String getLOGO_LINK();
    Post.Company getCompany();
    Integer getPostType();
}
