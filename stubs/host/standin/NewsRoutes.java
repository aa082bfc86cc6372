package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/**
 * News: the latest-news list (NativeNewsList), a news item's sub-images (NewsFullDetail) and the
 * CRM news list (NativeNews2), from the merchant's "news" data ("latest" and "crm").
 */
final class NewsRoutes {

    /** News items per page. */
    static final int PAGE = 5;

    private NewsRoutes() {
    }

    static void register(StandInServer s) {
        s.on("POST", API + "/merchant/(\\d+)/newses/(\\d+)", c -> list(s, c, "latest"));
        s.on("POST", API + "/merchant/(\\d+)/crm/newses/(\\d+)", c -> list(s, c, "crm"));

        s.on("POST", API + "/merchant/(\\d+)/newses/([^/]+)/subs", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray all = company.getJSONObject("news").getJSONArray("latest");
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).getString("id").equals(c.group(2)))
                    return Answer.ok(all.getJSONObject(i).optJSONArray("subs") == null ? new JSONArray() : all.getJSONObject(i).getJSONArray("subs"));
            return Answer.refuse("No such news");
        });
    }

    /** One page of a news list, each item without its sub-images. */
    private static Answer list(StandInServer s, StandInServer.Call c, String key) throws Exception {
        JSONObject company = s.company(c.group(1));
        if (company == null) return Answer.refuse("Unknown merchant");
        if (c.payload() == null) return Answer.refuse("Invalid payload");
        JSONArray page = StandInServer.page(company.getJSONObject("news").getJSONArray(key), Integer.parseInt(c.group(2)), PAGE);
        JSONArray out = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject item = new JSONObject(page.getJSONObject(i).toString());
            item.remove("subs");
            out.put(item);
        }
        return Answer.ok(out);
    }
}
