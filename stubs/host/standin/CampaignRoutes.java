package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import static standin.StandInServer.API;
import static standin.StandInServer.Answer;

/**
 * Shake campaigns: the list (data key "campaigns": page_size, sms_wait and the list; each campaign
 * holds its sessions, and the shakes in its optional "records" ({device_id, session_id, ...}) use up
 * a session's chances), the SMS code for a phone number, its check and the member's registration.
 * The SMS the stand-in would send stays in an outbox that the host's part reads as the phone would.
 */
public final class CampaignRoutes {

    private static final Map<StandInServer, Map<String, String>> OUTBOXES = Collections.synchronizedMap(new WeakHashMap<>());

    private CampaignRoutes() {
    }

    /** The last SMS this server sent to a number (prefix and digits), or null. */
    public static String sms(StandInServer s, String phone) {
        Map<String, String> outbox = OUTBOXES.get(s);
        return outbox == null ? null : outbox.get(phone);
    }

    static void register(StandInServer s) {
        Map<String, String> outbox = new ConcurrentHashMap<>(), codes = new ConcurrentHashMap<>(), verified = new ConcurrentHashMap<>();
        Map<String, Long> sent = new ConcurrentHashMap<>();
        SecureRandom random = new SecureRandom();
        OUTBOXES.put(s, outbox);

        s.on("POST", API + "/merchant/(\\d+)/shake_campaigns/(\\d+)", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            JSONObject campaigns = company.getJSONObject("campaigns");
            JSONArray page = StandInServer.page(campaigns.getJSONArray("list"), Integer.parseInt(c.group(2)), campaigns.getInt("page_size"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < page.length(); i++) out.put(row(page.getJSONObject(i), c.field("device_id")));
            return Answer.ok(out);
        });

        s.on("POST", API + "/merchant/(\\d+)/shake_campaign/member/request_sms", c -> {
            JSONObject company = s.company(c.group(1));
            if (company == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            String phone = c.field("handphone");
            if (!phone.matches("\\d{8,15}"))
                return Answer.json(new JSONObject().put("status", "0").put("data", new JSONObject().put("seconds", "0").put("message", "Invalid phone number")));
            long wait = company.getJSONObject("campaigns").getLong("sms_wait") * 1000, now = System.currentTimeMillis();
            Long last = sent.get(phone);
            if (last != null && now - last < wait)
                return Answer.json(new JSONObject().put("status", "0").put("data", new JSONObject()
                        .put("seconds", String.valueOf((wait - (now - last) + 999) / 1000))
                        .put("message", "A code was sent to this number a moment ago. Please wait before asking again.")));
            String code = String.format("%06d", random.nextInt(1000000));
            sent.put(phone, now);
            codes.put(phone, code);
            outbox.put(phone, "<#> " + company.getJSONObject("settings").getString("company_name") + " verification code: " + code);
            return Answer.ok(new JSONObject());
        });

        s.on("POST", API + "/merchant/(\\d+)/shake_campaign/member/verify_phone", c -> {
            if (s.company(c.group(1)) == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            String phone = c.field("handphone"), device = c.field("device_id");
            if (device.isEmpty() || !c.field("code").equals(codes.get(phone)))
                return Answer.json(new JSONObject().put("status", "0").put("data", new JSONObject().put("message", "The verification code is not valid")));
            codes.remove(phone);
            verified.put(device, phone);
            JSONObject member = s.members.get(device);
            if (member != null) member.put("phone", phone);
            return Answer.ok(new JSONObject());
        });

        s.on("POST", API + "/merchant/(\\d+)/shake_campaign/member/register", c -> {
            if (s.company(c.group(1)) == null) return Answer.refuse("Unknown merchant");
            if (c.payload() == null) return Answer.refuse("Invalid payload");
            String device = c.field("device_id"), phone = c.field("handphone");
            String error = details(c) != null ? details(c) : phone.isEmpty() || !phone.equals(verified.get(device)) ? "Phone number is not verified" : null;
            if (error != null) return Answer.json(new JSONObject().put("status", "0").put("data", new JSONObject().put("error", error)));
            s.members.put(device, new JSONObject().put("name", c.field("name").trim()).put("email", c.field("email").trim())
                    .put("phone", phone).put("address", c.field("address").trim()));
            return Answer.ok("Welcome, " + c.field("name").trim() + "! You may now join the shake campaigns.");
        });
    }

    /** The check of a member's name and e-mail: the error, or null. */
    static String details(StandInServer.Call c) {
        return c.field("name").trim().length() < 3 ? "Name is too short"
                : !c.field("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Email is not valid" : null;
    }

    /** A campaign as a list row for one device: both the list's keys and the record mode's. */
    static JSONObject row(JSONObject campaign, String device) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"id", "banner", "thumbnails", "date_start", "date_end", "prize_on_off", "title", "details", "status"})
            row.put(key, campaign.getString(key));
        row.put("delivery_options", campaign.getJSONArray("delivery_options"));
        JSONArray sessions = campaign.getJSONArray("sessions"), records = campaign.optJSONArray("records");
        int running = -1, total = 0;
        for (int i = 0; i < sessions.length(); i++) if (sessions.getJSONObject(i).getString("active").equals("1")) running = i;
        JSONObject current = running >= 0 ? sessions.getJSONObject(running) : null;
        int used = 0;
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            if (!r.optString("device_id").equals(device)) continue;
            total++;
            if (current != null && r.optString("session_id").equals(current.getString("id"))) used++;
        }
        JSONObject next = campaign.getString("status").equals("2") && running + 1 < sessions.length() ? sessions.getJSONObject(running + 1) : null;
        row.put("current_session", current == null ? "-" : current.getString("session"));
        row.put("current_chances", current == null ? "-" : String.valueOf(Math.max(0, current.getInt("chances") - used)));
        row.put("next_session", next == null ? "-" : next.getString("session"));
        row.put("next_chances", next == null ? "-" : next.getString("chances"));
        row.put("total_records", String.valueOf(total));
        return row;
    }
}
