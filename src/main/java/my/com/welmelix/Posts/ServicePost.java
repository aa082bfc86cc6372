/*
 * ServicePost adds a title, content and images from "post_data" to the shared Post fields. The
 * "images" value may be one file name or an array, and either form adds at most one Image, titled
 * with the content title, to the inherited image list. The list-returning IPostDetail methods for
 * descriptions, prices and sub images return null for services, so callers must check for null.
 */
package my.com.welmelix.Posts;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Contents.ServiceContent;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.Interfaces.IPostDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePost extends Post implements IPostDetail {

    private final static String TAG = "ServicePost";
    private String mTitle, mImage;
    private ServiceContent mContent;
    private List<String> mImagesList;

    public ServicePost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);

        JSONObject jsonObject = getJsonObject(jObjSinglePost, "post_data");

        getJsonInteger(jsonObject, "category_id");
        mTitle = getJsonString(jsonObject, "title");
        getJsonIntegerList(jsonObject, "id");
        getJsonIntegerList(jsonObject, "service_category_id");

        // These defaults mean the getters return an empty string and empty lists when no usable
        // image is found.
        mImage = "";
        mImagesList = new ArrayList<>();
        // Replaces the inherited list, so only images added below are visible through
        // getAllImageList.
        mTotalImagesList = new ArrayList<>();

        // Content is parsed before the images because its title labels the Image.
        mContent = new ServiceContent(getJsonObject(jsonObject, "content"));

        String IMAGE_LINK;
        if (mCdn)
            IMAGE_LINK = "https://cdn2.bizcdn.example/attachments/services/IMAGE";
        else
            IMAGE_LINK = "https://www.bizportal.example/attachments/services/IMAGE";

        // "images" may come either as a single file name or as an array of file names
        if (jsonObject.get("images") instanceof String) {
            mImage = jsonObject.getString("images");
            // An empty file name leaves mImage as "" and adds no Image.
            if (!mImage.isEmpty()) {
                mImage = IMAGE_LINK.replace("IMAGE", mImage);
                Image image = new Image(mContent.getTitle(), mImage);
                mTotalImagesList.add(image);
            }

        }

        // In the array case mImage stays "", every name is kept in mImagesList, and only the first
        // name becomes an Image.
        if (jsonObject.get("images") instanceof JSONArray) {

            JSONArray objImages = jsonObject.getJSONArray("images");
            for (int i = 0; i < objImages.length(); i++) {
                mImagesList.add(objImages.getString(i));
            }

            if (!mImagesList.isEmpty()) {
                String imageUrl = IMAGE_LINK.replace("IMAGE", mImagesList.get(0));
                Image image = new Image(mContent.getTitle(), imageUrl);
                mTotalImagesList.add(image);
            }

        }

    }

    public String getImage() {
        return mImage;
    }


    @Override
    public List<String> getTotalImages() {
        // Always returns one element, which is "" when "images" was an array or an empty string.
        List<String> stringList = new ArrayList<>();
        stringList.add(mImage);
        return stringList;
    }

    @Override
    public List<Image> getAllImageList() {
        Log.i(TAG, "mTotalImagesList => " + mTotalImagesList.toString() );
        return mTotalImagesList;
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

    @Override
    public ServiceContent getContent() {
        return mContent;
    }

    public List<String> getImagesList() {
        return mImagesList;
    }


    public String getTitle() {
        return mTitle;
    }

}
