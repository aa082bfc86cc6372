/*
 * Pulls the distance and duration display texts from the first leg of the first route in a JSON
 * reply.
 */
package my.com.welmelix.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistanceTimeParser {
    public List<HashMap<String, String>> parse(JSONObject jObject) {
        List<HashMap<String, String>> mapList = new ArrayList<>();
        try {
            JSONArray routesArray = jObject.getJSONArray("routes");
            JSONArray legsArray = ((JSONObject) routesArray.get(0)).getJSONArray("legs");
            JSONObject distanceJson = ((JSONObject) legsArray.get(0)).getJSONObject("distance");
            HashMap<String, String> distancePair = new HashMap<>();
            distancePair.put("distance", distanceJson.getString("text"));
            JSONObject durationJson = ((JSONObject) legsArray.get(0)).getJSONObject("duration");
            HashMap<String, String> durationPair = new HashMap<>();
            durationPair.put("duration", durationJson.getString("text"));
            // Each value gets its own one-entry map: index 0 holds distance and index 1 duration,
            // e.g. [{distance=5 km}, {duration=10 mins}].
            mapList.add(distancePair);
            mapList.add(durationPair);
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
        }
        // Both maps are added only after both lookups succeed, so any failure, such as an empty
        // routes array, returns an empty list.
        return mapList;
    }
}
