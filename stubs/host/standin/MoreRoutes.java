package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/**
 * The More menus (items of menu ml_N and the banners, from the data's "more_menus") and the plain
 * web pages that tabs, menu items and banners name (https://<host>/pages/<name>).
 */
final class MoreRoutes {

    private MoreRoutes() {
    }

    static void register(StandInServer s) {
        s.on("POST", API + "/merchant/(\\d+)/more_menus/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONObject more = company.getJSONObject("more_menus");
            JSONArray menus = more.optJSONArray("ml_" + c.group(2));
            if (menus == null) return Answer.refuse("Unknown menu");
            return Answer.ok(new JSONObject().put("menus", menus).put("banners", more.getJSONArray("banners")));
        });

        s.on("GET", "/pages/([\\w-]+)", c -> {
            for (String id : StandInServer.keys(s.data.getJSONObject("companies"))) {
                JSONObject more = s.company(id).optJSONObject("more_menus");
                JSONObject page = more == null ? null : more.getJSONObject("pages").optJSONObject(c.group(1));
                if (page != null) return Answer.html(page.getString("title"), page.getString("text"));
            }
            return Answer.notFound();
        });
    }
}
