/*
 * Shows a paged list of lucky shake campaigns, or in shake-record mode the user's campaign
 * records, and gates access behind membership and phone verification. Each reload first posts to
 * the merchant settings endpoint through GetSettingTask, whose result sets the theme colour and
 * membership status, runs the verification check and then starts LuckyCampListTask for page 1;
 * scrolling to the end fetches further pages through ScrollMore. A bottom sheet collects name,
 * email and address, a phone verification screen returns a number, and UpdateMemberTask registers
 * the member and reloads. A draggable floating prize image opens the lucky moment screen on a tap.
 * The background tasks and the UI callbacks share the list, page counter and mode flags held in
 * fields.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.Helper.CheckNetworkStatus;
import my.com.welmelix.Helper.CustomTypefaceSpan;
import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.Helper.MCrypt;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.EmailValidation;
import my.com.welmelix.PublicClassCall.NoticeDialog;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.ContentLoadWebView;
import my.com.welmelix.RedirectActivities.IntentFragActivity;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.LuckyCampaignListAdapter;
import my.com.welmelix.RedirectActivities.ShakeAccVerifyPage;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click and load-more callbacks, the refresh and touch listeners and the
 * notice dialog cancel callback, so this one object receives every event the screen handles;
 * onClick and onTouch tell sources apart by comparing the view they are given.
 */
public class LuckyCampaignList extends Fragment implements View.OnClickListener, LuckyCampaignListAdapter.OnLoadMoreListener, View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener, LuckyCampaignListAdapter.onCampaignClick, NoticeDialog.onSetCancelAction {
    private TextView textView_back_action, textView_login, textView_close;
    private AppCompatTextView textView_contest_rules;
    private RecyclerView recyclerView_item_list;
    /**
     * Rows for the adapter, one map of string values per campaign; a null entry at the end stands
     * for the loading footer while a further page is fetched. The list is cleared and appended in
     * place, and each change is followed by a notify call on the adapter.
     */
    private ArrayList<HashMap<String, String>> luckyCampaignList;

    private SwipeRefreshLayout layout_refresh;
    private Context context;
    private LuckyCampaignListAdapter lclAdapter;
    private NoticeDialog nDialog;

    private RelativeLayout layout_disconnected, layout_no_data, layout_header_menu;
    /**
     * isInShakeMode comes from the fragment arguments and picks shake-record mode; isFirstLoaded
     * makes onResume do the initial load once; isFirstLoadShake lets onDetectAccountVerified open
     * the details sheet at most once until a click sets it back to true.
     */
    private boolean isInShakeMode = false, isFirstLoaded = true, isFirstLoadShake = true;
    private Button button_retry, button_submit;
    private ProgressBar progressBar_loading, progressBar_update_info, progress_bar_processing;
    private LinearLayoutManager llManager;
    /**
     * loadPage is the page number last asked for, set back to 1 by every reload and raised by
     * ScrollMore; submit_mode 0 sends valid details on to phone verification and 1 registers them
     * with intended_phone_number; dialog_action_mode 1 lets the notice dialog's cancel callback
     * close the details sheet.
     */
    private int loadPage = 1, submit_mode = 0, dialog_action_mode = 0;
    /**
     * Cleared when a page comes back empty or the request fails, which stops ScrollMore from
     * asking for more; set again whenever a page with rows arrives.
     */
    private boolean isPageContinueLoaded = true;
    /**
     * True for a reload from page 1 and false for a next-page fetch; LuckyCampListTask reads it in
     * both onPreExecute and onPostExecute to choose between clearing the list and adding or
     * removing the footer row.
     */
    private boolean restartMode = false;
    private BottomSheetDialog dialog;
    private EmailValidation emailCheck;
    private EditText editText_participant_name, editText_participant_email, editText_participant_address;
    /**
     * color stays empty until the settings response supplies the theme colour, and is passed to
     * every screen opened from here; intended_phone_number holds the number returned by the
     * verification screen.
     */
    private String intended_phone_number = "", color = "", intent_mode;
    private GestureDetector gestureDetector;
    /**
     * dX and dY hold the offset between the prize image and the finger at touch down, so moves
     * keep the grab point under the finger; boundaryX is the largest x that keeps the image fully
     * on screen.
     */
    private int dX, dY, SCREEN_WIDTH, SCREEN_HEIGHT, boundaryX;
    private ImageView imageView_prize;

    /**
     * Only the presence of this argument key matters; its value is never read.
     */
    public static final String INTENT_SHAKE_MODE = "intent_shake_mode";
    /**
     * When this argument carries a string, the back action is hidden.
     */
    public static final String INTENT_LOAD_SHAKE_MODE = "load_shake_mode";
    /**
     * Request codes that onActivityResult uses to tell apart the screens started for a result.
     */
    private final int RESULT_AFTER_RETURN = 285;
    private final int RESULT_RETURN_FROM_VERIFICATION = 286;
    private final int RESULT_UPDATE_INFO_PAGE = 287;
    private final int RESULT_LUCKY_MOMENT_PAGE = 288;

