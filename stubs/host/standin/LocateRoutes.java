package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/**
 * Locate us and contact us: the branch list of menu/location.php (a bare array, "map" as
 * "lat:long") and the contact ways of the head office or of one branch.
 */
final class LocateRoutes {

    private LocateRoutes() {
    }

    static void register(StandInServer s) {
        s.on("POST", "/menu/location\\.php", c -> {
            JSONObject company = s.company(c.field("company_id"));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            return Answer.json(company.getJSONObject("branches").getJSONArray("locations"));
        });

        // without a branch: the head office's ("hq" "1")
        s.on("POST", API + "/merchant/(\\d+)(/branch/(\\w+))?/contacts", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONObject branches = company.getJSONObject("branches");
            JSONArray locations = branches.getJSONArray("locations");
            for (int i = 0; i < locations.length(); i++) {
                JSONObject branch = locations.getJSONObject(i);
                String id = branch.getString("branch_id");
                if (c.group(3) == null ? branch.getString("hq").equals("1") : id.equals(c.group(3))) {
                    JSONArray contacts = branches.getJSONObject("contacts").optJSONArray(id);
                    return Answer.ok(new JSONObject().put("name_en", branch.getString("name_en"))
                            .put("contacts", contacts == null ? new JSONArray() : contacts));
                }
            }
            return Answer.refuse("Unknown branch");
        });
    }
}
