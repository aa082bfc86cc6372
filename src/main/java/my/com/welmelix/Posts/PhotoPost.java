/*
 * Parses a photo post for IPostDetail by merging two batches from "post_data". The main images and
 * titles are followed by the "more_" images and titles. Each merged image name becomes an Image
 * whose URL depends on the inherited CDN flag and the company id. The product and sub-image
 * methods return fresh empty lists, and getContent returns null.
 */
package my.com.welmelix.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Contents.Content;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Interfaces.IPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPost extends Post implements IPostDetail{

    protected String mTitle;
    private List<String> mTotalImage;
    private List<Image> mAllImagesList;

    /*
     * Constructor to specifically extract the photoPost details
     * */

    public PhotoPost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);
        final JSONObject rawPhoto = getJsonObject(jObjSinglePost, "post_data");
        Integer mCategoryId = getJsonInteger(rawPhoto, "category_id");
        Integer mExtra = getJsonInteger(rawPhoto, "extra");
        Integer mImgHeight = getJsonInteger(rawPhoto, "image_height");
        mTitle = getJsonString(rawPhoto, "title");

        List<Integer> mIds = getJsonIntegerList(rawPhoto, "id");
        List<Integer> mMoreIDs = getJsonIntegerList(rawPhoto,"more_id");
        List<Integer> mTotalId = new ArrayList<>();
        mTotalId.addAll(mIds);
        mTotalId.addAll(mMoreIDs);

        List<String> mImgs = getJsonStringList(rawPhoto,"images");
        List<String> mMoreImgs = getJsonStringList(rawPhoto,"more_images");
        List<String> mImgTitle = getJsonStringList(rawPhoto,"photo_title");
        List<String> mMoreImgTitle = getJsonStringList(rawPhoto,"more_photo_title");

        // Order matters: main images come first and more_images after, and titles are merged the
        // same way, so index a in both lists refers to the same photo.
        mTotalImage = new ArrayList<>();
        mTotalImage.addAll(mImgs);
        mTotalImage.addAll(mMoreImgs);

        List<String> mTotalImgTitle = new ArrayList<>();
        mTotalImgTitle.addAll(mImgTitle);
        mTotalImgTitle.addAll(mMoreImgTitle);

        String imageLink;
        final String CDN_IMAGE_LINK_NEW = "https://cdn2.media-cdn.example/images/photo/400x400-0-0/ID-IMAGE";
        final String NORMAL_IMAGE_LINK = "https://www.directory-portal.example/images/photoc/ID-IMAGE";

        // Uses the CDN template when mCdn is set and the normal one otherwise; both carry ID and
        // IMAGE placeholders.
        if (mCdn) {
            imageLink = CDN_IMAGE_LINK_NEW;
        } else {
            imageLink = NORMAL_IMAGE_LINK;
        }

        mAllImagesList = new ArrayList<>();
        // Builds one Image per merged image name. The title list is read at the same index a, so
        // it needs at least as many entries as images; for example, 3 images and 2 more_images
        // need 5 titles.
        for(int a=0;a<mTotalImage.size();a++){
            // ID becomes the company id and IMAGE the image name, giving a path ending in
            // <companyId>-<imageName>.
            String galleryLink = imageLink.replace("ID", mCompany.getNewCompanyId().toString()).replace("IMAGE", mTotalImage.get(a));
            Image image = new Image(mTotalImgTitle.get(a), galleryLink);
            mAllImagesList.add(image);
        }
    }

    public String getTitle(){return mTitle;}

    @Override
    public List<String> getTotalImages() {
        return mTotalImage;
    }

    @Override
    public List<String> getTotalProductDescription() {
        return new ArrayList<>();
    }

    @Override
    public List<Image> getAllImageList() {
        return mAllImagesList;
    }

    @Override
    public List<Double> getTotalProductPrices() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getTotalSubImages() {
        return new ArrayList<>();
    }

    @Override
    public List<String> getTotalSubImagesUrl() {
        return new ArrayList<>();
    }

    @Override
    public Content getContent() {
        return null;
    }
}