    /**
     * Keeps the host context, which the views, dialogs and task callbacks below all use.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void onLoadMainContent() {
        // a reload starts again from page 1 and replaces the rows
        onRestartAction();
    }

    /**
     * Reads the mode arguments before binding views, because the header title, login action and
     * prize image depend on them; it also builds the details bottom sheet once and wires every
     * listener, while loading itself waits for onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plain_list, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(INTENT_SHAKE_MODE))
                isInShakeMode = true;
            if (bundle.containsKey(INTENT_LOAD_SHAKE_MODE))
                intent_mode = bundle.getString(INTENT_LOAD_SHAKE_MODE);
        }

        progressBar_loading = view.findViewById(R.id.progressBar_loading);
        layout_disconnected = view.findViewById(R.id.layout_disconnected);
        button_retry = view.findViewById(R.id.button_retry);
        layout_header_menu = view.findViewById(R.id.layout_header_menu);
        textView_back_action = view.findViewById(R.id.textView_back_action);
        TextView textView_bar_title = view.findViewById(R.id.textView_bar_title);
        ImageView imageView_more_menu = view.findViewById(R.id.imageView_more_menu);
        textView_login = view.findViewById(R.id.textView_login);
        layout_no_data = view.findViewById(R.id.layout_no_data);
        TextView textView_font_sign = view.findViewById(R.id.textView_font_sign);
        TextView textView_data_plain = view.findViewById(R.id.textView_data_plain);
        imageView_prize = view.findViewById(R.id.imageView_prize);
        layout_refresh = view.findViewById(R.id.layout_refresh);
        recyclerView_item_list = view.findViewById(R.id.recyclerView_item_list);
        llManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView_item_list.setLayoutManager(llManager);
        layout_refresh.setColorSchemeColors(Color.RED, Color.RED, Color.RED, Color.RED);
        layout_refresh.setOnRefreshListener(this);
        // Screen size in pixels bounds the dragging and snapping of the prize image in onTouch.
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;

        Typeface fontAwesome = FontManager.getTypeface(context, "fontawesome-webfont.ttf");
        Typeface font_icofont = FontManager.getTypeface(context, "icofont.ttf");
        textView_back_action.setTypeface(fontAwesome);
        textView_login.setTypeface(fontAwesome);
        textView_font_sign.setText(getResources().getString(R.string.fa_black_board_ico));
        textView_font_sign.setTypeface(font_icofont);
        textView_data_plain.setText(getResources().getString(R.string.no_campaign_list));

        // Outside shake mode the header shows the login action and the prize image; in
        // shake-record mode both are removed and the title changes.
        if (!isInShakeMode) {
            textView_login.setVisibility(View.VISIBLE);
            imageView_more_menu.setVisibility(View.GONE);
            textView_bar_title.setText(getResources().getString(R.string.shake_campaign_title));
            imageView_prize.setVisibility(View.VISIBLE);
        } else {
            textView_login.setVisibility(View.GONE);
            imageView_more_menu.setVisibility(View.INVISIBLE);
            textView_bar_title.setText(getResources().getString(R.string.shake_record_text));
            imageView_prize.setVisibility(View.GONE);
        }

        luckyCampaignList = new ArrayList<>();
        emailCheck = new EmailValidation();
        // The details sheet is inflated once here and reused; its fields keep their text between
        // showings until a successful registration empties them.
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_fill_personal_info, null);
        dialog = new BottomSheetDialog(context);
        dialog.setContentView(sheetView);

        // BottomSheetBehavior.from needs the container that setContentView placed the sheet into,
        // so this has to come after setContentView.
        BottomSheetBehavior bsBehavior = BottomSheetBehavior.from((View) sheetView.getParent());
        textView_close = dialog.findViewById(R.id.textView_close);
        textView_contest_rules = dialog.findViewById(R.id.textView_contest_rules);
        editText_participant_name = dialog.findViewById(R.id.editText_participant_name);
        editText_participant_email = dialog.findViewById(R.id.editText_participant_email);
        editText_participant_address = dialog.findViewById(R.id.editText_participant_address);
        button_submit = dialog.findViewById(R.id.button_submit);
        progressBar_update_info = dialog.findViewById(R.id.progressBar_update_info);
        // The two spans cover only the first character, the resource string, enlarging it by 1.076
        // and drawing it in FontAwesome while the words after it keep the normal font.
        SpannableString ss = new SpannableString(getResources().getString(R.string.fa_files_fontawesome) + " Contest Rules");
        ss.setSpan(new RelativeSizeSpan(1.076F), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new CustomTypefaceSpan("", fontAwesome), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_contest_rules.setText(ss);

        // The rounded border is tinted with the app theme colour through SRC_IN, which keeps the
        // drawable's shape and replaces its colour; without a theme colour the label keeps its
        // default background.
        Drawable bg_drawable = ContextCompat.getDrawable(context, R.drawable.border_around_radius);
        if (MainActivity.theme_color != null && !MainActivity.theme_color.trim().isEmpty()) {
            bg_drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(MainActivity.theme_color), PorterDuff.Mode.SRC_IN));
            textView_contest_rules.setBackgroundDrawable(bg_drawable);
        }

        textView_close.setTypeface(font_icofont);

        // A peek height equal to the screen height makes the sheet open at full height rather than
        // part way.
        bsBehavior.setPeekHeight(context.getResources().getDisplayMetrics().heightPixels);
        nDialog = new NoticeDialog(context);
        onSetDialogAction(nDialog);

        // The detector only reports single taps, letting onTouch tell a tap on the prize image
        // from a drag.
        gestureDetector = new GestureDetector(getActivity(), new SingleTapConfirm());

        // intent_mode is only set from the arguments, so any value there hides the back action.
        if (intent_mode != null) {
            textView_back_action.setVisibility(View.INVISIBLE);
        }

        // Swiping the sheet away hides it; dismissing here ends the dialog and hides any row
        // progress bar still showing.
        bsBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss();
                    if (progress_bar_processing != null && progress_bar_processing.getVisibility() == View.VISIBLE)
                        progress_bar_processing.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {

            }
        });

        textView_login.setOnClickListener(this);
        textView_close.setOnClickListener(this);
        textView_contest_rules.setOnClickListener(this);
        textView_back_action.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        button_retry.setOnClickListener(this);
        imageView_prize.setOnTouchListener(this);
        recyclerView_item_list.addOnScrollListener(new CustomScrollListener());
        // The three watchers switch each field to the light face while it is empty and the regular
        // face once it holds text.
        editText_participant_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    editText_participant_name.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                else
                    editText_participant_name.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            }
        });

        editText_participant_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    editText_participant_email.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                else
                    editText_participant_email.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            }
        });

        editText_participant_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    editText_participant_address.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                else
                    editText_participant_address.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            }
        });

        return view;
    }

    /**
     * Returns true only when campaign accounts are on, the member has details and the phone is
     * verified. Otherwise it routes the user: a member with details but no verified phone goes to
     * the verification screen, and anyone else gets the details sheet, shown at most once until
     * isFirstLoadShake is set again. checking_source 0 reads the status kept by MainActivity, used
     * after the settings load; any other value reads this class's static member_status, used on
     * clicks.
     */
    private boolean onDetectAccountVerified(int checking_source) {
        String verified_status;
        boolean isVerified = false;
        if (checking_source == 0) verified_status = MainActivity.member_status;
        else verified_status = member_status;

        if (UniversalVariable.shake_account.equals("1")) {

            if (verified_status.equals("1")) {
                if (UniversalVariable.phone_verified_state.equals("1")) {
                    if (!isInShakeMode)
                        imageView_prize.setVisibility(View.VISIBLE);
                    else
                        imageView_prize.setVisibility(View.GONE);
                    isVerified = true;
                    Log.i("status", "0");
                } else {
                    imageView_prize.setVisibility(View.GONE);
                    // The request code brings the verified number back to onActivityResult, which
                    // switches the sheet to submit mode 1.
                    startActivityForResult(new Intent(context, ShakeAccVerifyPage.class), RESULT_RETURN_FROM_VERIFICATION);
                    Log.i("status", "1");
                }
            } else {
                // Mode 0 means a submit from the sheet first sends the user to phone verification.
                submit_mode = 0;
                imageView_prize.setVisibility(View.GONE);
                if (isFirstLoadShake) {
                    dialog.show();
                    isFirstLoadShake = false;
                }
                Log.i("status", "2");
            }
        } else {
            imageView_prize.setVisibility(View.GONE);
            if (isFirstLoadShake) {
                dialog.show();
                isFirstLoadShake = false;
            }
            Log.i("status", "3");
        }

        return isVerified;
    }

