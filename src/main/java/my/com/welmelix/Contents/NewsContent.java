/*
 * Builds a news item from one JSON object and keeps its title, description and height for the
 * getters.
 */
package my.com.welmelix.Contents;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsContent extends Content {

    private String mTitle, mDescription;
    private Integer mHeight;

    /**
     * A JSONException from any of these reads propagates out of the constructor, so no NewsContent
     * is created for that object.
     */
    public NewsContent(JSONObject jObjContent) throws JSONException {
        mTitle = getJsonString(jObjContent, "title");
        mDescription = getJsonString(jObjContent, "descr");
        getJsonInteger(jObjContent, "date");
        getJsonInteger(jObjContent, "category_id");
        mHeight = getJsonInteger(jObjContent, "height");
    }

    public Integer getHeight() {
        return mHeight;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
