/*
 * Robolectric tests for the services and downloads tabs, their group pages and the service detail
 * page with its enquiry dialog. Tests start the app on a tab code, reach rows through row, which
 * scrolls until the holder at a position exists with view type 1, and follow each click to the
 * started activity with Host.follow. The enquiry helpers fill the dialog, submit it with a check
 * number, and read the notice dialog that answers. The server's enquiries map and request log show
 * whether an enquiry was posted. row and texts are static and package-visible so other test
 * classes can use them.
 */
package my.com.welmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import my.com.welmelix.FragmentActivity.FragmentDistribution.MoreMenuIntent;
import my.com.welmelix.PublicClassCall.NoticeDialog;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.ServiceDetails;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Assigned anew by setUp before every test.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Paired with Host.end in tearDown, which runs after every test.
        server = Host.begin();
    }

    @After
    public void tearDown() {
        Host.end();
    }

    /** Row i of the list under root, scrolled to (and so loaded, when it is on a later page). */
    static View row(View root, int i) {
        RecyclerView list = root.findViewById(R.id.recyclerView_item_list);
        // Each pass scrolls to i, or to the last item when fewer are loaded, so later pages load
        // until i exists; with i = 12 and 10 items it scrolls to 9, and the next pass finds more.
        Host.pump(() -> {
            int n = list.getAdapter().getItemCount();
            if (n > 0) list.scrollToPosition(Math.min(i, n - 1));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A missing holder or one of another type at i keeps the pump going.
            return holder != null && holder.getItemViewType() == 1;
        }, 10000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The texts of a row, without its arrow glyph. */
    static List<String> texts(View row) {
        List<String> texts = Host.texts(row);
        // List.remove(Object) drops only the first glyph, which is enough for a row holding one.
        texts.remove("\u276F");
        return texts;
    }

    /** From the app's start: the services tab, a group's services in IntentFragActivity. */
    private Activity openGroup(int group) throws Exception {
        // The "as_1" code puts the services list in tab 0.
        MainActivity main = Host.startApp("as_1");
        row(Host.tab(main, 0).getView(), group).performClick();
        return Host.follow().get();
    }

    private ServiceDetails openService(int group, int service) throws Exception {
        // The group page's decor view is the root row searches for the service list.
        row(openGroup(group).getWindow().getDecorView(), service).performClick();
        return (ServiceDetails) Host.follow().get();
    }

    @Test
    public void servicesListGroupsThenTheirServicesThenTheDetailWithLinkAndWhatsApp() throws Exception {
        MainActivity main = Host.startApp("as_1");
        View tab = Host.tab(main, 0).getView();
        // A group row shows its name and how many services it has; the group opened below lists
        // two.
        assertEquals(Arrays.asList("Repairs", "2"), texts(row(tab, 0)));
        assertEquals(Arrays.asList("Installation", "1"), texts(row(tab, 1)));
        // In a tab the back arrow is hidden but keeps its space.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.textView_back_action).getVisibility());

        row(tab, 0).performClick();
        Activity group = Host.follow().get();
        View page = group.getWindow().getDecorView();
        // The group's name becomes the page's title.
        assertEquals("Repairs", ((TextView) page.findViewById(R.id.textView_bar_title)).getText().toString());
        assertEquals(Arrays.asList("Screen Repair", "Cracked screens replaced within a day."), texts(row(page, 0)));
        assertEquals(Arrays.asList("Battery Change", "Original batteries, fitted while you wait."), texts(row(page, 1)));

        row(page, 0).performClick();
        ServiceDetails detail = (ServiceDetails) Host.follow().get();
        ImageView picture = detail.findViewById(R.id.imageView_services_preview);
        // The picture is set some time after the page opens, so the test waits for a drawable.
        Host.pump(() -> picture.getDrawable() != null, 10000);
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        // The message lists every shown text, so a failure shows what was on screen.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Screen Repair", "Repairs", "— Screen Repair",
                "Cracked screens replaced within a day.")));

        detail.findViewById(R.id.textView_click_to_more_details).performClick();
        // getNextStartedActivity also removes the intent from the queue of started ones.
        Intent more = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContentLoadWebView.class.getName(), more.getComponent().getClassName());
        assertEquals("https://m.shop.example/services/screen-repair", more.getStringExtra("intent_url"));
        assertEquals("Screen Repair", more.getStringExtra("intent_title"));

        detail.findViewById(R.id.button_action_1).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // The chat message is a fixed sentence ending in the service name in brackets.
        assertEquals("https://wa.me/60123456789?text=I'm interested in your service (Screen Repair)", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());

        // The back arrow on the group page finishes that group activity.
        page.findViewById(R.id.textView_back_action).performClick();
        assertTrue(group.isFinishing());
    }

    @Test
    public void serviceWithoutThumbnailShowsNoPicture() throws Exception {
        // Group 0's second service has no thumbnail.
        ServiceDetails detail = openService(0, 1);
        // A missing thumbnail leaves the picture GONE, taking no space.
        assertEquals(View.GONE, detail.findViewById(R.id.imageView_services_preview).getVisibility());
        assertEquals("Battery Change", ((TextView) detail.findViewById(R.id.textView_bar_title)).getText().toString());
    }

    @Test
    public void servicesFromTheMoreMenuOfflineShowRetryWhichLoadsThem() throws Exception {
        MainActivity main = Host.startApp("as_1");
        new MoreMenuIntent(main, main).onClassIntent("as_1", "Our Services");
        // The intent is captured but not launched yet, so the network can be cut before the page
        // is created.
        Intent page = Host.nextStarted(5000);
        assertEquals(IntentFragActivity.TYPE_NATIVE_SERVICES, page.getStringExtra(IntentFragActivity.INTENT_DATA_TYPE));
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the page sees itself offline when it opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        View root = Host.open(page).get().getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_disconnected).getVisibility());
        assertEquals("Our Services", ((TextView) root.findViewById(R.id.textView_bar_title)).getText().toString());
        // Opened as its own page, the back arrow is visible, unlike in the tab.
        assertEquals(View.VISIBLE, root.findViewById(R.id.textView_back_action).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The retry, with the network restored, loads the groups.
        root.findViewById(R.id.button_retry).performClick();
        assertEquals(Arrays.asList("Repairs", "2"), texts(row(root, 0)));
        assertEquals(View.GONE, root.findViewById(R.id.layout_disconnected).getVisibility());
    }

    // ---- the enquiry form

    private Dialog fillEnquiry(ServiceDetails detail, String email, String subject) {
        // The second action button opens the enquiry form as a dialog.
        detail.findViewById(R.id.button_action_2).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // values[i] goes into ids[i]: name, company, email, contact number and subject, in the
        // order the posted enquiry is checked below.
        String[] values = {"Ann Lee", "Lee Trading", email, "0123456789", subject};
        int[] ids = {R.id.editText_bank_name, R.id.editText_bank_acc, R.id.editText_payment_ref_no,
                R.id.editText_contact_number, R.id.editText_subject};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        return form;
    }

    private void submit(Dialog form, String code) {
        ((EditText) form.findViewById(R.id.editText_verification_code)).setText(code);
        form.findViewById(R.id.button_submit_enquiry).performClick();
    }

    private static String notice() {
        // Waits for a NoticeDialog that is also showing, since the latest dialog may still be the
        // form.
        Host.pump(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialog_message)).getText().toString();
    }

    private static String code(Dialog form) {
        // The check number the form shows, which the user has to type back.
        return ((TextView) form.findViewById(R.id.number_hint)).getText().toString();
    }

    @Test
    public void enquiryPostsEveryFieldWithTheSubjectAndShowsTheAnswer() throws Exception {
        ServiceDetails detail = openService(0, 0);
        Dialog form = fillEnquiry(detail, "ann@lee.example", "Price");
        // The message comes filled in with the service's name.
        assertEquals("I'm interested in your service (Screen Repair)",
                ((EditText) form.findViewById(R.id.editText_enquiry)).getText().toString());
        // The shown check number is exactly four digits.
        assertTrue(code(form).matches("\\d{4}"));
        submit(form, code(form));
        assertEquals("Enquiry is submitted successfully", notice());
        // A successful enquiry closes the form.
        assertFalse(form.isShowing());
        // The first enquiry stored for this device is the one just posted.
        JSONObject sent = server.enquiries.get(Host.DEVICE_ID).get(0);
        assertEquals("Ann Lee|Lee Trading|ann@lee.example|0123456789|Price|I'm interested in your service (Screen Repair)",
                String.join("|", sent.getString("name"), sent.getString("company_name"), sent.getString("email"),
                        sent.getString("contact_no"), sent.getString("subject"), sent.getString("message")));
    }

    @Test
    public void enquiryWithAnEmptyFieldOrAWrongCheckNumberIsRefusedBeforePosting() throws Exception {
        ServiceDetails detail = openService(0, 0);
        // A subject of one space counts as an empty field.
        Dialog form = fillEnquiry(detail, "ann@lee.example", " ");
        submit(form, code(form));
        assertEquals(detail.getString(R.string.fill_in_uncompleted_notice), notice());

        // Dismissing the notice leaves the form open for a second attempt.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.editText_subject)).setText("Price");
        // Adding one modulo 10000 and padding to four digits always differs from the shown code;
        // "9999" gives "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code(form)) + 1) % 10000);
        submit(form, wrong);
        assertEquals("Verification Code is incorrect, please retry", notice());
        // A wrong code clears the code field.
        assertEquals("", ((EditText) form.findViewById(R.id.editText_verification_code)).getText().toString());
        Host.settle(300);
        // After waiting, no logged request reaches the enquiry path, so both refusals happened
        // before posting.
        for (String line : server.log) assertFalse(line, line.endsWith("/crm/enquiry"));
    }

    @Test
    public void enquiryRefusedByTheServerShowsItsMessage() throws Exception {
        ServiceDetails detail = openService(0, 0);
        // An email with no "@" still passes the form's own checks and is posted.
        Dialog form = fillEnquiry(detail, "ann.lee.example", "Price");
        submit(form, code(form));
        // The server's refusal message is shown as it is.
        assertEquals("Please enter a valid e-mail address", notice());
        // A refused enquiry is not stored for the device.
        assertNull(server.enquiries.get(Host.DEVICE_ID));
    }

    // ---- downloads

    @Test
    public void downloadsListGroupsThenTheirFilesAndAFileOpensItsLink() throws Exception {
        MainActivity main = Host.startApp("dl_1");
        View tab = Host.tab(main, 0).getView();
        // Download groups show their name and file count.
        assertEquals(Arrays.asList("Catalogues", "2"), texts(row(tab, 0)));
        assertEquals(Arrays.asList("Manuals", "1"), texts(row(tab, 1)));

        row(tab, 0).performClick();
        Activity group = Host.follow().get();
        View page = group.getWindow().getDecorView();
        assertEquals("Catalogues", ((TextView) page.findViewById(R.id.textView_bar_title)).getText().toString());
        // A file row shows its name and its size in brackets.
        assertEquals(Arrays.asList("Catalogue 2021", "(2.4 MB)"), texts(row(page, 0)));
        assertEquals(Arrays.asList("Price List", "(310 KB)"), texts(row(page, 1)));

        row(page, 1).performClick();
        // Opening a file starts a plain ACTION_VIEW intent with the file's address as its data.
        Intent file = shadowOf(group).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("https://m.shop.example/files/price-list.pdf", file.getDataString());
    }
}