    /**
     * The spinner is held for two seconds before the reload starts, and the reload then runs its
     * own settings and list requests.
     */
    @Override
    public void onRefresh() {
        layout_refresh.setRefreshing(true);

        new Handler().postDelayed(() -> {
            layout_refresh.setRefreshing(false);
            onRestartAction();
        }, 2000);
    }

    /**
     * Drags the prize image within the screen and snaps it to the nearer side; a tap, as reported
     * by the gesture detector, snaps it and opens the lucky moment screen. Returning true for
     * down, move and up keeps the rest of the gesture coming to this listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == imageView_prize.getId()) {
            if (gestureDetector.onTouchEvent(motionEvent)) {
                // Worked example: with a 1080 px screen and a 120 px image, boundaryX is 960, so
                // an image at x 600 snaps to 960 and one at x 300 snaps to 1.
                if ((int) view.getX() >= SCREEN_WIDTH / 2) view.setX(boundaryX);
                else view.setX(1.0f);
                Intent in = new Intent(context, LuckyMomentList.class);
                in.putExtra("theme_color", color);
                startActivityForResult(in, RESULT_LUCKY_MOMENT_PAGE);
                return true;
            }

            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Offset example: an image at x 100 touched at raw x 130 gives dX of -30;
                    // moving the finger to 230 then places the image at 200.
                    dX = (int) view.getX() - (int) motionEvent.getRawX();
                    dY = (int) view.getY() - (int) motionEvent.getRawY();
                    boundaryX = SCREEN_WIDTH - view.getWidth();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // boundaryX is stored because the snap on release and on tap reuses it; the
                    // touch down sets it too, so a tap before any drag snaps to the right edge.
                    boundaryX = SCREEN_WIDTH - view.getWidth();
                    int boundaryY = SCREEN_HEIGHT - view.getHeight();

                    // A move that would put the image outside the range is skipped rather than
                    // clamped, so the image stops short of an edge instead of following the finger
                    // past it.
                    if (motionEvent.getRawX() + dX > 0 && motionEvent.getRawX() + dX < boundaryX)
                        view.setX((int) motionEvent.getRawX() + dX);

                    // The vertical limit also keeps out of the bottom 18 percent of the screen:
                    // with a 2000 px screen and a 150 px image, boundaryY is 1850 and the top edge
                    // must stay below 1850 minus 360, which is 1490.
                    if ((motionEvent.getRawY() + dY) > 0f && (motionEvent.getRawY() + dY) < (boundaryY - (SCREEN_HEIGHT * 0.18))) {
                        view.setY((int) motionEvent.getRawY() + dY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // snap to the nearer side of the screen
                    if ((int) view.getX() >= SCREEN_WIDTH / 2) view.setX(boundaryX);
                    else view.setX(1.0f);
                    break;
                // Other actions, such as cancel, are reported as not handled.
                default:
                    return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == textView_login) {
            // Set back to true first so an unverified user gets the details sheet on every tap,
            // not only the first.
            isFirstLoadShake = true;
            boolean isVerified = onDetectAccountVerified(1);

            if (isVerified) onIntentUpdateInfo();
        } else if (view == textView_close) {
            dialog.dismiss();
            if (progress_bar_processing != null && progress_bar_processing.getVisibility() == View.VISIBLE)
                progress_bar_processing.setVisibility(View.GONE);

        } else if (view == textView_back_action) {
            if (getActivity() != null)
                getActivity().finish();
        } else if (view == button_submit) {
            onHandleInfoSubmission(submit_mode, intended_phone_number);
        } else if (view == button_retry) {
            onRestartAction();
        } else if (view == textView_contest_rules) {
            // Opens the contest rules page in the in-app web view with a fixed address and title.
            Intent in = new Intent(context, ContentLoadWebView.class);
            in.putExtra("intent_url", "https://m.shop-site.example/contest-rules.php");
            in.putExtra("intent_title", "Contest Rules");
            startActivity(in);
        }
    }

    /**
     * UpdateInfo is opened only for a fully verified member; its result is handled like the other
     * screens in onActivityResult.
     */
    private void onIntentUpdateInfo() {
        Intent in = new Intent(context, UpdateInfo.class);
        in.putExtra("theme_color", color);
        startActivityForResult(in, RESULT_UPDATE_INFO_PAGE);
    }

