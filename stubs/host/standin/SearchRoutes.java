package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/**
 * Product search over the data's "search" products and promotions (pages of 10), the queries each
 * device searched (recent searches, newest first) and the enquiries it sent (recent enquiries).
 */
final class SearchRoutes {

    private static final int PAGE_SIZE = 10;
    private static final String[][] KINDS = {{"products", "Products"}, {"promotions", "Promotions"}};

    private SearchRoutes() {
    }

    static void register(StandInServer s) {
        // each device's searches, newest last
        Map<String, List<JSONObject>> searches = new ConcurrentHashMap<>();

        s.on("POST", API + "/merchant/(\\d+)/search/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            String keywords = c.field("keywords").trim();
            if (keywords.isEmpty()) return Answer.refuse("Nothing to search");
            JSONArray found = new JSONArray();
            List<String> kinds = new ArrayList<>();
            for (String[] kind : KINDS) {
                JSONArray items = company.getJSONObject("search").getJSONArray(kind[0]);
                for (int i = 0; i < items.length(); i++) {
                    if (!items.getJSONObject(i).getString("title").toLowerCase(Locale.ROOT).contains(keywords.toLowerCase(Locale.ROOT)))
                        continue;
                    found.put(items.getJSONObject(i));
                    if (!kinds.contains(kind[1])) kinds.add(kind[1]);
                }
            }
            int page = Integer.parseInt(c.group(2));
            // the first page is the search; later pages only page through it
            if (page == 1 && !c.field("device_id").isEmpty())
                searches.computeIfAbsent(c.field("device_id"), d -> new CopyOnWriteArrayList<>()).add(new JSONObject()
                        .put("keywords", keywords)
                        .put("search_type", kinds.isEmpty() ? "No result" : String.join(" & ", kinds))
                        .put("date_search", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date())));
            return Answer.ok(StandInServer.page(found, page, PAGE_SIZE));
        });

        s.on("POST", API + "/merchant/(\\d+)/recent_search/(\\d+)", c -> {
            if (s.company(c.group(1)) == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            List<JSONObject> mine = new ArrayList<>(searches.getOrDefault(c.field("device_id"), Collections.emptyList()));
            Collections.reverse(mine);
            return Answer.ok(StandInServer.page(new JSONArray(mine), Integer.parseInt(c.group(2)), PAGE_SIZE));
        });

        // the enquiries ServiceDetails posted to /crm/enquiry, newest first; name and subject as HTML
        s.on("POST", API + "/merchant/(\\d+)/recent_inquiries/(\\d+)", c -> {
            if (s.company(c.group(1)) == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            List<JSONObject> sent = s.enquiries.getOrDefault(c.field("device_id"), Collections.emptyList());
            JSONArray out = new JSONArray();
            for (int i = sent.size() - 1; i >= 0; i--) {
                JSONObject e = sent.get(i);
                out.put(new JSONObject().put("date", e.optString("date")).put("company", e.optString("company_name"))
                        .put("email", e.optString("email")).put("contact", e.optString("contact_no"))
                        .put("subject", html(e.optString("subject"))).put("name", html(e.optString("name"))));
            }
            return Answer.ok(StandInServer.page(out, Integer.parseInt(c.group(2)), PAGE_SIZE));
        });
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
