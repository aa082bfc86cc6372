package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/**
 * Services and downloads: the groups with their counts, a group's items (each group holds its
 * items under the key named like the data key), and the service enquiry, kept per device.
 */
final class ServiceRoutes {

    static final int PAGE_SIZE = 5;

    private ServiceRoutes() {
    }

    static void register(StandInServer s) {
        groups(s, "services", "service_group");
        groups(s, "downloads", "download_group");

        s.on("POST", API + "/merchant/(\\d+)/crm/enquiry", c -> {
            if (s.company(c.group(1)) == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            for (String field : new String[]{"device_id", "name", "email", "contact_no", "subject", "message"})
                if (c.field(field).trim().isEmpty()) return Answer.refuse("Please fill in the " + field.replace('_', ' '));
            if (!c.field("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Answer.refuse("Please enter a valid e-mail address");
            s.enquiries.computeIfAbsent(c.field("device_id"), k -> new CopyOnWriteArrayList<>()).add(new JSONObject(c.form)
                    .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date())));
            return Answer.ok("Enquiry received");
        });
    }

    /** /{group}s/{page}: the groups as id, title and total; /{group}/{id}/{key}/{page}: its items. */
    private static void groups(StandInServer s, String key, String group) {
        s.on("POST", API + "/merchant/(\\d+)/" + group + "s/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray all = company.getJSONArray(key), out = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject g = all.getJSONObject(i);
                out.put(new JSONObject().put("id", g.getString("id")).put("title", g.getString("title"))
                        .put("total", String.valueOf(g.getJSONArray(key).length())));
            }
            return Answer.ok(StandInServer.page(out, Integer.parseInt(c.group(2)), PAGE_SIZE));
        });

        s.on("POST", API + "/merchant/(\\d+)/" + group + "/([^/]+)/" + key + "/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray all = company.getJSONArray(key);
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).getString("id").equals(c.group(2)))
                    return Answer.ok(StandInServer.page(all.getJSONObject(i).getJSONArray(key), Integer.parseInt(c.group(3)), PAGE_SIZE));
            return Answer.refuse("Unknown group");
        });
    }
}
