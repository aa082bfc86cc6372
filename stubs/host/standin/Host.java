/*
 * The host's part: what Android and the phone do around the app when it runs under Robolectric.
 * It starts the stand-in server, gives the device its id, creates the manifest's content provider
 * (Robolectric does not) and the phone's media store, launches activities as the OS would and lets
 * the main looper and the app's background work run until something is on screen.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import my.com.welmelix.Adapter.FragmentAdapter;
import my.com.welmelix.MainActivity;
import my.com.welmelix.Splashscreen;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public final class Host {

    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    public static StandInServer server;
    /** The main screen startApp ran to, to pause, stop and resume it as the OS would. */
    public static ActivityController<? extends Activity> mainScreen;
    /** The phone's media store, where the host puts picture files (MediaStoreRows.add). */
    public static MediaStoreRows media;

    private Host() {
    }

    /** Starts the stand-in server with fresh data and sets up the device as a phone would be. */
    public static StandInServer begin() throws Exception {
        end();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        media = Robolectric.setupContentProvider(MediaStoreRows.class, "media");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // UniversalVariable.onCreate read the id when the process began, before a host under
        // Robolectric can give the device one: hand it the same value now.
        UniversalVariable.android_device_id = DEVICE_ID;
        server = new StandInServer().start();
        return server;
    }

    public static void end() {
        // lets the app's background requests finish (and post their results) in the run that made
        // them, not in the next one
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        try {
            pump(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 20000);
        } catch (AssertionError e) {
            // a request still hangs: stopping the server ends it
        }
        if (server != null) server.stop();
        server = null;
    }

    /** Runs the main looper (and its clock) until done() holds; fails after timeoutMs of real time. */
    public static void pump(BooleanSupplier done, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting on the app");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper and background work for a while (fake clock and real time). */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        pump(() -> System.currentTimeMillis() > end, millis + 10000);
    }

    /** The next activity the app asked to start, waiting up to timeoutMs for it; null if none. */
    public static Intent nextStarted(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        try {
            pump(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
        } catch (AssertionError e) {
            return null;
        }
        return found[0];
    }

    /** Creates, starts and resumes the activity an intent names, as the OS would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The launcher's intent for the splash screen. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), Splashscreen.class.getName());
        return intent;
    }

    /** Launches the splash with this intent and returns the next screen it starts (opened). */
    public static ActivityController<Activity> launch(Intent intent) throws Exception {
        Robolectric.buildActivity(Splashscreen.class, intent).setup();
        return follow();
    }

    /** Opens the next screen the app starts, waiting up to 30 s for it. */
    public static <T extends Activity> ActivityController<T> follow() throws Exception {
        Intent next = nextStarted(30000);
        if (next == null) throw new AssertionError("the app started no screen");
        return open(next);
    }

    /** Launches the app from its icon and runs it until the main screen shows its tabs. */
    public static MainActivity startApp() throws Exception {
        mainScreen = launch(launcherIntent());
        Activity main = mainScreen.get();
        if (!(main instanceof MainActivity)) throw new AssertionError("the splash opened " + main);
        View content = main.findViewById(my.com.welmelix.R.id.layout_content);
        View loading = main.findViewById(my.com.welmelix.R.id.layout_loading);
        pump(() -> content.getVisibility() == View.VISIBLE && loading.getVisibility() == View.GONE, 30000);
        return (MainActivity) main;
    }

    /**
     * Launches the app with these tab codes in the merchant's tab data (in this order, at most 5),
     * and runs it until the main screen shows its tabs.
     */
    public static MainActivity startApp(String... codes) throws Exception {
        JSONArray tabs = new JSONArray();
        for (String code : codes)
            tabs.put(new JSONObject().put("label", "Tab " + code).put("icon", "tab" + tabs.length() + ".png")
                    .put("status_bar_color", "#1E6F5C").put("url", code));
        server.company(UniversalVariable.company_id).put("tabs", tabs);
        return startApp();
    }

    /** Taps tab i of the main screen's bottom bar and returns the page's fragment. */
    public static Fragment tab(MainActivity main, int i) {
        BottomNavigationView nav = main.findViewById(my.com.welmelix.R.id.bottom_navigation_view);
        ((ViewGroup) nav.getChildAt(0)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(my.com.welmelix.R.id.frag_view_pager);
        return ((FragmentAdapter) pager.getAdapter()).getItem(i);
    }

    /** The texts of the shown TextViews (buttons included) under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
