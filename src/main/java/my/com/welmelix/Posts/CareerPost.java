/*
 * Builds a career listing from a post's JSON. The base Post constructor runs first on the whole
 * object. The id, title, location, type, level and spec are then read from the nested "post_data"
 * object and kept for read-only getters.
 */
package my.com.welmelix.Posts;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Career post parsed from a JSON object
 */
public class CareerPost extends Post {
    private String mTitle, mLocation, mType, mLevel, mSpec;
    private Integer mIds;


    public CareerPost(JSONObject jObjSinglePost) throws JSONException {
        super(jObjSinglePost);
        final JSONObject CareerData = getJsonObject(jObjSinglePost, "post_data");
        // The id is kept as an Integer rather than an int, so whatever getJsonInteger yields is
        // stored unchanged.
        mIds = getJsonInteger(CareerData, "id");
        mTitle = getJsonString(CareerData, "title");
        mLocation = getJsonString(CareerData, "location");
        mType = getJsonString(CareerData, "type");
        mLevel = getJsonString(CareerData, "level");
        mSpec = getJsonString(CareerData, "spec");
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLocation() {
        return mLocation;
    }

    public Integer getIds() { return mIds;}

    public String getLevel() { return mLevel;}

    public String getType() { return mType;}

    public String getSpec() { return mSpec;}
}
