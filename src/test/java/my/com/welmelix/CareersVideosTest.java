/*
 * Robolectric tests for the careers and videos tabs, opened with Host.startApp("cl_1") and
 * Host.startApp("vl_1") against the server from Host.begin. Some tests change company 18900's data
 * before the app reads it. They check row texts, paging and refresh through server.log, the pages
 * a row opens (ContentLoadWebView, VideoDetails), the YouTube and share intents, and the empty
 * notice. Row lookup and text reading come from ServicesTest.
 */
package my.com.welmelix;

import static my.com.welmelix.ServicesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.youtube.player.YouTubePlayerFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.JobVacancyList;
import my.com.welmelix.RedirectActivities.VideoDetails;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CareersVideosTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.begin();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    private static int rows(View root) {
        // Counts the list's rows; it expects the adapter to be set already.
        return ((RecyclerView) root.findViewById(R.id.recyclerView_item_list)).getAdapter().getItemCount();
    }

    @Test
    public void careersListTheVacanciesWithTheirDetailsPageByPage() throws Exception {
        MainActivity main = Host.startApp("cl_1");
        View tab = Host.tab(main, 0).getView();
        assertEquals("Tab cl_1", ((TextView) tab.findViewById(R.id.textView_bar_title)).getText().toString());
        // The back action is hidden while the list is shown as a tab.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.textView_back_action).getVisibility());
        View first = row(tab, 0);
        // Type and date texts carry a leading symbol and spaces, which are part of the expected
        // strings.
        assertEquals(Arrays.asList("Sales Executive", "Junior Executive", "⚒  Sales", "◷  10 Mar 2021"), ServicesTest.texts(first));

        // the sixth vacancy is on the second page, asked for when the list is scrolled to its end
        assertEquals(Arrays.asList("Marketing Intern", "Entry Level", "⚒  Marketing", "◷  05 Mar 2021"),
                ServicesTest.texts(row(tab, 5)));
        Host.pump(() -> server.log.stream().anyMatch(l -> l.endsWith("/careers/3")), 10000);
        // Gives any late response time to land before the rows and requests are counted.
        Host.settle(300);
        assertEquals(6, rows(tab));
        // Six rows after pages 1 to 3, with exactly three careers requests, so no page was asked
        // for twice.
        assertEquals(3, server.log.stream().filter(l -> l.contains("/careers/")).count());

        row(tab, 5).performClick();
        Intent advert = Host.nextStarted(5000);
        assertEquals(ContentLoadWebView.class.getName(), advert.getComponent().getClassName());
        // A vacancy row opens its advert page in the in-app web view, titled with the job name.
        assertEquals("https://m.shop.example/careers/306", advert.getStringExtra("intent_url"));
        assertEquals("Marketing Intern", advert.getStringExtra("intent_title"));

        // The same list, opened from the more menu as its own page, takes the menu title and
        // finishes on back.
        new MoreMenuIntent(main, main).onClassIntent("cl_1", "Join Us");
        Activity page = Host.follow().get();
        View root = page.getWindow().getDecorView();
        assertEquals("Join Us", ((TextView) root.findViewById(R.id.textView_bar_title)).getText().toString());
        assertEquals("Sales Executive", ServicesTest.texts(row(root, 0)).get(0));
        root.findViewById(R.id.textView_back_action).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pullToRefreshShowsTheListAnewWithoutDoubles() throws Exception {
        MainActivity main = Host.startApp("cl_1");
        JobVacancyList careers = (JobVacancyList) Host.tab(main, 0);
        // Reaching row 5 first loads page two, so the refresh has more rows to replace.
        row(careers.getView(), 5);
        JSONArray jobs = server.company("18900").getJSONArray("careers");
        // Dropping the first vacancy and renaming the new first one lets the test tell fresh rows
        // from old ones.
        jobs.remove(0);
        jobs.getJSONObject(0).put("job_title", "Senior Store Supervisor");
        careers.onRefresh();
        // The spinner stays on while the refresh request runs.
        assertTrue(((SwipeRefreshLayout) careers.getView().findViewById(R.id.layout_refresh)).isRefreshing());
        // A second page-one request has come back, and the list holds the server's 5 current rows
        // instead of the old 6 with new ones appended.
        Host.pump(() -> server.log.stream().filter(l -> l.endsWith("/careers/1")).count() == 2 && rows(careers.getView()) == 5, 10000);
        Host.settle(500);
        assertEquals(5, rows(careers.getView()));
        assertEquals("Senior Store Supervisor", ServicesTest.texts(row(careers.getView(), 0)).get(0));
    }

    @Test
    public void videosListWithThumbnailsAndARowOpensItsDetailWithPlayerYouTubeAndShare() throws Exception {
        MainActivity main = Host.startApp("vl_1");
        View tab = Host.tab(main, 0).getView();
        View first = row(tab, 0);
        assertEquals(Arrays.asList("Store Tour", "◷ 12 Mar 2021"), Host.texts(first));
        ImageView thumbnail = first.findViewById(R.id.imageView_video_preview);
        Host.pump(() -> thumbnail.getDrawable() != null, 10000);
        // The thumbnail comes from YouTube's image host for the row's video id.
        assertTrue(server.log.contains("GET img.youtube.com/vi/aB3dE5fG7hI/0.jpg"));
        assertEquals("Screen Repair in 5 Minutes", Host.texts(row(tab, 1)).get(0));

        first.performClick();
        VideoDetails detail = (VideoDetails) Host.follow().get();
        YouTubePlayerFragment player = (YouTubePlayerFragment) detail.getFragmentManager().findFragmentById(R.id.youtubePlayerView);
        // The detail page cues the video in the player without starting it.
        assertEquals("aB3dE5fG7hI", player.getCuedVideoId());
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Welmelix Store", "Store Tour", "◷ 12 Mar 2021", "How to find us")));

        detail.findViewById(R.id.button_action_1).performClick();
        Intent app = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        // The first action opens the video in the YouTube app through its vnd.youtube URI.
        assertEquals("vnd.youtube:aB3dE5fG7hI", app.getDataString());

        detail.findViewById(R.id.button_action_2).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The second action wraps an ACTION_SEND text share in a chooser, which carries it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out this video: https://www.youtube.com/watch?v=aB3dE5fG7hI (Store Tour)",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noVideosShowTheEmptyNotice() throws Exception {
        // An empty videos array makes the tab show its no-data layout with an icon glyph and a
        // text, and no rows.
        server.company("18900").put("videos", new JSONArray());
        MainActivity main = Host.startApp("vl_1");
        View tab = Host.tab(main, 0).getView();
        View empty = tab.findViewById(R.id.layout_no_data);
        Host.pump(() -> empty.getVisibility() == View.VISIBLE, 10000);
        assertEquals(Arrays.asList(main.getString(R.string.fa_image_out_ico), "No videos yet"), Host.texts(empty));
        assertEquals(0, rows(tab));
    }
}
