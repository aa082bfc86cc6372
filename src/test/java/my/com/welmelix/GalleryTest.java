/*
 * Robolectric tests for the photo gallery tab, run against the server from Host.begin and built on
 * NewsTest's list helpers. Album rows page in from photo_albums/N. Tapping an album opens a sheet
 * whose grid pages photo_album/{id}/photos/N; a photo opens the viewer, and the sheet can share
 * its link or close. The tests check paging through server.log, that each album starts from its
 * own page one, retry after a failed load, that the tab works again after its view is rebuilt, and
 * that leaving during a request ends quietly.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ThreadPoolExecutor;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Common prefix of the server.log entries for merchant 18900's API posts.
     */
    static final String API = "POST www.shopfront.example/customer/native_api/v2/merchant/18900/";

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.begin();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    /** Taps album i and returns the photo sheet once its grid holds that many photos. */
    static Dialog openAlbum(RecyclerView albums, int i, int photos) {
        // The album sheet is taken as the newest dialog; the pump waits until it shows and its
        // grid holds exactly the given number of photos.
        NewsTest.row(albums, i).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView grid = sheet.findViewById(R.id.recyclerView_photo_list);
        Host.pump(() -> sheet.isShowing() && grid.getAdapter() != null && grid.getAdapter().getItemCount() == photos, 10000);
        return sheet;
    }

    static String photo(RecyclerView grid, int i) {
        // Each photo view carries its full picture URL as its content description.
        return NewsTest.row(grid, i).findViewById(R.id.imageView_photo).getContentDescription().toString();
    }

    @Test
    public void albumsPageAndAnAlbumShowsItsPhotosInTheViewerAndSharesItsLink() throws Exception {
        View page = Host.tab(Host.startApp("pg_1"), 0).getView();
        RecyclerView albums = NewsTest.firstPage(page, 5);
        // Loading the album list asked for album page 2 as well.
        assertTrue(server.log.contains(API + "photo_albums/2"));

        Dialog sheet = openAlbum(albums, 0, 9);
        NewsTest.shows(sheet.getWindow().getDecorView(), "Grand opening", "9 Photos");
        assertTrue(server.log.contains(API + "photo_album/31/photos/2"));
        RecyclerView grid = sheet.findViewById(R.id.recyclerView_photo_list);
        assertEquals("https://cdn1.media-cdn.example/gallery/3108.jpg", photo(grid, 7));
        NewsTest.row(grid, 7).performClick();
        // Tapping photo 7 opens the viewer at index 7 of the album's 9 photos.
        NewsTest.assertViewerAt(7, 9);

        sheet.findViewById(R.id.textView_share_album).performClick();
        // The share action starts a chooser; its EXTRA_INTENT holds the album's link as plain
        // text.
        Intent share = Host.nextStarted(5000).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://m.shop.example/index.php?ws=photoalbum&album=31", share.getStringExtra(Intent.EXTRA_TEXT));

        sheet.findViewById(R.id.textView_close_photo_list).performClick();
        assertTrue(!sheet.isShowing());
        NewsTest.scrollUntil(albums, () -> String.join("|", Host.texts(albums)).contains("Spring collection|1 Photos"));
    }

    @Test
    public void afterALongAlbumEndsASecondAlbumPagesItsOwnPhotosFromPageOne() throws Exception {
        JSONArray photos = server.company("18900").getJSONArray("gallery").getJSONObject(0).getJSONArray("photos");
        // Adds 21 photos (ids 3110 to 3130) to the first album, so it has 30 and pages beyond the
        // first load.
        for (int k = 10; k <= 30; k++)
            photos.put(new JSONObject().put("id", "31" + k).put("title", "Grand opening " + k)
                    .put("thumbnail", "https://cdn1.media-cdn.example/gallery/31" + k + "_s.jpg")
                    .put("picture", "https://cdn1.media-cdn.example/gallery/31" + k + ".jpg"));
        RecyclerView albums = NewsTest.firstPage(Host.tab(Host.startApp("pg_1"), 0).getView(), 5);
        Dialog sheet = openAlbum(albums, 0, 18);
        RecyclerView grid = sheet.findViewById(R.id.recyclerView_photo_list);
        // the album ends with an empty page 6; reaching its end again asks for nothing more
        NewsTest.scrollUntil(grid, () -> server.log.contains(API + "photo_album/31/photos/6"));
        Host.pump(() -> grid.getAdapter().getItemCount() == 30, 10000);
        grid.scrollToPosition(0);
        Host.settle(500);
        NewsTest.scrollUntil(grid, () -> grid.findViewHolderForAdapterPosition(29) != null);
        Host.settle(1000);
        // Scrolling back to the end after the empty page 6 asks for nothing more: six photo
        // requests in all.
        assertEquals(6, server.log.stream().filter(l -> l.startsWith(API + "photo_album/31/photos/")).count());
        sheet.findViewById(R.id.textView_close_photo_list).performClick();

        // The second album's first row is its own photo 3201, so paging started again from page
        // one for this album.
        openAlbum(albums, 1, 8);
        assertTrue(server.log.contains(API + "photo_album/32/photos/2"));
        assertEquals("https://cdn1.media-cdn.example/gallery/3201.jpg", photo(grid, 0));
        NewsTest.row(grid, 0).performClick();
        NewsTest.assertViewerAt(0, 8);
    }

    @Test
    public void theAlbumPageAddressAsATabOpensTheGalleryWhosePhotosRetryAfterAFailure() throws Exception {
        // The gallery's page address given as a tab opens the same album list.
        View page = Host.tab(Host.startApp("https://m.shop.example/index.php?ws=photoalbum"), 0).getView();
        RecyclerView albums = NewsTest.firstPage(page, 5);
        // With the server down, the album's photo request fails and the sheet shows its
        // disconnected layout.
        server.stop();
        NewsTest.row(albums, 1).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View failed = sheet.findViewById(R.id.layout_photo_view_disconnected);
        Host.pump(() -> failed.getVisibility() == View.VISIBLE, 20000);
        server.start();
        // Retry after the server is back loads all 8 photos and hides the failure layout.
        sheet.findViewById(R.id.button_retry).performClick();
        RecyclerView grid = sheet.findViewById(R.id.recyclerView_photo_list);
        Host.pump(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 8, 10000);
        assertEquals(View.GONE, failed.getVisibility());
    }

    @Test
    public void theGalleryTabsViewMadeAgainShowsItsAlbumsAndPhotosAgain() throws Exception {
        MainActivity main = Host.startApp("pg_1");
        Fragment gallery = Host.tab(main, 0);
        openAlbum(NewsTest.firstPage(gallery.getView(), 5), 0, 9).findViewById(R.id.textView_close_photo_list).performClick();
        // the tab's view is destroyed and made again, as a pager that keeps the tab does
        FragmentManager fm = main.getSupportFragmentManager();
        // Detach and attach destroy the tab's view and make it again; the new view must reload its
        // albums and open an album as before.
        fm.beginTransaction().detach(gallery).commitNow();
        fm.beginTransaction().attach(gallery).commitNow();
        openAlbum(NewsTest.firstPage(gallery.getView(), 5), 0, 9);
    }

    @Test
    public void leavingTheAppWhileTheGalleryTabsRequestRunsEndsQuietly() throws Exception {
        // Two tabs, with the gallery second; with the server stopped, the gallery's request cannot
        // finish normally.
        MainActivity main = Host.startApp("ln_1", "pg_1");
        server.stop();
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation_view);
        ((ViewGroup) nav.getChildAt(0)).getChildAt(1).performClick();
        main.onBackPressed();
        main.onBackPressed();
        // Two backs finish main while that request is still running.
        assertTrue(main.isFinishing());
        Host.mainScreen.pause().stop().destroy();
        // AsyncTask's shared pool is a ThreadPoolExecutor, so its active count and queue show when
        // background work has drained; the test passes if nothing fails meanwhile.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Host.pump(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 20000);
        Host.settle(200);
    }
}
