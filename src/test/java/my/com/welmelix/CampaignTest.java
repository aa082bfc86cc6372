/*
 * Robolectric tests that drive the campaign tab of MainActivity against the server returned by
 * Host.begin. They cover listing and paging campaigns, pull-to-refresh, the registration sheet
 * shown to a device with no member record, phone verification in ShakeAccVerifyPage with its SMS
 * code dialog, and returning from a campaign. The helpers share state through fields: openList
 * fills main, mainLife, list and rows, and verifyPage sets asked, which a test later hands back to
 * main with the verify result. Assertions read server.log to count requests and server.members to
 * check or preset a registration; each test gets a fresh server in setUp, and Host.end runs after
 * it.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LuckyCampAllEvents;
import my.com.welmelix.RedirectActivities.ShakeAccVerifyPage;
import standin.CampaignRoutes;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * Full number the tests expect once verifyPage has picked prefix 65 and typed 0123456789: the
     * leading zero is not kept. The server's sent SMS are looked up by this value.
     */
    static final String PHONE = "65123456789";

    StandInServer server;
    MainActivity main;
    /**
     * Lifecycle controller of main, paused and stopped while another activity is in front, then
     * restarted and resumed around receiveResult so a result arrives as it would on return.
     */
    ActivityController<? extends Activity> mainLife;
    View list;
    RecyclerView rows;
    /**
     * Intent that opened the verify page, kept so it can be passed back to receiveResult and
     * matched to main's request.
     */
    Intent asked;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the server state Host.begin sets up; edits a test makes to server
        // data or members do not carry over.
        server = Host.begin();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    /** Launches with the campaign tab and waits for the first page of rows. */
    private void openList() throws Exception {
        main = Host.startApp("sc_1");
        mainLife = Host.mainScreen;
        list = Host.tab(main, 0).getView();
        rows = list.findViewById(R.id.recyclerView_item_list);
        // Per the fixture data, page one holds five campaigns; the pump waits until the adapter
        // exists and holds all five.
        Host.pump(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5, 10000);
    }

    /**
     * Walks the shown dialogs from newest to oldest and returns the first one still showing that
     * holds the view id, so a notice stacked on the sheet is found before the sheet; returns null
     * when none match.
     */
    private static Dialog shown(int id) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) return all.get(i);
        return null;
    }

    private static String noticeTitle() {
        // Null when no showing dialog has a title view; the tests compare the title against
        // "Verify", "Successful" and "Notice".
        Dialog d = shown(R.id.textView_dialog_title);
        return d == null ? null : ((TextView) d.findViewById(R.id.textView_dialog_title)).getText().toString();
    }

    /** Drags the list up bit by bit, as a finger does, until the second page has come. */
    private void scrollToSecondPage() {
        Host.pump(() -> {
            // Each pump step scrolls 40 pixels and then checks, so paging fires as the list nears
            // its end; 7 rows is page one's 5 plus page two's 2.
            rows.scrollBy(0, 40);
            return rows.getAdapter().getItemCount() == 7;
        }, 10000);
    }

    private long pageOneCalls() {
        // openList makes the first of these requests; a refresh or a reload after registration or
        // a campaign adds one each.
        return server.log.stream().filter(l -> l.endsWith("/shake_campaigns/1")).count();
    }

    /** Waits until the app's serial background tasks queued so far have run and handed back. */
    private static void appTasksDone() {
        // The flag sits in an array because the anonymous class can only capture an effectively
        // final local.
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                done[0] = true;
            }
        }.execute();
        // execute() uses AsyncTask's serial executor, so onPostExecute only runs after every task
        // queued on it before this one has finished.
        Host.pump(() -> done[0], 20000);
    }

    /** Fills the sheet that a new device is shown and opens phone verification with the number typed. */
    private ActivityController<ShakeAccVerifyPage> verifyPage(Dialog sheet) throws Exception {
        ((EditText) sheet.findViewById(R.id.editText_participant_name)).setText("Ali Hassan");
        ((EditText) sheet.findViewById(R.id.editText_participant_email)).setText("ali@mail.example");
        ((EditText) sheet.findViewById(R.id.editText_participant_address)).setText("1 Jalan Ampang");
        // With valid fields, submit starts the verify page, whose intent nextStarted returns.
        sheet.findViewById(R.id.button_submit).performClick();
        asked = Host.nextStarted(5000);
        ActivityController<ShakeAccVerifyPage> verify = Host.open(asked);
        // Main is paused and stopped as it would be behind the verify page, so later tests can
        // restart it.
        mainLife.pause().stop();
        TextView prefix = verify.get().findViewById(R.id.textView_phone_prefix);
        assertEquals("60", prefix.getText().toString());
        prefix.performClick();
        RecyclerView prefixes = shown(R.id.list_select).findViewById(R.id.list_select);
        Host.pump(() -> prefixes.findViewHolderForAdapterPosition(1) != null, 5000);
        // Row 1 of the prefix list holds 65, after the default 60 at row 0; the pump first waits
        // for that row to be laid out.
        prefixes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("65", prefix.getText().toString());
        ((EditText) verify.get().findViewById(R.id.editText_phone_input)).setText("0123456789");
        return verify;
    }

    private Dialog requestCode(ActivityController<ShakeAccVerifyPage> verify) {
        verify.get().findViewById(R.id.button_next).performClick();
        // Next asks the server for a code; the code dialog appears only once that request has
        // returned.
        Host.pump(() -> shown(R.id.editText_verification_code) != null, 10000);
        return shown(R.id.editText_verification_code);
    }

    private static String code(String sms) {
        // Keeps the final six digits of the SMS, e.g. "Your code is 482913" gives "482913"; text
        // that does not end in six digits comes back unchanged.
        return sms.replaceAll(".*(\\d{6})$", "$1");
    }

    @Test
    public void aSecondSplashRunInTheProcessListsEachPhonePrefixOnce() throws Exception {
        // The first call runs the splash once; the second run in the same process must not append
        // the prefixes again, so the list stays 60 then 65.
        Host.startApp();
        main = Host.startApp();
        ShakeAccVerifyPage verify = Host.<ShakeAccVerifyPage>open(new Intent(main, ShakeAccVerifyPage.class)).get();
        verify.findViewById(R.id.textView_phone_prefix).performClick();
        RecyclerView prefixes = shown(R.id.list_select).findViewById(R.id.list_select);
        Host.pump(() -> prefixes.getChildCount() > 0, 5000);
        assertEquals(List.of("60", "65"), Host.texts(prefixes));
    }

    @Test
    public void listShowsCampaignsPagesRefreshesWithoutDuplicatesAndOpensContestRules() throws Exception {
        openList();
        assertEquals("Shake Campaigns", ((TextView) list.findViewById(R.id.textView_bar_title)).getText().toString());
        List<String> first = Host.texts(rows.findViewHolderForAdapterPosition(0).itemView);
        // The first row shows the name and two time slots, each with its number of chances.
        assertTrue(first.toString(), first.containsAll(List.of("Raya Shake Fest", "10:00 AM - 12:00 PM", "3 chances", "8:00 PM - 10:00 PM", "5 chances")));
        // Only the end of the second text is checked; whatever precedes the date range is left
        // open.
        assertTrue(first.get(1).endsWith(" 1 Mar 2026 - 30 Apr 2026"));
        rows.scrollToPosition(3);
        Host.pump(() -> rows.findViewHolderForAdapterPosition(3) != null, 5000);
        assertTrue(Host.texts(rows.findViewHolderForAdapterPosition(3).itemView).contains("Campaign Ended"));

        scrollToSecondPage();
        // Scrolling to the end has fetched page two, whose last row, at position 6, is an expired
        // campaign.
        assertTrue(server.log.stream().anyMatch(l -> l.endsWith("/shake_campaigns/2")));
        rows.scrollToPosition(6);
        Host.pump(() -> rows.findViewHolderForAdapterPosition(6) != null, 5000);
        assertTrue(Host.texts(rows.findViewHolderForAdapterPosition(6).itemView).containsAll(List.of("Merdeka Shake", "Campaign Expired")));

        SwipeRefreshLayout pull = list.findViewById(R.id.layout_refresh);
        long before = pageOneCalls();
        ((SwipeRefreshLayout.OnRefreshListener) Host.tab(main, 0)).onRefresh();
        Host.pump(() -> pageOneCalls() == before + 1, 10000);
        // Waits for the app's queued tasks so the refreshing flag and the row count have settled
        // before they are checked.
        appTasksDone();
        assertFalse(pull.isRefreshing());
        // The refresh replaces the 7 paged rows with page one's 5 instead of appending them.
        assertEquals(5, rows.getAdapter().getItemCount());

        // a new device is shown the registration sheet, whose chip opens the contest rules in the app
        shown(R.id.textView_contest_rules).findViewById(R.id.textView_contest_rules).performClick();
        Intent rules = Host.nextStarted(5000);
        assertEquals(ContentLoadWebView.class.getName(), rules.getComponent().getClassName());
        assertEquals("https://m.shop-site.example/contest-rules.php", rules.getStringExtra("intent_url"));
        assertEquals("Contest Rules", rules.getStringExtra("intent_title"));
    }

    @Test
    public void newDeviceChecksItsDetailsVerifiesItsPhoneAndIsRegistered() throws Exception {
        openList();
        Dialog sheet = shown(R.id.editText_participant_name);
        assertNotNull(sheet);
        EditText name = sheet.findViewById(R.id.editText_participant_name), email = sheet.findViewById(R.id.editText_participant_email);
        // "Al" is too short and "ali@mail" has no domain, so both fields get an error and no
        // activity starts within 300 ms.
        name.setText("Al");
        email.setText("ali@mail");
        sheet.findViewById(R.id.button_submit).performClick();
        assertNotNull(name.getError());
        assertNotNull(email.getError());
        assertNull(Host.nextStarted(300));

        ActivityController<ShakeAccVerifyPage> verify = verifyPage(sheet);
        Dialog codeDialog = requestCode(verify);
        // Reads the SMS the server sent to PHONE when the code was requested.
        String sms = CampaignRoutes.sms(server, PHONE);
        assertEquals("A verification code has been sent by SMS to " + PHONE + ".",
                ((TextView) codeDialog.findViewById(R.id.textView_notice)).getText().toString());
        EditText code = codeDialog.findViewById(R.id.editText_verification_code);
        // Picks a six-digit value that cannot equal the real code.
        code.setText(code(sms).equals("000000") ? "111111" : "000000");
        codeDialog.findViewById(R.id.button_submit).performClick();
        Host.pump(() -> "The verification code is not valid".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        // A wrong code only gives a toast; no notice dialog opens and the verify page stays.
        assertNull(noticeTitle());

        code.setText(code(sms));
        codeDialog.findViewById(R.id.button_submit).performClick();
        // A correct code shows the Verify notice; dismissing it finishes the page with RESULT_OK.
        Host.pump(() -> "Verify".equals(noticeTitle()), 10000);
        shown(R.id.button_dismiss_notice_dialog).findViewById(R.id.button_dismiss_notice_dialog).performClick();
        Host.pump(() -> verify.get().isFinishing(), 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(verify.get()).getResultCode());

        mainLife.restart();
        // Delivers the verify page's result intent to main between restart and resume, the order
        // the framework uses on return.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(verify.get()).getResultIntent());
        mainLife.resume();
        Host.pump(() -> "Successful".equals(noticeTitle()), 10000);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Welcome, Ali Hassan!"));
        // Registration stored the verified phone and the typed address under this device's id.
        JSONObject member = server.members.get(Host.DEVICE_ID);
        assertEquals(PHONE, member.getString("phone"));
        assertEquals("1 Jalan Ampang", member.getString("address"));

        shown(R.id.button_dismiss_notice_dialog).findViewById(R.id.button_dismiss_notice_dialog).performClick();
        Host.pump(() -> !sheet.isShowing(), 5000);
        // After the success notice the sheet closes and page one is requested again, three times
        // in all, with the prize image visible.
        Host.pump(() -> pageOneCalls() == 3 && list.findViewById(R.id.imageView_prize).getVisibility() == View.VISIBLE, 10000);
        appTasksDone();
        // The reloads leave five rows, with none doubled.
        assertEquals(5, rows.getAdapter().getItemCount());
    }

    @Test
    public void smsRetrievedBringsTheVerifyPageToTheFrontWithTheCode() throws Exception {
        openList();
        ActivityController<ShakeAccVerifyPage> verify = verifyPage(shown(R.id.editText_participant_name));
        Dialog codeDialog = requestCode(verify);
        // the request started the SMS retriever: Play services, missing on this host, answered with their prompt
        assertNotNull(verify.get().getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog"));
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, CampaignRoutes.sms(server, PHONE));
        // Sends SMS_RETRIEVED with a success status and the real SMS text, as the retriever would.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        Intent front = Host.nextStarted(5000);
        assertEquals(ShakeAccVerifyPage.class.getName(), front.getComponent().getClassName());
        // The page is brought back with SINGLE_TOP so the running instance receives the intent;
        // newIntent delivers it, and the code lands in the dialog.
        assertNotEquals(0, front.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        verify.newIntent(front);
        assertEquals(code(CampaignRoutes.sms(server, PHONE)),
                ((EditText) codeDialog.findViewById(R.id.editText_verification_code)).getText().toString());
    }

    @Test
    public void aRepeatRequestWithinTheWaitIsRefusedWithACountdown() throws Exception {
        openList();
        ActivityController<ShakeAccVerifyPage> verify = verifyPage(shown(R.id.editText_participant_name));
        Dialog codeDialog = requestCode(verify);
        String sms = CampaignRoutes.sms(server, PHONE);
        TextView resend = codeDialog.findViewById(R.id.textView_resend_code);
        // Asking again before the wait is over gives a Notice dialog, and the link turns into a
        // countdown of under two minutes.
        resend.performClick();
        Host.pump(() -> "Notice".equals(noticeTitle()), 10000);
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("Request a new code in 00:0[01]:\\d\\d"));
        // The stored SMS is unchanged, so no second code was sent.
        assertEquals(sms, CampaignRoutes.sms(server, PHONE));
    }

    @Test
    public void aTenDigitNumberAboveTheIntRangeIsVerifiedAndReturnedWhole() throws Exception {
        openList();
        ActivityController<ShakeAccVerifyPage> verify = verifyPage(shown(R.id.editText_participant_name));
        ((EditText) verify.get().findViewById(R.id.editText_phone_input)).setText("3123456789");
        Dialog codeDialog = requestCode(verify);
        ((EditText) codeDialog.findViewById(R.id.editText_verification_code)).setText(code(CampaignRoutes.sms(server, "653123456789")));
        codeDialog.findViewById(R.id.button_submit).performClick();
        Host.pump(() -> "Verify".equals(noticeTitle()), 10000);
        shown(R.id.button_dismiss_notice_dialog).findViewById(R.id.button_dismiss_notice_dialog).performClick();
        Host.pump(() -> verify.get().isFinishing(), 5000);
        // The returned extra holds all twelve digits.
        assertEquals("653123456789", shadowOf(verify.get()).getResultIntent().getStringExtra(ShakeAccVerifyPage.RETURN_PHONE_NUMBER));
    }

    @Test
    public void memberReturningFromACampaignReloadsTheListFromPageOneOnce() throws Exception {
        // A preset member record means no registration sheet appears.
        server.members.put(Host.DEVICE_ID, new JSONObject().put("name", "Ali Hassan").put("phone", PHONE));
        openList();
        assertNull(shown(R.id.editText_participant_name));
        // Page two is loaded first so that the reload must drop its rows.
        scrollToSecondPage();
        rows.scrollToPosition(0);
        Host.pump(() -> rows.findViewHolderForAdapterPosition(0) != null, 5000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = Host.nextStarted(5000);
        assertEquals(LuckyCampAllEvents.class.getName(), open.getComponent().getClassName());
        // The campaign row passes its id, prize list mode and theme colour as string extras.
        assertEquals("31", open.getStringExtra("lc_id"));
        assertEquals("1", open.getStringExtra("prize_list_mode"));
        assertEquals("#1E6F5C", open.getStringExtra("theme_color"));
        mainLife.pause().stop().restart();
        // A RESULT_VERIFIED_FAILED result from the campaign makes main reload the list from page
        // one.
        shadowOf(main).receiveResult(open, UniversalVariable.RESULT_VERIFIED_FAILED, null);
        mainLife.resume();
        // Three page-one requests: the open, the reload after returning, and one more; afterwards
        // the list holds five rows with none doubled.
        Host.pump(() -> pageOneCalls() == 3, 10000);
        appTasksDone();
        assertEquals(5, rows.getAdapter().getItemCount());
    }
}
