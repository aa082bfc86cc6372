package standin;

import org.json.JSONObject;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/** The start: splash pictures, push token, merchant settings, tabs with their icons, app info. */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(StandInServer s) {
        s.on("GET", "/menu/apps_splash\\.php", c -> {
            JSONObject company = s.company(c.field("company_id"));
            JSONObject out = new JSONObject();
            if (company != null && company.has("splash")) out.put("splash", company.getJSONObject("splash"));
            return Answer.json(out);
        });

        s.on("POST", "/customer/android_push\\.php", c -> {
            String token = c.field("myGCMID"), device = c.field("myDeviceID");
            if (!token.startsWith("fcm:") || device.isEmpty() || s.company(c.field("myCompanyID")) == null)
                return Answer.refuse("Token not kept");
            s.tokens.put(device, token.substring(4));
            return Answer.ok("Token kept");
        });

        // merchant settings, asked by the splash and by the campaign list
        s.on("POST", API + "/merchant/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONObject settings = new JSONObject(company.getJSONObject("settings").toString());
            JSONObject member = s.members.get(c.field("device_id"));
            if (member != null) {
                settings.put("active", "1");
                settings.put("phone_verified", member.optString("phone").isEmpty() ? "0" : "1");
                settings.put("member_has_details", "1");
            }
            return Answer.ok(settings);
        });

        s.on("POST", API + "/merchant/(\\d+)/icons/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            return Answer.ok(StandInServer.page(company.getJSONArray("tabs"), 1, Integer.parseInt(c.group(2))));
        });

        s.on("GET", API + "/icon/image/([^/]+)/width/(\\d+)/height/(\\d+)/?", c ->
                Answer.png(c.group(1), Integer.parseInt(c.group(2)), Integer.parseInt(c.group(3))));

        s.on("POST", API + "/merchant/(\\d+)/app/info", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            return Answer.ok(company.getJSONObject("app_info"));
        });
    }
}
