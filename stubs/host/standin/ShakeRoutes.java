package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/**
 * A shake campaign's detail (data key "campaigns", each campaign with its "sessions", "prizes"
 * {id, name, total_prize, prize_image}, past "winners" {prize_id, winner_name, date}, the "odds" of
 * a win and the "records" of the shakes): the device's chances, the shake, which uses one chance of
 * the running session and draws from the prizes that remain (a win with the campaign's odds, else no
 * prize) and keeps the record, the sessions, prizes, winners and the device's records, the prizes
 * the device won and their claim, and the member's details and their update.
 */
final class ShakeRoutes {

    private static final String CAMPAIGN = API + "/merchant/(\\d+)/shake_campaign/";

    private ShakeRoutes() {
    }

    static void register(StandInServer s) {
        SecureRandom random = new SecureRandom();

        s.on("POST", CAMPAIGN + "(\\d+)/chances", c -> {
            JSONObject campaign = campaign(s, c);
            if (campaign == null) return Answer.refuse("Unknown campaign");
            return c.payload() == null ? Answer.refuse("Invalid payload") : Answer.ok(CampaignRoutes.row(campaign, c.field("device_id")));
        });

        s.on("POST", CAMPAIGN + "(\\d+)/shake", c -> {
            JSONObject campaign = campaign(s, c);
            if (campaign == null) return Answer.refuse("Unknown campaign");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            String device = c.field("device_id");
            JSONObject member = s.members.get(device);
            if (member == null) return Answer.refuse("Please register before you play");
            JSONObject session = running(campaign);
            String left = CampaignRoutes.row(campaign, device).getString("current_chances");
            String error = !campaign.getString("status").equals("2") ? "This campaign has ended"
                    : session == null ? "No session is running now" : left.equals("0") ? "You have no chances left in this session" : null;
            if (error != null) return Answer.refuse(error);
            List<JSONObject> pool = new ArrayList<>();
            JSONArray prizes = list(campaign, "prizes");
            for (int i = 0; i < prizes.length(); i++)
                for (int n = remaining(campaign, prizes.getJSONObject(i)); n > 0; n--) pool.add(prizes.getJSONObject(i));
            JSONObject prize = !pool.isEmpty() && random.nextDouble() < campaign.optDouble("odds", 0) ? pool.get(random.nextInt(pool.size())) : null;
            JSONArray records = list(campaign, "records");
            records.put(new JSONObject().put("id", campaign.getString("id") + "-" + (records.length() + 1)).put("device_id", device)
                    .put("session_id", session.getString("id")).put("prize_id", prize == null ? "" : prize.getString("id"))
                    .put("winner_name", member.optString("name")).put("date", now()).put("redeem_status", "2").put("date_redeem", "-"));
            campaign.put("records", records);
            return Answer.ok(new JSONObject().put("shake_results", prize == null ? "0" : "1")
                    .put("prize_title", prize == null ? "" : prize.getString("name"))
                    .put("prize_image", prize == null ? "" : prize.getString("prize_image"))
                    .put("current_chances", String.valueOf(Integer.parseInt(left) - 1)));
        });

        s.on("POST", CAMPAIGN + "(\\d+)/(sessions|prizes|winners|records)/(\\d+)", c -> {
            JSONObject campaign = campaign(s, c);
            if (campaign == null) return Answer.refuse("Unknown campaign");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray all = new JSONArray(), prizes = list(campaign, "prizes"), records = list(campaign, "records");
            switch (c.group(3)) {
                case "sessions":
                    all = campaign.getJSONArray("sessions");
                    break;
                case "prizes":
                    for (int i = 0; i < prizes.length(); i++) {
                        JSONObject p = prizes.getJSONObject(i);
                        all.put(new JSONObject(p.toString()).put("remaining", String.valueOf(remaining(campaign, p))));
                    }
                    break;
                case "winners":
                    JSONArray won = new JSONArray(), past = list(campaign, "winners");
                    for (int i = records.length() - 1; i >= 0; i--) won.put(records.getJSONObject(i));
                    for (int i = 0; i < past.length(); i++) won.put(new JSONObject(past.getJSONObject(i).toString()).put("id", "w" + i));
                    for (int i = 0; i < won.length(); i++) {
                        JSONObject w = won.getJSONObject(i), p = prize(campaign, w.optString("prize_id"));
                        if (p != null)
                            all.put(new JSONObject().put("id", w.getString("id")).put("prize_title", p.getString("name"))
                                    .put("winner_name", w.getString("winner_name")).put("prize_image", p.getString("prize_image")).put("date", w.getString("date")));
                    }
                    break;
                default:
                    for (int i = records.length() - 1; i >= 0; i--) {
                        JSONObject r = records.getJSONObject(i);
                        if (r.getString("device_id").equals(c.field("device_id")))
                            all.put(new JSONObject().put("shake_results", r.optString("prize_id").isEmpty() ? "0" : "1").put("date", r.getString("date")));
                    }
            }
            JSONObject campaigns = s.company(c.group(1)).getJSONObject("campaigns");
            return Answer.ok(StandInServer.page(all, Integer.parseInt(c.group(4)), campaigns.getInt("page_size")));
        });

        s.on("POST", CAMPAIGN + "lucky_moments/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            String device = c.field("device_id");
            JSONObject member = s.members.containsKey(device) ? s.members.get(device) : new JSONObject();
            JSONArray campaigns = company.getJSONObject("campaigns").getJSONArray("list"), all = new JSONArray();
            for (int i = 0; i < campaigns.length(); i++) {
                JSONObject campaign = campaigns.getJSONObject(i);
                JSONArray records = list(campaign, "records");
                for (int j = records.length() - 1; j >= 0; j--) {
                    JSONObject r = records.getJSONObject(j), p = prize(campaign, r.optString("prize_id"));
                    if (p == null || !r.getString("device_id").equals(device)) continue;
                    all.put(new JSONObject().put("id", r.getString("id")).put("prize_image", p.getString("prize_image"))
                            .put("prize_title", p.getString("name")).put("lucky_moment_date", r.getString("date"))
                            .put("redeem_status", r.getString("redeem_status")).put("date_redeem", r.getString("date_redeem"))
                            .put("campaign_name", campaign.getString("title"))
                            .put("user_name", r.optString("user_name", member.optString("name")))
                            .put("user_email", r.optString("user_email", member.optString("email")))
                            .put("user_phone", r.optString("user_phone", member.optString("phone")))
                            .put("user_address", r.optString("user_address", member.optString("address")))
                            .put("user_redeem_method", r.optString("user_redeem_method")).put("delivery_options", options(campaign)));
                }
            }
            return Answer.ok(StandInServer.page(all, Integer.parseInt(c.group(2)), company.getJSONObject("campaigns").getInt("page_size")));
        });

