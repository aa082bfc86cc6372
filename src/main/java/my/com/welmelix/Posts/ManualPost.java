/*
 * Parses a manual post and serves it through IPostDetail. The height, title, image name and
 * description come from "post_data". When the inherited company id is present, the image name
 * becomes one timeline URL in the Image list. getTotalImages derives a one-URL list from that
 * entry, while the sub-image, description, price and content methods return null.
 */
package my.com.welmelix.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Contents.Content;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Interfaces.IPostDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualPost extends Post implements IPostDetail {

    private Integer mHeight;
    private String mImage, mTitle, mDescription;

    private List<Image> mTotalImagesList;

    /*
     * Constructor to specifically extract the detail
     * */
    public ManualPost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);
        final JSONObject restPost = getJsonObject(jObjSinglePost, "post_data");
        mHeight = getJsonInteger(restPost, "height");
        mTitle = getJsonString(restPost, "title");
        mImage = getJsonString(restPost, "images");
        mDescription = getJsonString(restPost, "desc");

        mTotalImagesList = new ArrayList<>();
        // Without a company id no URL can be built, so the list stays empty and getTotalImages
        // returns null instead of a list.
        if (mCompanyId != null){
            final String NORMAL_IMAGE_LINK = "https://www.userfiles-host.example/userfiles/ID/timeline/IMAGE";
            // Fills both placeholders: ID with the company id as text and IMAGE with the image
            // name from post_data.
            String imageLink = NORMAL_IMAGE_LINK.replace("ID", mCompanyId.toString()).replace("IMAGE", mImage);
            Image image = new Image(mTitle, imageLink);
            mTotalImagesList.add(image);
        }
    }

    public Integer getHeight() {
        return mHeight;
    }

    public String getImage() {
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }



    @Override
    public List<String> getTotalImages() {
        // Reads only the first Image, which is the only entry the constructor can add.
        if (mTotalImagesList.size() > 0){
            String imageLink = mTotalImagesList.get(0).getImageUrl();
            List<String> totalImages = new ArrayList<>();
            totalImages.add(imageLink);
            return totalImages;
        } else
            return null;
    }

    @Override
    public List<Image> getAllImageList() {
        return mTotalImagesList;
    }

    @Override
    public List<String> getTotalSubImages() {
        return null;
    }

    @Override
    public List<String> getTotalSubImagesUrl() {
        return null;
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
    public Content getContent() {
        return null;
    }
}
