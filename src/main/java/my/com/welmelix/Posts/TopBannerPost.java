/*
 * TopBannerPost adds a banner height and an image file name from "post_data" to the shared Post
 * fields; getImage returns the raw file name, and getTOP_BANNER_IMAGE_LINK returns the template,
 * whose IMAGE placeholder callers fill with that name to get the banner URL.
 */
package my.com.welmelix.Posts;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;

import org.json.JSONException;
import org.json.JSONObject;

public class TopBannerPost extends Post {

    private String mImage;
    private Integer mHeight;
    private final String TOP_BANNER_IMAGE_LINK = "https://www.bizportal.example/attachments/header/IMAGE";

    public TopBannerPost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);

        JSONObject jsonObject = getJsonObject(jObjSinglePost, "post_data");

        mHeight = getJsonInteger(jsonObject, "height");
        getJsonString(jsonObject, "title");
        mImage = getJsonString(jsonObject, "images");
        List<Image> imageList = new ArrayList<>();

        String img = TOP_BANNER_IMAGE_LINK.replace("IMAGE", mImage);
        Image image = new Image("", img);
        imageList.add(image);

    }

    public Integer getHeight() {
        return mHeight;
    }

    public String getImage() {
        return mImage;
    }

    public String getTOP_BANNER_IMAGE_LINK() {
        return TOP_BANNER_IMAGE_LINK;
    }

}