    /**
     * list_mode 0 is the campaign list layout and 1 the shake-record layout, whose title and date
     * views have different ids. The row's progress bar is looked up by the tag progress_bar_ plus
     * the position and kept in progress_bar_processing, so closing the sheet or returning from the
     * opened screen can hide it again.
     */
    @Override
    public void onItemClick(View view, int position, int list_mode) {
        ImageView imageView_banner = view.findViewById(R.id.imageView_lucky_campaign_banner);
        progress_bar_processing = view.findViewWithTag("progress_bar_" + position);
        TextView textView_campaign_title;
        TextView textView_campaign_date;

        if (list_mode == 0) {
            textView_campaign_title = view.findViewById(R.id.textView_campaign_title);
            textView_campaign_date = view.findViewById(R.id.textView_campaign_date);
        } else {
            textView_campaign_title = view.findViewById(R.id.textView_cam_title);
            textView_campaign_date = view.findViewById(R.id.textView_cam_date);
        }

        // Set back to true so an unverified user gets the details sheet on this tap even if it was
        // already shown once.
        isFirstLoadShake = true;
        boolean isVerified = onDetectAccountVerified(1);

        if (isVerified) {
            onIntentFilter(list_mode, imageView_banner, textView_campaign_title, textView_campaign_date);
            progress_bar_processing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Campaign fields travel on the row's views rather than being read from luckyCampaignList: the
     * banner address sits in the image's content description, the id in the title's content
     * description, the details in the date's content description, the delivery options in the
     * title's tag and the prize mode in the date's tag. The shake-record branch only needs the
     * campaign id and title. Both screens report back under RESULT_AFTER_RETURN.
     */
    private void onIntentFilter(int list_mode, ImageView imageView_banner, TextView textView_campaign_title, TextView textView_campaign_date) {
        if (list_mode == 0) {
            Intent in = new Intent(context, LuckyCampAllEvents.class);
            in.putExtra(LuckyCampAllEvents.INTENT_LC_PIC_URL, imageView_banner.getContentDescription().toString());
            in.putExtra(LuckyCampAllEvents.INTENT_LC_TITLE, textView_campaign_title.getText().toString());
            in.putExtra(LuckyCampAllEvents.INTENT_LC_FULL_DATE, textView_campaign_date.getText().toString());
            in.putExtra(LuckyCampAllEvents.INTENT_LC_ID, textView_campaign_title.getContentDescription().toString());
            in.putExtra(LuckyCampAllEvents.INTENT_LC_DETAILS, textView_campaign_date.getContentDescription().toString());
            in.putExtra(LuckyCampAllEvents.INTENT_LC_DELIVERY_OPTIONS, textView_campaign_title.getTag().toString());
            in.putExtra(LuckyCampAllEvents.INTENT_LC_PRIZE_MODE, textView_campaign_date.getTag().toString());
            in.putExtra(LuckyCampAllEvents.INTENT_LC_COLOR_CODE, color);
            startActivityForResult(in, RESULT_AFTER_RETURN);
        } else {
            Intent in = new Intent(context, IntentFragActivity.class);
            in.putExtra(IntentFragActivity.INTENT_DATA_TYPE, IntentFragActivity.TYPE_USER_SHAKE_RECORD_LIST);
            in.putExtra(IntentFragActivity.INTENT_CAM_ID_FOR_SHAKE_RECORD, textView_campaign_title.getContentDescription().toString());
            in.putExtra(IntentFragActivity.INTENT_CAM_TITLE_FOR_SHAKE_RECORD, textView_campaign_title.getText().toString());
            in.putExtra(IntentFragActivity.INTENT_CAM_COLOR_CODE, color);
            startActivityForResult(in, RESULT_AFTER_RETURN);
        }
    }

    /**
     * Called once, when the adapter is first created, to route its item clicks and load-more
     * requests to this fragment.
     */
    private void onSetClickItemAction(LuckyCampaignListAdapter lclAdapter) {
        lclAdapter.onSetItemClickListener(this);
        lclAdapter.setOnLoadMoreListener(this);
    }

    /**
     * Claiming the single tap up makes GestureDetector.onTouchEvent return true for a tap, which
     * onTouch treats as a click; a drag past the touch slop produces no single tap, so it falls
     * through to the move handling.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    /**
     * The first resume loads in both modes. Outside shake mode each later resume, such as coming
     * back from another screen, reloads as well unless the phone verification state is 0; in
     * shake-record mode later resumes keep the list as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isInShakeMode) {
            if (isFirstLoaded) {
                isFirstLoaded = false;
                onLoadMainContent();
            } else {
                if (!UniversalVariable.phone_verified_state.equals("0"))
                    onRestartAction();
            }
        } else {

            if (isFirstLoaded) {
                isFirstLoaded = false;
                onLoadMainContent();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every reload goes through here: restartMode makes LuckyCampListTask clear the list instead
     * of paging, and page 1 is asked for first. Settings load before the list, because
     * onGenerateView starts GetSettingTask and that task starts the list request.
     */
    private void onRestartAction() {
        restartMode = true;
        loadPage = 1;
        onGenerateView();
    }

    /**
     * Without a network nothing is started and no offline view is shown here; with one, the
     * offline view is hidden and the refreshable list shown before the settings request goes out.
     */
    private void onGenerateView() {
        if (CheckNetworkStatus.isNetworkAvailable(context)) {
            if (layout_disconnected.getVisibility() == View.VISIBLE)
                layout_disconnected.setVisibility(View.GONE);

            if (layout_refresh.getVisibility() == View.GONE)
                layout_refresh.setVisibility(View.VISIBLE);

            new GetSettingTask().execute("https://www.api-host.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id);
        }
    }

    /**
     * Fades the prize image to 20 percent opacity while the user drags the list and restores it
     * when scrolling stops; the settling state leaves the opacity unchanged. onScrolled only
     * prints the direction.
     */
    public class CustomScrollListener extends RecyclerView.OnScrollListener {

        CustomScrollListener() {
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    imageView_prize.setAlpha(1.0f);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    imageView_prize.setAlpha(0.2f);
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            if (dy > 0) {
                System.out.println("Scrolled Downwards");

            } else if (dy < 0) {
                System.out.println("Scrolled Upwards");
            } else {
                System.out.println("No Vertical Scrolled");
            }
        }
    }

    /**
     * Fetches one page of campaigns from the URL in params[0], which already holds the page
     * number. Like the other two tasks, it turns a literal null body into an empty string and any
     * exception into a string starting with Exception, so onPostExecute, on the main thread, can
     * branch on the text alone.
     */
    private class LuckyCampListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A reload hides the empty and offline views and empties the list before any request,
            // so stale rows are gone while the spinner shows.
            if (restartMode) {
                progressBar_loading.setVisibility(View.VISIBLE);

                if (layout_no_data.getVisibility() == View.VISIBLE)
                    layout_no_data.setVisibility(View.GONE);

                if (layout_disconnected.getVisibility() == View.VISIBLE)
                    layout_disconnected.setVisibility(View.GONE);

                if (lclAdapter != null && luckyCampaignList.size() > 0) {
                    luckyCampaignList.clear();
                    lclAdapter.notifyDataSetChanged();
                }
            } else {
                // For a next page, a null row is appended as the loading footer when rows already
                // exist, and its insert notice is posted to the main thread's queue rather than
                // sent at once; onPostExecute removes that last row again.
                if (lclAdapter != null) {
                    if (luckyCampaignList.size() > 0) {
                        luckyCampaignList.add(null);
                        new Handler().post(() -> lclAdapter.notifyItemInserted(luckyCampaignList.size() - 1));
                    } else {
                        progressBar_loading.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar_loading.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                MCrypt mcrypt = new MCrypt();
                // The form body carries the hex of MCrypt's encryption of a fixed string as
                // payload, plus the device id, each URL encoded.
                String type_temp = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("API_PASSWORD_PLACEHOLDER")), "UTF-8");
                type_temp += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection urlConn = url.openConnection();
                // Both timeouts use UniversalVariable.second_15; setDoOutput turns the request
                // into a POST with the form as its body.
                urlConn.setConnectTimeout(UniversalVariable.second_15);
                urlConn.setReadTimeout(UniversalVariable.second_15);
                urlConn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream());
                wr.write(type_temp);
                wr.flush();

                StringBuilder sb = new StringBuilder();

                InputStream is = urlConn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                // The response lines are joined without separators before being parsed as JSON.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                wr.close();
                rd.close();

                // A body of exactly null becomes an empty string, which onPostExecute treats as
                // the end of the pages.
                return sb.toString().equals("null") ? "" : sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
                return "Exception: " + ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("lucky_list", result);

            // First undo what onPreExecute added: the footer row for a next page, or the spinner
            // when no row was showing.
            if (lclAdapter != null) {
                // rows that an overlapping reload added after this one cleared the list go too
                if (restartMode && luckyCampaignList.size() > 0) {
                    luckyCampaignList.clear();
                    lclAdapter.notifyDataSetChanged();
                }
                // After a reload the list is empty by this point, so only the spinner is hidden;
                // after a next-page fetch the last entry is the null footer, which is removed
                // before loading_status is cleared.
                if (luckyCampaignList.size() > 0) {
                    luckyCampaignList.remove(luckyCampaignList.size() - 1);
                    lclAdapter.notifyItemRemoved(luckyCampaignList.size());
                    lclAdapter.loading_status = false;
                } else {
                    progressBar_loading.setVisibility(View.GONE);
                }
            } else {
                progressBar_loading.setVisibility(View.GONE);
            }

            // An empty body ends paging without changing the views; a failed request swaps the
            // list for the offline view.
            if (result.trim().isEmpty()) {
                isPageContinueLoaded = false;
            } else if (result.startsWith("Exception")) {
                layout_refresh.setVisibility(View.GONE);
                layout_disconnected.setVisibility(View.VISIBLE);
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                isPageContinueLoaded = false;
            } else {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // Any status other than 1 leaves the views as they are. A string in data
                    // instead of an array means there are no campaigns.
                    if (resultObject.getString("status").equals("1")) {
                        if (resultObject.get("data") instanceof String) {
                            layout_no_data.setVisibility(View.VISIBLE);
                        } else {
                            JSONArray jArray = resultObject.getJSONArray("data");

                            if (jArray.length() > 0) {
                                isPageContinueLoaded = true;

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject object = jArray.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", object.getString("id"));
                                    map.put("banner", object.getString("banner"));
                                    map.put("thumbnails", object.getString("thumbnails"));
                                    // Start and end are joined into one display string, so a start
                                    // A and an end B give A - B.
                                    map.put("date_start", object.getString("date_start") + " - " + object.getString("date_end"));
                                    map.put("prize_on_off", object.getString("prize_on_off"));
                                    // Title and details may contain HTML and are flattened to
                                    // plain text; the flag form of fromHtml exists from Android N
                                    // on, and older devices use the single-argument call.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        map.put("title", Html.fromHtml(object.getString("title"), Html.FROM_HTML_MODE_LEGACY).toString());
                                        map.put("details", Html.fromHtml(object.getString("details"), Html.FROM_HTML_MODE_LEGACY).toString());
                                    } else {
                                        map.put("title", Html.fromHtml(object.getString("title")).toString());
                                        map.put("details", Html.fromHtml(object.getString("details")).toString());
                                    }

                                    // Campaign rows carry session, chances and status fields,
                                    // while shake-record rows carry only the record count; a key
                                    // missing for the current mode throws JSONException, which
                                    // ends parsing with the no-data view and a toast.
                                    if (!isInShakeMode) {
                                        map.put("current_session", object.getString("current_session"));
                                        map.put("current_chances", object.getString("current_chances"));
                                        map.put("next_session", object.getString("next_session"));
                                        map.put("next_chances", object.getString("next_chances"));
                                        map.put("status", object.getString("status"));
                                    } else {
                                        map.put("total_records", object.getString("total_records"));
                                    }

                                    JSONArray deliveryArrays = object.getJSONArray("delivery_options");
                                    StringBuilder sb = new StringBuilder();

                                    // Delivery options get a comma after each entry, so the two
                                    // options a and b give a,b, with a trailing comma, and an
                                    // empty array gives an empty string.
                                    for (int j = 0; j < deliveryArrays.length(); j++) {
                                        sb.append(deliveryArrays.get(j)).append(",");
                                    }
                                    map.put("delivery_options", sb.toString());
                                    luckyCampaignList.add(map);
                                }

                                // The adapter is created on the first page that has rows, with
                                // list mode 0 or 1 from isInShakeMode; later pages only notify it.
                                if (lclAdapter != null) {
                                    lclAdapter.notifyDataSetChanged();
                                } else {
                                    if (!isInShakeMode) {
                                        lclAdapter = new LuckyCampaignListAdapter(context, luckyCampaignList, 0);
                                    } else {
                                        lclAdapter = new LuckyCampaignListAdapter(context, luckyCampaignList, 1);
                                    }
                                    recyclerView_item_list.setAdapter(lclAdapter);
                                    onSetClickItemAction(lclAdapter);
                                }
                            } else {
                                // An empty page shows the no-data view only when nothing is
                                // listed, and steps loadPage back so the next scroll asks for the
                                // same page number again.
                                if (luckyCampaignList.size() <= 0) {
                                    layout_no_data.setVisibility(View.VISIBLE);
                                }
                                --loadPage;
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    layout_no_data.setVisibility(View.VISIBLE);
                    Toast.makeText(context, getResources().getString(R.string.data_exception), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Called when the settings request finishes without a network; it replaces the list with the
     * offline view, whose retry button reloads.
     */
    public void onNoWifiLayoutVisible() {

        layout_refresh.setVisibility(View.GONE);
        layout_disconnected.setVisibility(View.VISIBLE);

        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called by the adapter when it wants more rows. The last shown position is the first visible
     * one plus the visible child count: with 10 items, the first visible at 6 and 3 children, 6
     * plus 3 is 9, which equals 10 minus 1, so page loadPage plus one is fetched. When the end is
     * not reached, loading_status is set back to false.
     */
    @Override
    public void ScrollMore() {
        int visibleItemCount = llManager.getChildCount();
        int totalItemCount = llManager.findFirstVisibleItemPosition() + visibleItemCount;

        if (totalItemCount == lclAdapter.getItemCount() - 1) {
            // End has been reached
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                if (isPageContinueLoaded) {
                    // restartMode has to be false before the task starts, so that its pre and post
                    // steps page instead of clearing the list.
                    restartMode = false;
                    loadPage++;
                    new LuckyCampListTask().execute("https://www.api-host.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaigns/" + loadPage);
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } else {
            lclAdapter.loading_status = false;
        }
    }

    /**
     * Both modes need a non-blank name and email, an email accepted by EmailValidation and a name
     * longer than 2 characters; the length test counts the text before trimming, so leading or
     * trailing spaces count toward the 3. Mode 0 only sends the user to phone verification, whose
     * result calls back here in mode 1; mode 1 also needs a phone number and a network, and then
     * registers, with the address optional.
     */
    private void onHandleInfoSubmission(int mode, String intended_phone_number) {

        if (mode == 0) {
            if (!editText_participant_name.getText().toString().trim().isEmpty() && !editText_participant_email.getText().toString().trim().isEmpty()) {
                if (emailCheck.onCheckEmailValid(editText_participant_email.getText().toString().trim()) && editText_participant_name.getText().length() > 2) {
                    startActivityForResult(new Intent(context, ShakeAccVerifyPage.class), RESULT_RETURN_FROM_VERIFICATION);
                } else {
                    // Each failing check marks its own field, so both errors can show together.
                    if (!emailCheck.onCheckEmailValid(editText_participant_email.getText().toString().trim()))
                        editText_participant_email.setError("Please enter your email in valid form");

                    if (editText_participant_name.getText().length() <= 2)
                        editText_participant_name.setError("Please enter at least 3 characters for your name");
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.fill_in_uncompleted_notice), Toast.LENGTH_SHORT).show();
            }

        } else {

            if (!editText_participant_name.getText().toString().trim().isEmpty() && !editText_participant_email.getText().toString().trim().isEmpty() && !intended_phone_number.trim().isEmpty()) {
                if (emailCheck.onCheckEmailValid(editText_participant_email.getText().toString().trim()) && editText_participant_name.getText().length() > 2) {
                    if (CheckNetworkStatus.isNetworkAvailable(context)) {
                        // The task parameters are positional: URL, name, email, phone number and
                        // address, read as params 0 to 4.
                        new UpdateMemberTask().execute("https://www.api-host.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaign/member/register",
                                editText_participant_name.getText().toString().trim(),
                                editText_participant_email.getText().toString().trim(),
                                intended_phone_number, editText_participant_address.getText().toString().trim());
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!emailCheck.onCheckEmailValid(editText_participant_email.getText().toString().trim()))
                        editText_participant_email.setError("Please enter your email in valid form");

                    if (editText_participant_name.getText().length() <= 2)
                        editText_participant_name.setError("Please enter at least 3 characters for your name");
                }
            } else {
                Toast.makeText(context, getResources().getString(R.string.fill_in_uncompleted_notice), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers the member with the details from the sheet and the verified phone number, showing
     * the sheet's progress bar while it runs.
     */
    private class UpdateMemberTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar_update_info.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                MCrypt mcrypt = new MCrypt();
                // After the payload and device id, the form adds name, email, handphone and
                // address, each value URL encoded.
                String type_temp = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("API_PASSWORD_PLACEHOLDER")), "UTF-8");
                type_temp += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");
                type_temp += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8");
                type_temp += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8");
                type_temp += "&" + URLEncoder.encode("handphone", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8");
                type_temp += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8");

                URL url = new URL(params[0]);
                URLConnection urlConn = url.openConnection();
                urlConn.setConnectTimeout(UniversalVariable.second_15);
                urlConn.setReadTimeout(UniversalVariable.second_15);
                urlConn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream());
                wr.write(type_temp);
                wr.flush();

                StringBuilder sb = new StringBuilder();

                InputStream is = urlConn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                wr.close();
                rd.close();

                return sb.toString().equals("null") ? "" : sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
                return "Exception: " + ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressBar_update_info.setVisibility(View.GONE);
            // A null, failed or empty result only shows a toast; either way the screen reloads at
            // the end.
            if (result == null || result.startsWith("Exception") || result.trim().isEmpty()) {
                Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // On success both copies of the member status are set to 1, so checks made
                    // before the next settings response see a registered member, and the sheet's
                    // fields are emptied.
                    if (jObject.getString("status").equals("1")) {

                        MainActivity.member_status = "1";
                        member_status = "1";
                        nDialog.onSetNoticeDialogTitle("Successful", "Lucky shake campaign registration has successful");
                        Toast.makeText(context, jObject.getString("data"), Toast.LENGTH_SHORT).show();
                        editText_participant_name.setText("");
                        editText_participant_email.setText("");
                        editText_participant_address.setText("");

                    } else {
                        // A failure response is expected to carry an object under data with an
                        // error text; any other shape falls to the JSON catch.
                        JSONObject data_object = jObject.getJSONObject("data");
                        Toast.makeText(context, "Error(s): " + data_object.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.failed_reached_data), Toast.LENGTH_SHORT).show();
                }
            }

            // Reloading runs the settings request again, whose verification check then works from
            // the refreshed status.
            onLoadMainContent();
        }
    }

    /**
     * Three of the four request codes share one rule: a verification failure or a return to the
     * beginning reloads the screen and sets dialog_action_mode back to 0. Other result codes leave
     * the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_AFTER_RETURN) {
            // The row progress bar shown by onItemClick is hidden whatever the result.
            if (progress_bar_processing != null)
                progress_bar_processing.setVisibility(View.GONE);

            // Either code makes this screen reload its settings and list.
            if (resultCode == UniversalVariable.RESULT_VERIFIED_FAILED || resultCode == UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING) {
                onLoadMainContent();
                dialog_action_mode = 0;
            }
        } else if (requestCode == RESULT_RETURN_FROM_VERIFICATION) {
            // Only a successful verification that also carries a phone number sends the
            // registration straight away, using mode 1.
            if (resultCode == Activity.RESULT_OK) {
                submit_mode = 1;

                // A number from the verification screen is submitted at once with the sheet's
                // current fields; dialog_action_mode 1 then lets the notice dialog's cancel close
                // the sheet.
                if (data != null) {
                    dialog_action_mode = 1;
                    intended_phone_number = data.getStringExtra(ShakeAccVerifyPage.RETURN_PHONE_NUMBER);
                    onHandleInfoSubmission(submit_mode, intended_phone_number);
                } else {
                    Toast.makeText(context, "Number is missing", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Leaving verification without success puts the sheet back in mode 0, so the next
                // submit asks for verification again.
                submit_mode = 0;
            }
        } else if (requestCode == RESULT_UPDATE_INFO_PAGE) {

            if (resultCode == UniversalVariable.RESULT_VERIFIED_FAILED || resultCode == UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING) {
                onLoadMainContent();
                dialog_action_mode = 0;
            }
        } else if (requestCode == RESULT_LUCKY_MOMENT_PAGE) {
            if (resultCode == UniversalVariable.RESULT_VERIFIED_FAILED || resultCode == UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING) {
                onLoadMainContent();
                dialog_action_mode = 0;
            }
        }
    }

    /**
     * Registers this fragment as the notice dialog's cancel callback, which lands in
     * onCancelHandleListener.
     */
    private void onSetDialogAction(NoticeDialog nd) {
        nd.onGetCancelActionInterface(this);
    }

    /**
     * The details sheet is closed only in mode 1, after a verification returned a number;
     * otherwise cancelling the notice leaves it open.
     */
    @Override
    public void onCancelHandleListener() {
        if (dialog_action_mode == 1) dialog.dismiss();
    }

    /**
     * Membership flag shared by every instance of this class; the settings response and a
     * successful registration write it, and onDetectAccountVerified reads it for checks started by
     * clicks. It holds 0 until a response sets it.
     */
    static String member_status = "0";

    /**
     * Loads the merchant settings, adding the os type to the usual payload and device id. Its
     * result sets the theme colour and membership status, but the verification check and the page
     * 1 list request run afterwards whether or not the request worked.
     */
    private class GetSettingTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            try {
                MCrypt mcrypt = new MCrypt();
                String type_temp = URLEncoder.encode("payload", "UTF-8") + "=" + URLEncoder.encode(MCrypt.bytesToHex(mcrypt.encrypt("API_PASSWORD_PLACEHOLDER")), "UTF-8");
                type_temp += "&" + URLEncoder.encode("os_type", "UTF-8") + "=" + URLEncoder.encode("android", "UTF-8");
                type_temp += "&" + URLEncoder.encode("device_id", "UTF-8") + "=" + URLEncoder.encode(UniversalVariable.android_device_id, "UTF-8");

                URL url = new URL(params[0]);
                URLConnection urlConn = url.openConnection();
                urlConn.setConnectTimeout(UniversalVariable.second_15);
                urlConn.setReadTimeout(UniversalVariable.second_15);
                urlConn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConn.getOutputStream());
                wr.write(type_temp);
                wr.flush();

                StringBuilder sb = new StringBuilder();

                BufferedReader rd = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                wr.close();
                rd.close();

                return sb.toString().equals("null") ? "" : sb.toString();

            } catch (Exception ex) {
                ex.printStackTrace();
                return "Exception: " + ex.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("setting", result);

            // A failure only logs; color and both status fields keep their earlier values.
            if (result.trim().isEmpty() || result.startsWith("Exception")) {
                Log.i("exception", "true");
            } else {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    if (resultObject.getString("status").equals("1")) {
                        JSONObject dataObject = resultObject.getJSONObject("data");
                        // member_has_details feeds both this class's status and MainActivity's,
                        // which the check below reads with source 0.
                        color = dataObject.getString("mobile_theme");
                        member_status = dataObject.getString("member_has_details");
                        MainActivity.member_status = dataObject.getString("member_has_details");

                        // The header takes the theme colour at once; screens opened later get the
                        // same value through color.
                        layout_header_menu.setBackgroundColor(Color.parseColor(color));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs on every settings result, so a reload may open the details sheet or the
            // verification screen before the list arrives.
            onDetectAccountVerified(0);

            // The list request always asks for page 1 here; later pages come from ScrollMore.
            if (CheckNetworkStatus.isNetworkAvailable(context)) {
                new LuckyCampListTask().execute("https://www.api-host.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id + "/shake_campaigns/" + 1);
            } else {
                onNoWifiLayoutVisible();
            }
        }
    }
}
