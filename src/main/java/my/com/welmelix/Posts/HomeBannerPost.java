/*
 * Parses a home-banner post. The height and an image name come from the nested "post_data" object,
 * and the image name becomes a full URL wrapped in a one-element Image list titled "Home Banner".
 */
package my.com.welmelix.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBannerPost extends Post {

    private Integer mHeight;
    private String mImage;

    private List<Image> mTotalImagesList;
    /**
     * Template whose IMAGE placeholder is filled with the image name; its getter returns the
     * template unfilled.
     */
    private final String HOME_BANNER_IMAGE_LINK = "https://www.directory-portal.example/customer/images/IMAGE";


    /*
     * Constructor to specifically extract the detail
     * */
    public HomeBannerPost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);
        final JSONObject restPost = getJsonObject(jObjSinglePost, "post_data");
        mHeight = getJsonInteger(restPost, "height");
        mImage = getJsonString(restPost, "images");

        mTotalImagesList = new ArrayList<>();
        // Puts the image name in place of IMAGE; after construction the list holds exactly this
        // one entry.
        String imageLink = HOME_BANNER_IMAGE_LINK.replace("IMAGE", mImage);
        Image image = new Image("Home Banner", imageLink);
        mTotalImagesList.add(image);
    }

    public String getImage() {
        return mImage;
    }

    public Integer getHeight() {
        return mHeight;
    }

    public List<Image> getAllImages() {
        return mTotalImagesList;
    }

    public String getHOME_BANNER_IMAGE_LINK() { return HOME_BANNER_IMAGE_LINK;}
}
