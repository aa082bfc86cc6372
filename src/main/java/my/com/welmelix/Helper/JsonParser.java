/*
 * Static helpers read typed values from a JSONObject, giving a default (0, 0.0, "", false, or an
 * empty object or list) when the key is absent. Text passes through Android's HTML parser so
 * markup is stripped, and the list readers share one private method that turns the value into a
 * JSONArray before converting each element.
 */
package my.com.welmelix.Helper;

import android.os.Build;
import android.text.Html;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser implements Serializable {

    public static Integer getJsonInteger(JSONObject jsonObject, String key) throws JSONException{
        if(jsonObject.has(key)){
            // An empty string gives 0 like a missing key; other non-numeric text, e.g. "12a",
            // makes parseInt throw NumberFormatException.
            return jsonObject.getString(key).isEmpty() ? 0 : Integer.parseInt(jsonObject.getString(key));
        }
        return 0;
    }

    /**
     * Strips HTML and decodes entities, so "&amp;" becomes "&". A missing key gives "".
     */
    public static String getJsonString(JSONObject jsonObject, String key) throws JSONException{
        String blank = "";
        // Android N and later use the flags overload of Html.fromHtml; older versions only have
        // the single-argument form.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return jsonObject.has(key) ? Html.fromHtml(jsonObject.getString(key), Html.FROM_HTML_MODE_LEGACY).toString() : blank;
        }
        else{
            return jsonObject.has(key) ? Html.fromHtml(jsonObject.getString(key)).toString() : blank;
        }
    }

    protected static Double getJsonDouble(JSONObject jsonObject) throws JSONException{
        // The key is fixed to "price"; a non-numeric price makes getDouble throw JSONException.
        return jsonObject.has("price") ? jsonObject.getDouble("price") : 0.0;
    }

    public static Boolean getJsonBoolean(JSONObject jsonObject, String key) throws JSONException{
        // True only when the value's text is exactly "1": 1 or "1" give true, while true, "true"
        // or 1.0 give false.
        return jsonObject.has(key) && (jsonObject.get(key).toString().equals("1"));
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) throws JSONException{
        JSONObject result = new JSONObject();
        if(jsonObject.has(key)){
            // An empty-string value yields the empty object; a non-empty value that is not an
            // object makes getJSONObject throw.
            result = jsonObject.getString(key).isEmpty() ? result : jsonObject.getJSONObject(key);
        }
        return result;
    }

    private static JSONArray getJsonArray(JSONObject jsonObject, String key) throws JSONException{
        JSONArray jArray = new JSONArray();
        if(jsonObject.has(key) && !jsonObject.isNull(key)){
            // The value is re-parsed from its text, so both a real array and a string holding
            // array JSON, such as "[1,2]", work; a JSON null or empty string yields an empty
            // array.
            jArray = jsonObject.getString(key).isEmpty() ? jArray : new JSONArray(jsonObject.getString(key));
        }
        return jArray;
    }

    public static List<String> getJsonStringList(JSONObject jsonObject, String key) throws JSONException{
        JSONArray jArray = getJsonArray(jsonObject, key);
        List<String> list = new ArrayList<>();
        for(int i = 0; i < jArray.length(); i++) {
            // Same version split as getJsonString, so "<b>A</b>" becomes "A".
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                list.add(Html.fromHtml(jArray.get(i).toString()).toString());
            }
            else{
                list.add(Html.fromHtml(jArray.get(i).toString(), Html.FROM_HTML_MODE_LEGACY).toString());
            }
        }
        return list;
    }

    public static List<Integer> getJsonIntegerList(JSONObject jsonObject, String key) throws JSONException{
        JSONArray jArray = getJsonArray(jsonObject, key);
        List<Integer> list = new ArrayList<>();
        for(int i = 0; i < jArray.length(); i++)
            list.add(Integer.parseInt(jArray.get(i).toString()));
        return list;
    }

    protected static List<Double> getJsonDoubleList(JSONObject jsonObject, String key) throws JSONException{
        JSONArray jArray = getJsonArray(jsonObject, key);
        List<Double> list = new ArrayList<>();
        for(int i = 0; i < jArray.length(); i++)
            list.add(Double.parseDouble(jArray.get(i).toString()));
        return list;
    }

    protected static List<Boolean> getJsonBooleanList(JSONObject jsonObject, String key) throws JSONException{
        JSONArray jArray = getJsonArray(jsonObject, key);
        List<Boolean> list = new ArrayList<>();
        for(int i = 0; i < jArray.length(); i++)
            if(jArray.get(i).toString().equals("1")){
                list.add(true);
            }
            else{
                list.add(false);
            }
        return list;
    }

}
