/*
 * Robolectric tests that drive the lucky-campaign screens through the running app against the
 * server object from Host.begin. The tests edit that server's JSON directly and the app reads it
 * back. setUp seeds one member for the device and registers an accelerometer; tearDown ends the
 * Host session. Each test seeds campaign, member or record data, opens the campaign list tab, and
 * moves on by clicking views or sending accelerometer events. It then checks the shown texts,
 * toasts, activity result codes and what the server stored. Helpers wait with Host.pump until a
 * condition holds or a timeout passes, since pages load asynchronously.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import my.com.welmelix.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.LuckyCampaign.FragCampaign;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LuckyCampAllEvents;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LuckyMomentList;
import my.com.welmelix.RedirectActivities.LuckyCampaign.UpdateInfo;
import my.com.welmelix.RedirectActivities.ShakeAccVerifyPage;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignDetailTest {

    /**
     * The member's phone as seeded in setUp. The claim sheet and member info are expected to show
     * it unchanged.
     */
    static final String PHONE = "65123456789";

    StandInServer server;
    MainActivity main;
    View list;
    Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server here, and tearDown ends it.
        server = Host.begin();
        server.members.put(Host.DEVICE_ID, new JSONObject().put("name", "Ali Hassan").put("email", "ali@mail.example")
                .put("phone", PHONE).put("address", "1 Jalan Ampang"));
        // the phone's accelerometer
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Without this registered sensor, shakeUntil's events would reach no listener.
        shadowOf(sensors()).addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        Host.end();
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private JSONObject campaign(String id) throws Exception {
        JSONArray all = server.company(UniversalVariable.company_id).getJSONObject("campaigns").getJSONArray("list");
        // The loop has no bound: an unknown id runs past the end and getJSONObject throws, failing
        // the test.
        for (int i = 0; ; i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
    }

    /** A shake this device made earlier, as the stand-in keeps it. */
    private void shook(String campaign, String id, String prize, String redeem) throws Exception {
        JSONObject c = campaign(campaign);
        // Creates the records array on first use and tags each record with the campaign's first
        // session. Redeem status "1" gets a redeem date and any other status gets "-". The tests
        // show "1" as Redeemed and "2" as Pending.
        c.put("records", (c.has("records") ? c.getJSONArray("records") : new JSONArray()).put(new JSONObject().put("id", id)
                .put("device_id", Host.DEVICE_ID).put("session_id", c.getJSONArray("sessions").getJSONObject(0).getString("id"))
                .put("prize_id", prize).put("winner_name", "Ali Hassan")
                .put("date", "5 Mar 2026 10:11 AM").put("redeem_status", redeem).put("date_redeem", redeem.equals("1") ? "9 Mar 2026" : "-")));
    }

    private void openList() throws Exception {
        main = Host.startApp("sc_1");
        list = Host.tab(main, 0).getView();
        RecyclerView rows = list.findViewById(R.id.recyclerView_item_list);
        // The list must reach 5 campaign rows and show the floating prize before a test goes on.
        // openCampaign relies on that count.
        Host.pump(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5
                && list.findViewById(R.id.imageView_prize).getVisibility() == View.VISIBLE, 10000);
    }

    private static RecyclerView rows(View root, int count) {
        RecyclerView rows = root.findViewById(R.id.recyclerView_item_list);
        // count rows, the last of them not the loading row of a page still on its way
        Host.pump(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count
                && rows.getAdapter().getItemViewType(count - 1) == rows.getAdapter().getItemViewType(0), 10000);
        return rows;
    }

    /** Row i, scrolled into sight. */
    private static View item(RecyclerView rows, int i) {
        // RecyclerView only has holders for laid-out positions, so row i is scrolled to and waited
        // for before its view is read.
        rows.scrollToPosition(i);
        Host.pump(() -> rows.findViewHolderForAdapterPosition(i) != null, 5000);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> row(RecyclerView rows, int i) {
        return Host.texts(item(rows, i));
    }

    /** Taps campaign row i of the list and opens the campaign's page. */
    private ActivityController<LuckyCampAllEvents> openCampaign(int i) throws Exception {
        // The campaign list has 5 rows. The click should start the campaign page, which is then
        // opened from the started intent.
        item(rows(list, 5), i).performClick();
        return Host.open(Host.nextStarted(5000));
    }

    /** Shows tab i of a campaign's page and returns its fragment. */
    private static Fragment tab(LuckyCampAllEvents page, int i) {
        ViewPager pager = page.findViewById(R.id.viewPager_lucky_campaign);
        // After switching, the tab's fragment comes from the pager's adapter. Its getView is used,
        // so the adapter is expected to return the instance on screen.
        pager.setCurrentItem(i);
        Host.pump(() -> pager.getCurrentItem() == i, 1000);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** Shakes the phone hard (3 g), again and again, until done holds. */
    private void shakeUntil(BooleanSupplier done) {
        Host.pump(() -> {
            // 30 m/s² on z is about 3 g (30 / 9.81 ≈ 3.06). A new event with the current clock
            // time is sent on every pump round, and done is checked after each one, for up to 10
            // s.
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 30f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            return done.getAsBoolean();
        }, 10000);
    }

    private static BooleanSupplier shows(FragCampaign game, String result) {
        // The title view is found once. The returned check passes only when the result layout is
        // visible and the title text equals result.
        TextView title = game.dialog.findViewById(R.id.textView_result_title);
        return () -> game.layout_shake_result.getVisibility() == View.VISIBLE && title.getText().toString().equals(result);
    }

    @Test
    public void playingShakesForADrawThatUsesAChanceAndIsKeptAsARecordAWinAndALuckyMoment() throws Exception {
        // The first session gets 2 chances, so the game tab should count 2 → 1 → 0 over the two
        // shakes below.
        campaign("31").getJSONArray("sessions").getJSONObject(0).put("chances", "2");
        openList();
        LuckyCampAllEvents page = openCampaign(0).get();
        // Five tabs: game 0, sessions 1, prizes 2, winners 3, records 4.
        assertEquals(5, ((ViewPager) page.findViewById(R.id.viewPager_lucky_campaign)).getAdapter().getCount());
        View records = tab(page, 4).getView();
        // Records are checked empty before any play, so the two rows found later come from this
        // test.
        Host.pump(() -> records.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE, 10000);
        assertEquals("No shakes in this campaign yet.", ((TextView) records.findViewById(R.id.textView_data_plain)).getText().toString());

        FragCampaign game = (FragCampaign) tab(page, 0);
        TextView chances = game.getView().findViewById(R.id.textView_remained_chances);
        Host.pump(() -> chances.getText().toString().equals("2 chances"), 10000);
        List<String> shown = Host.texts(game.getView());
        assertEquals(List.of("Raya Shake Fest", "Current session: 10:00 AM - 12:00 PM", "2 chances", "Play Now"),
                List.of(shown.get(0), shown.get(2), shown.get(3), shown.get(4)));
        assertTrue(shown.get(1).endsWith(" 1 Mar 2026 - 30 Apr 2026"));
        assertEquals("Shake your phone during a session for a chance to win Raya prizes.", shown.get(5).trim());
        // Play opens the shake dialog and relabels the button while a draw is on.
        game.button_play_lucky_draw.performClick();
        assertTrue(game.dialog.isShowing());
        assertEquals("Just Keep Shaking!", game.button_play_lucky_draw.getText().toString());
        // the campaign's odds are 1 and one Raya Hamper remains: a certain win, then nothing is left to win
        shakeUntil(shows(game, "You won a prize!"));
        assertEquals("Raya Hamper", ((TextView) game.dialog.findViewById(R.id.textView_result_prize)).getText().toString());
        // The win used one of the 2 chances.
        assertEquals("1 chances", chances.getText().toString());
        game.dialog.findViewById(R.id.button_result_ok).performClick();
        assertFalse(game.dialog.isShowing());
        // The Raya Hamper is gone, so the second shake loses and uses the last chance.
        shakeUntil(shows(game, "No prize this time"));
        assertEquals("0 chances", chances.getText().toString());
        game.dialog.findViewById(R.id.button_result_ok).performClick();
        assertEquals("Play Now", game.button_play_lucky_draw.getText().toString());
        // With 0 chances left, Play moves the pager to the sessions tab instead of starting a
        // draw.
        game.button_play_lucky_draw.performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager_lucky_campaign)).getCurrentItem());

        tab(page, 4);
        // Two shakes, listed newest first: the loss at row 0, the win at row 1.
        RecyclerView shakes = rows(records, 2);
        assertEquals("No prize this time", row(shakes, 0).get(0));
        assertEquals("You won a prize!", row(shakes, 1).get(0));
        // The campaign starts with 3 winners, as the next test shows. The new win makes 4 and is
        // listed first.
        RecyclerView winners = rows(tab(page, 3).getView(), 4);
        assertEquals(List.of("Raya Hamper", "Winner", "Ali Hassan"), row(winners, 0).subList(0, 3));

        // The menu opens the lucky moments with the campaign's theme colour. The new win is there
        // as Pending.
        page.findViewById(R.id.textView_un_menu).performClick();
        Intent moments = Host.nextStarted(5000);
        assertEquals("#1E6F5C", moments.getStringExtra("theme_color"));
        RecyclerView won = rows(Host.open(moments).get().findViewById(android.R.id.content), 1);
        assertEquals("Raya Hamper", row(won, 0).get(0));
        assertEquals("Pending", row(won, 0).get(1));
        assertEquals("Campaign: Raya Shake Fest", row(won, 0).get(4));
    }

    @Test
    public void aShakeRefusedAfterTheSessionEndedSendsThePageBackToTheListToReload() throws Exception {
        openList();
        ActivityController<LuckyCampAllEvents> page = openCampaign(0);
        FragCampaign game = (FragCampaign) tab(page.get(), 0);
        // prac_chances reaching the session's 3 chances shows the game has loaded before Play is
        // pressed.
        Host.pump(() -> game.prac_chances == 3, 10000);
        game.button_play_lucky_draw.performClick();
        // The session stops between Play and the first shake, so the draw request is refused.
        campaign("31").getJSONArray("sessions").getJSONObject(0).put("active", "0");
        shakeUntil(page.get()::isFinishing);
        assertEquals("No session is running now", ShadowToast.getTextOfLatestToast());
        // The page finishes with this result code, which the test name ties to the list reloading.
        assertEquals(UniversalVariable.RESULT_VERIFIED_FAILED, shadowOf(page.get()).getResultCode());
    }

    @Test
    public void sessionsPrizesWhenListedAndWinnersListTheirRows() throws Exception {
        openList();
        LuckyCampAllEvents page = openCampaign(0).get();
        // Two sessions: only the first, the running one, shows the running indicator.
        RecyclerView sessions = rows(tab(page, 1).getView(), 2);
        assertEquals(List.of("1 Mar 2026 - 30 Apr 2026", "10:00 AM - 12:00 PM", "3", "chances"), row(sessions, 0).subList(1, 5));
        assertEquals(View.VISIBLE, item(sessions, 0).findViewById(R.id.view_running_indicator).getVisibility());
        assertEquals(View.GONE, item(sessions, 1).findViewById(R.id.view_running_indicator).getVisibility());

        // Two prizes: the first has 1 of 2 left, the second none. Tapping a prize preview opens it
        // in an ImageDialogViewHelper.
        RecyclerView prizes = rows(tab(page, 2).getView(), 2);
        assertEquals(List.of("Raya Hamper", "Total Prizes", "2", "Remaining prizes (1)"), row(prizes, 0));
        assertEquals("Remaining prizes (0)", row(prizes, 1).get(3));
        item(prizes, 0).findViewById(R.id.imageView_prize_preview).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageDialogViewHelper);
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView winners = rows(tab(page, 3).getView(), 3);
        assertEquals(List.of("RM50 Shopping Voucher", "Winner", "Nurul Izzah"), row(winners, 0).subList(0, 3));
        assertTrue(row(winners, 0).get(3).endsWith(" 4 Mar 2026 11:20 AM"));

        // a campaign that lists no prizes has no prize tab: its winners come third
        page.finish();
        LuckyCampAllEvents other = openCampaign(1).get();
        // The second campaign lists no prizes, so it has 4 tabs and its winners sit at index 2
        // instead of 3.
        assertEquals(4, ((ViewPager) other.findViewById(R.id.viewPager_lucky_campaign)).getAdapter().getCount());
        assertEquals(List.of("Movie Tickets for Two", "Winner", "Lim Mei Ling"), row(rows(tab(other, 2).getView(), 1), 0).subList(0, 3));
    }

    @Test
    public void luckyMomentsListTheDevicesPrizesAndAPendingOneIsClaimedWithADeliveryChoice() throws Exception {
        // Status "2" makes campaign 31's prize Pending; status "1" makes campaign 32's Redeemed.
        shook("31", "31-1", "3101", "2");
        shook("32", "32-1", "3201", "1");
        LuckyMomentList moments = openLuckyMoments();
        RecyclerView won = rows(moments.findViewById(android.R.id.content), 2);
        assertEquals(List.of("Raya Hamper", "Pending"), row(won, 0).subList(0, 2));
        assertEquals(List.of("Movie Tickets for Two", "Redeemed", "Won on: 5 Mar 2026 10:11 AM", "Redeemed on: 9 Mar 2026",
                "Campaign: Weekend Lucky Draw"), row(won, 1));

        item(won, 1).performClick();
        // A redeemed moment opens no claim sheet.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        item(won, 0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet is filled from the member seeded in setUp. Name and address are filled, so the
        // refused submit is missing only a delivery choice.
        assertEquals("Ali Hassan", ((EditText) sheet.findViewById(R.id.editText_claim_name)).getText().toString());
        assertEquals(PHONE, ((TextView) sheet.findViewById(R.id.textView_claim_phone)).getText().toString());
        assertEquals("1 Jalan Ampang", ((EditText) sheet.findViewById(R.id.editText_claim_address)).getText().toString());
        sheet.findViewById(R.id.button_submit).performClick();
        assertEquals("Please fill in all the required fields.", ShadowToast.getTextOfLatestToast());

        RecyclerView options = sheet.findViewById(R.id.list_select);
        Host.pump(() -> options.findViewHolderForAdapterPosition(1) != null, 5000);
        // Option 1 of the delivery list is Courier.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Courier", ((TextView) sheet.findViewById(R.id.textView_redeem_method)).getText().toString());
        // picked up at the counter meanwhile: the claim is refused
        JSONObject claimed = campaign("31").getJSONArray("records").getJSONObject(0).put("redeem_status", "1");
        sheet.findViewById(R.id.button_submit).performClick();
        Host.pump(() -> "This prize has been claimed already".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The refusal sets RESULT_PRIZE_REDEEM_FAILED but leaves the sheet open, so the same sheet
        // is submitted again after status "2" is restored.
        assertEquals(LuckyCampAllEvents.RESULT_PRIZE_REDEEM_FAILED, shadowOf(moments).getResultCode());
        claimed.put("redeem_status", "2");
        sheet.findViewById(R.id.button_submit).performClick();
        Host.pump(() -> "Your courier request for Raya Hamper has been sent.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After success the row changes to Delivery Requested and the sheet closes. The server
        // record holds the chosen method and the prefilled address.
        Host.pump(() -> row(won, 0).get(1).equals("Delivery Requested"), 10000);
        assertFalse(sheet.isShowing());
        assertEquals(UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING, shadowOf(moments).getResultCode());
        assertEquals("Courier", claimed.getString("user_redeem_method"));
        assertEquals("1 Jalan Ampang", claimed.getString("user_address"));
    }

    /** Opens the campaign list and taps its floating prize, which opens the lucky moments. */
    private LuckyMomentList openLuckyMoments() throws Exception {
        openList();
        View prize = list.findViewById(R.id.imageView_prize);
        long t = SystemClock.uptimeMillis();
        // The floating prize gets a down and an up at the same point (5, 5), 50 ms apart, sent as
        // touch events rather than performClick.
        prize.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        prize.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        return (LuckyMomentList) Host.open(Host.nextStarted(5000)).get();
    }

    @Test
    public void aLuckyMomentWhosePrizeHasNoImageIsListed() throws Exception {
        // The first prize of campaign 31 loses its image before the moment is listed.
        campaign("31").getJSONArray("prizes").getJSONObject(0).put("prize_image", "");
        shook("31", "31-1", "3101", "2");
        LuckyMomentList moments = openLuckyMoments();
        RecyclerView won = rows(moments.findViewById(android.R.id.content), 1);
        assertEquals(List.of("Raya Hamper", "Pending"), row(won, 0).subList(0, 2));
    }

    @Test
    public void memberInfoShowsAndSavesTheMembersDetailsAndANewPhoneGoesThroughVerification() throws Exception {
        openList();
        // The login link opens UpdateInfo, which fills its fields from the member the server
        // holds.
        list.findViewById(R.id.textView_login).performClick();
        Intent asked = Host.nextStarted(5000);
        assertEquals(UpdateInfo.class.getName(), asked.getComponent().getClassName());
        UpdateInfo info = (UpdateInfo) Host.open(asked).get();
        EditText name = info.findViewById(R.id.editText_member_name), address = info.findViewById(R.id.editText_member_address);
        Host.pump(() -> name.getText().toString().equals("Ali Hassan"), 10000);
        assertEquals("ali@mail.example", ((EditText) info.findViewById(R.id.editText_member_email)).getText().toString());
        TextView phone = info.findViewById(R.id.textView_member_phone);
        assertEquals(PHONE, phone.getText().toString());
        assertEquals("1 Jalan Ampang", address.getText().toString());

        info.findViewById(R.id.textView_change_phone).performClick();
        Intent verify = Host.nextStarted(5000);
        assertEquals(ShakeAccVerifyPage.class.getName(), verify.getComponent().getClassName());
        // The verify page's result carries the new number in "return_phone_number", and the shown
        // phone must take it over.
        shadowOf(info).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("return_phone_number", "60198765432"));
        assertEquals("60198765432", phone.getText().toString());

        // "Al" has 2 characters, one short of the 3 the save requires, so the save stops with a
        // field error.
        name.setText("Al");
        info.findViewById(R.id.button_save).performClick();
        assertEquals("Please enter at least 3 characters for your name", String.valueOf(name.getError()));
        name.setText("Ali bin Hassan");
        address.setText("22 Jalan Tun Razak");
        info.findViewById(R.id.button_save).performClick();
        // A valid save finishes the page with a toast and RESULT_VERIFIED_BACK_TO_BEGINNING, and
        // the server's member gets the new name and address.
        Host.pump(info::isFinishing, 10000);
        assertEquals("Your details have been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING, shadowOf(info).getResultCode());
        assertEquals("Ali bin Hassan", server.members.get(Host.DEVICE_ID).getString("name"));
        assertEquals("22 Jalan Tun Razak", server.members.get(Host.DEVICE_ID).getString("address"));
    }

    @Test
    public void aCampaignsRecordsOpenAloneWithItsTitleInTheHeader() throws Exception {
        // Six prize-less shakes in campaign 31, which is the first campaign row.
        for (int i = 1; i <= 6; i++) shook("31", "31-" + i, "", "2");
        openList();
        // the campaign list in shake-record mode, as IntentFragActivity's "shake_record" page shows it
        Activity recordList = Host.open(new Intent(main, IntentFragActivity.class).putExtra("data_type", "shake_record")).get();
        RecyclerView campaigns = rows(recordList.findViewById(android.R.id.content), 5);
        // The indicator counts the device's 6 records in that campaign.
        assertEquals("6", ((TextView) item(campaigns, 0).findViewById(R.id.textView_record_indicator)).getText().toString());
        item(campaigns, 0).performClick();
        Intent alone = Host.nextStarted(5000);
        // The campaign's records open on their own, with the campaign title in the bar and the
        // header menu shown.
        assertEquals("user_shake_record", alone.getStringExtra("data_type"));
        Activity records = Host.open(alone).get();
        View root = records.findViewById(android.R.id.content);
        assertEquals("Raya Shake Fest", ((TextView) root.findViewById(R.id.textView_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_header_menu).getVisibility());
        // six shakes: the second page comes when the first one's last row shows
        item(rows(root, 5), 4);
        List<String> shake = row(rows(root, 6), 5);
        assertEquals("No prize this time", shake.get(0));
        assertTrue(shake.get(1).endsWith(" 5 Mar 2026 10:11 AM"));
        // The back action closes the records page.
        root.findViewById(R.id.textView_back_action).performClick();
        assertTrue(records.isFinishing());
    }
}
