/*
 * VideoPost adds a title, a video URL and a video title from "post_data" to the shared Post
 * fields.
 */
package my.com.welmelix.Posts;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPost extends Post {

    private String mVideoUrl, mVideoTitle, mTitle;

    public VideoPost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);

        JSONObject jsonObject = getJsonObject(jObjSinglePost, "post_data");

        getJsonInteger(jsonObject, "id");
        getJsonInteger(jsonObject, "category_id");
        mTitle = getJsonString(jsonObject, "title");
        mVideoUrl = getJsonString(jsonObject, "video_url");
        mVideoTitle = getJsonString(jsonObject, "video_title");

    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns a thumbnail template with an ID placeholder; callers substitute the video id for ID
     * themselves.
     */
    public String getVIDEO_IMAGE_LINK() {
        return "https://i.ytimg.com/vi/ID/hqdefault.jpg";
    }
}
