/*
 * Parses a news post for IPostDetail. The id, the image names and a nested content object are read
 * from "post_data", and the content is wrapped in NewsContent. One gallery Image is built from the
 * news id and the content's title. The product and sub-image methods return null, and
 * getTotalImages returns the raw image names rather than URLs.
 */
package my.com.welmelix.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Contents.NewsContent;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Interfaces.IPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPost  extends Post implements IPostDetail{

    private Integer mId;
    private List<String> mImages;
    private NewsContent mContent;
    private List<Image> mAllImageList;

    /*
     * Constructor to specifically extract the newsPost details
     * */
    public NewsPost(JSONObject jObjSinglePost) throws JSONException{
        super(jObjSinglePost);
        final JSONObject restPost = getJsonObject(jObjSinglePost, "post_data");
        mId = getJsonInteger(restPost, "id");
        mImages = getJsonStringList(restPost, "images");
        // The content must be parsed before the Image is built, because its title names the
        // gallery entry.
        mContent = new NewsContent(getJsonObject(restPost, "content"));

        mAllImageList = new ArrayList<>();
        final String NEWS_GALLERY_IMAGE_LINK = "https://www.directory-portal.example/images/news/IMAGE.jpg";
        // The URL is keyed by the news id; for example, id 42 fills IMAGE to give a path ending in
        // 42.jpg. mCompany must be non-null here because getNewCompanyId is called on it.
        String galleryLink = NEWS_GALLERY_IMAGE_LINK.replace("ID", mCompany.getNewCompanyId().toString()).replace("IMAGE", mId.toString());
        Image image = new Image(mContent.getTitle(), galleryLink);
        mAllImageList.add(image);
    }

    public Integer getId() { return mId;}

    @Override
    public List<String> getTotalImages() {
        return mImages;
    }

    @Override
    public List<Image> getAllImageList() {
        return mAllImageList;
    }

    @Override
    public NewsContent getContent() {
        return mContent;
    }

    @Override
    public List<String> getTotalProductDescription() {
        return null;
    }

    @Override
    public List<Double> getTotalProductPrices() {
        return null;
    }

    @Override
    public List<String> getTotalSubImages() {
        return null;
    }

    @Override
    public List<String> getTotalSubImagesUrl() {
        return null;
    }
}
