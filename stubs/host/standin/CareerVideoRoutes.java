package standin;

import org.json.JSONObject;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/** Careers and videos: the merchant's vacancies and videos, a page at a time. */
final class CareerVideoRoutes {

    static final int PAGE_SIZE = 5;

    private CareerVideoRoutes() {
    }

    static void register(StandInServer s) {
        for (String key : new String[]{"careers", "videos"}) {
            s.on("POST", API + "/merchant/(\\d+)/" + key + "/(\\d+)", c -> {
                JSONObject company = s.company(c.group(1));
                if (company == null) return Answer.refuse("Unknown merchant");
                if (c.payload() == null) return Answer.refuse("Invalid payload");
                return Answer.ok(StandInServer.page(company.getJSONArray(key), Integer.parseInt(c.group(2)), PAGE_SIZE));
            });
        }
    }
}
