package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import static standin.StandInServer.Answer;

/**
 * The timeline feed, timeline2.php: the posts of the company the query names, one page per
 * request (page counts from 1) in the data's order and page size, each with the company's
 * profile; [] when the merchant has no posts at all, an empty body past the last page or for an
 * unknown company, as the feed ends there.
 */
final class TimelineRoutes {

    private TimelineRoutes() {
    }

    static void register(StandInServer s) {
        s.on("*", "/timeline2\\.php", c -> {
            JSONObject company = s.company(c.field("company_id"));
            JSONObject feed = company == null ? null : company.optJSONObject("timeline");
            if (feed == null) return Answer.text("");
            int page = c.field("page").isEmpty() ? 1 : Integer.parseInt(c.field("page"));
            JSONArray posts = StandInServer.page(feed.getJSONArray("posts"), page, feed.getInt("page_size"));
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = new JSONObject(posts.getJSONObject(i).toString());
                if (!post.has("company")) post.put("company", feed.getJSONObject("company"));
                posts.put(i, post);
            }
            boolean none = feed.getJSONArray("posts").length() == 0;
            return posts.length() == 0 && !none ? Answer.text("") : Answer.json(posts);
        });
    }
}
