/*
 * Reads an app entry from the "post_data" object nested in a post's JSON, after the Post base
 * constructor has handled the shared fields, and exposes its four strings through getters.
 */
package my.com.welmelix.Posts;

import org.json.JSONException;
import org.json.JSONObject;

/*
* App post parsed from a JSON object: title, short service, logo and link.
*/
public class AppPost extends Post{
    private String mTitle, mShortService;
    private String mAppsLogo, mAppLink;

    public AppPost(JSONObject jObjSinglePost) throws JSONException{
        super(jObjSinglePost);
        // Every field comes from this nested object, not from the top-level post JSON.
        final JSONObject AppsData = getJsonObject(jObjSinglePost, "post_data");
        mTitle = getJsonString(AppsData, "title");
        mShortService = getJsonString(AppsData, "short_service");
        mAppsLogo = getJsonString(AppsData, "apps_logo");
        mAppLink = getJsonString(AppsData, "apps_link");
    }

    public String getAppLink(){return mAppLink;}

    public String getAppLogo(){return mAppsLogo;}

    public String getShortService(){return mShortService;}

    public String getAppTitle(){return mTitle;}
}
