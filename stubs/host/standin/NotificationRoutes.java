package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/** Notifications: the merchant's push messages, a page of the list (NotificationList) and one by id (NotificationDetail). */
final class NotificationRoutes {

    private static final int PAGE_SIZE = 10;

    private NotificationRoutes() {
    }

    static void register(StandInServer s) {
        s.on("POST", API + "/merchant/(\\d+)/pushes/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray rows = new JSONArray();
            JSONArray page = StandInServer.page(company.getJSONArray("pushes"), Integer.parseInt(c.group(2)), PAGE_SIZE);
            for (int i = 0; i < page.length(); i++) {
                JSONObject push = new JSONObject(page.getJSONObject(i).toString());
                push.remove("message"); // the list shows no message
                rows.put(push);
            }
            return Answer.ok(rows);
        });

        s.on("POST", API + "/merchant/(\\d+)/push/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray pushes = company.getJSONArray("pushes");
            for (int i = 0; i < pushes.length(); i++)
                if (pushes.getJSONObject(i).getString("push_id").equals(c.group(2))) return Answer.ok(pushes.getJSONObject(i));
            return Answer.refuse("This notification is no longer available");
        });
    }
}
