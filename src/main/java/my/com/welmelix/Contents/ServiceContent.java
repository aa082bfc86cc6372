/*
 * Builds a service item from one JSON object and keeps its extra tag, title, description and
 * height for the getters.
 */
package my.com.welmelix.Contents;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceContent extends Content {

    private String mTitle, mDescr;
    private Integer mExtraTag, mHeight;

    /**
     * A JSONException from any of these reads propagates out of the constructor, so no
     * ServiceContent is created.
     */
    public ServiceContent(JSONObject jObjContent) throws JSONException {
        mExtraTag = getJsonInteger(jObjContent, "extra_tag");
        mTitle = getJsonString(jObjContent, "title");
        mDescr = getJsonString(jObjContent, "descr");
        getJsonString(jObjContent, "category");
        mHeight = getJsonInteger(jObjContent, "height");

    }

    public Integer getExtraTag() {
        return mExtraTag;
    }

    public Integer getHeight() { return mHeight; }

    public String getTitle() {
        return mTitle;
    }

    public String getDescr() {
        return mDescr;
    }

}