        s.on("POST", CAMPAIGN + "lucky_moment/([\\w-]+)/redeem", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONArray campaigns = company.getJSONObject("campaigns").getJSONArray("list");
            for (int i = 0; i < campaigns.length(); i++) {
                JSONObject campaign = campaigns.getJSONObject(i);
                JSONArray records = list(campaign, "records");
                for (int j = 0; j < records.length(); j++) {
                    JSONObject r = records.getJSONObject(j);
                    if (!r.getString("id").equals(c.group(2)) || !r.getString("device_id").equals(c.field("device_id"))) continue;
                    String method = c.field("redeem_method"), error = CampaignRoutes.details(c);
                    if (!r.getString("redeem_status").matches("[02]")) error = "This prize has been claimed already";
                    else if (!options(campaign).contains(method + ",")) error = "Please choose a delivery method";
                    if (error != null) return Answer.refuse(error);
                    r.put("redeem_status", "3").put("date_redeem", now()).put("user_redeem_method", method)
                            .put("user_name", c.field("name").trim()).put("user_email", c.field("email").trim())
                            .put("user_phone", c.field("handphone")).put("user_address", c.field("address").trim());
                    return Answer.ok("Your " + method.toLowerCase(Locale.ENGLISH) + " request for " + prize(campaign, r.getString("prize_id")).getString("name") + " has been sent.");
                }
            }
            return Answer.refuse("No such prize");
        });

        s.on("POST", CAMPAIGN + "member(/update)?", c -> {
            if (s.company(c.group(1)) == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONObject member = s.members.get(c.field("device_id"));
            if (member == null) return Answer.refuse("Please register before you update your details");
            if (c.group(2) == null) return Answer.ok(member);
            String error = CampaignRoutes.details(c);
            if (error != null) return Answer.refuse(error);
            member.put("name", c.field("name").trim()).put("email", c.field("email").trim()).put("address", c.field("address").trim());
            return Answer.ok("Your details have been updated.");
        });
    }

    /** The campaign the path names, or null. */
    private static JSONObject campaign(StandInServer s, StandInServer.Call c) throws Exception {
        JSONObject company = s.company(c.group(1));
        JSONArray all = company == null ? new JSONArray() : company.getJSONObject("campaigns").getJSONArray("list");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("id").equals(c.group(2))) return all.getJSONObject(i);
        return null;
    }

    private static JSONArray list(JSONObject campaign, String key) {
        JSONArray a = campaign.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** The campaign's delivery options as the app keeps them: each one followed by a comma. */
    private static String options(JSONObject campaign) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < campaign.getJSONArray("delivery_options").length(); i++) out.append(campaign.getJSONArray("delivery_options").getString(i)).append(",");
        return out.toString();
    }

    private static JSONObject running(JSONObject campaign) throws Exception {
        JSONObject found = null;
        JSONArray sessions = campaign.getJSONArray("sessions");
        for (int i = 0; i < sessions.length(); i++) if (sessions.getJSONObject(i).getString("active").equals("1")) found = sessions.getJSONObject(i);
        return found;
    }

    private static JSONObject prize(JSONObject campaign, String id) throws Exception {
        JSONArray prizes = list(campaign, "prizes");
        for (int i = 0; i < prizes.length(); i++) if (prizes.getJSONObject(i).getString("id").equals(id)) return prizes.getJSONObject(i);
        return null;
    }

    /** A prize's total less its past winners and the shakes that won it. */
    private static int remaining(JSONObject campaign, JSONObject prize) throws Exception {
        int left = prize.getInt("total_prize");
        for (String key : new String[]{"winners", "records"}) {
            JSONArray a = list(campaign, key);
            for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString("prize_id").equals(prize.getString("id"))) left--;
        }
        return left;
    }

    private static String now() {
        return new SimpleDateFormat("d MMM yyyy h:mm a", Locale.ENGLISH).format(new Date());
    }
}
