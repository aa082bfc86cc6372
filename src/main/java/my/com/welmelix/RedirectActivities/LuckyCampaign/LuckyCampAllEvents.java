/*
 * Shows one lucky campaign as a header plus a tabbed ViewPager. onCreate reads the campaign's
 * intent extras, gives each tab fragment its own argument bundle, and fills a fragment list and a
 * matching title list for LCTabAdapter. Whether a "Campaign Prizes" tab exists depends on
 * prize_list_mode, and that shifts the page indices that onPageSelected switches on. Page changes
 * and onResume reach straight into the fragments to reload lists and to toggle FragCampaign's
 * isShaking flag. The gift icon opens LuckyMomentList, and its result codes are passed up to this
 * activity's caller.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.Helper.FontManager;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.LCTabAdapter;
import my.com.welmelix.UniversalVariable;

/**
 * FragCampaign calls back through onSwitchTab, which is why onSwitchToGameSession lives here.
 */
public class LuckyCampAllEvents extends AppCompatActivity implements View.OnClickListener, FragCampaign.onSwitchTab, ViewPager.OnPageChangeListener{

    TextView textView_back_action, textView_title, textView_un_menu;
    RelativeLayout layout_header_menu;
    TabLayout tab_layout;

    ViewPager viewPager_lucky_campaign;
    FragCampaign fragCampaign;
    GameSessionList gsList;
    FragShakeList fragShakeList;
    /**
     * Both fields are FragWinner instances; only fragPrizeList gets a "list_mode" argument of "1".
     */
    FragWinner fragWinner, fragPrizeList;
    LCTabAdapter lcTabAdapter;

    Typeface typefaceFa;
    Typeface typefaceIco;

    StatusBarCustom sbCustom;
    Bundle bundle;
    List<Fragment> fragList;
    List<String> tab_title;

    public static final String INTENT_LC_ID = "lc_id";
    public static final String INTENT_LC_PIC_URL = "lc_pic";
    public static final String INTENT_LC_TITLE = "lc_title";
    public static final String INTENT_LC_FULL_DATE = "lc_full_date";
    public static final String INTENT_LC_DETAILS = "lc_details";
    public static final String INTENT_LC_COLOR_CODE = "theme_color";
    public static final String INTENT_LC_DELIVERY_OPTIONS = "delivery_options_intent";
    public static final String INTENT_LC_PRIZE_MODE = "prize_list_mode";

    public static final int RESULT_PRIZE_REDEEM_FAILED = 2999;
    /**
     * Used as the request code when starting LuckyMomentList, and matched again in
     * onActivityResult.
     */
    public final int RESULT_PRIZE_CLAIM_VERIFIED = 1999;

    /**
     * The "" default for delivery_option_string only survives when there are no extras; otherwise
     * getString overwrites it, with null if the key is absent.
     */
    String lc_id, lc_pic_url, lc_title, lc_full_date, lc_details, theme_color_value, delivery_option_string="";
    public static final String INTENT_THEME_COLOR = "all_frag_color";

    String prize_list_mode="0";  //mode 1: campaign prize list tab is shown

    /**
     * The first time a tab is selected its fragment is fresh, so the flag skips onRestartAction;
     * every later selection of that tab reloads it.
     */
    boolean isFragSession1stSeen=true, isFragPrize1stSeen=true, isFragWinner1stSeen=true, isFragShake1stSeen=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_campaign_details);

        bundle = getIntent().getExtras();
        // With no extras, every campaign field stays null and prize_list_mode stays "0".
        if(bundle!=null){
            lc_id = bundle.getString(INTENT_LC_ID);
            lc_pic_url = bundle.getString(INTENT_LC_PIC_URL);
            lc_title = bundle.getString(INTENT_LC_TITLE);
            lc_full_date = bundle.getString(INTENT_LC_FULL_DATE);
            lc_details = bundle.getString(INTENT_LC_DETAILS);
            theme_color_value = bundle.getString(INTENT_LC_COLOR_CODE);
            delivery_option_string = bundle.getString(INTENT_LC_DELIVERY_OPTIONS);
            prize_list_mode = bundle.getString(INTENT_LC_PRIZE_MODE, "0");
        }
        // The status bar is only tinted when the colour string is non-blank.
        if(theme_color_value!=null&&!theme_color_value.trim().isEmpty()){
            sbCustom = new StatusBarCustom(this, theme_color_value);
        }

        layout_header_menu = (RelativeLayout)findViewById(R.id.layout_header_menu);
        textView_back_action = (TextView)findViewById(R.id.textView_back_action);
        textView_title = (TextView)findViewById(R.id.textView_title);
        textView_un_menu = (TextView)findViewById(R.id.textView_un_menu);

        tab_layout  = (TabLayout)findViewById(R.id.tab_layout);
        viewPager_lucky_campaign = (ViewPager)findViewById(R.id.viewPager_lucky_campaign);

        // Color.parseColor must accept the theme colour string, for example "#RRGGBB".
        layout_header_menu.setBackgroundColor(Color.parseColor(theme_color_value));
        typefaceFa =  FontManager.getTypeface(this, "fontawesome-webfont.ttf");
        typefaceIco = FontManager.getTypeface(this, "icofont.ttf");
        textView_back_action.setTypeface(typefaceFa);

        textView_title.setTextSize(15f);
        textView_title.setText(lc_title);

        textView_un_menu.setText(getResources().getString(R.string.fa_gift_ico));
        textView_un_menu.setTextSize(20f);
        textView_un_menu.setTypeface(typefaceIco);

        //set fragment into activity
        fragList = new ArrayList<>();
        tab_title = new ArrayList<>();

        fragCampaign = new FragCampaign();
        Bundle campaign_bundle = new Bundle();
        // These key strings are the ones the fragment reads, so a rename must be made on both
        // sides.
        campaign_bundle.putString("lc_details_pic", lc_pic_url);
        campaign_bundle.putString("lc_details_title", lc_title);
        campaign_bundle.putString("lc_details_date", lc_full_date);
        campaign_bundle.putString("lc_details_desc", lc_details);
        campaign_bundle.putString("lc_id", lc_id);
        campaign_bundle.putString(INTENT_THEME_COLOR, theme_color_value);
        campaign_bundle.putString("delivery_list_intent", delivery_option_string);
        fragCampaign.setArguments(campaign_bundle);

        fragList.add(fragCampaign);
        tab_title.add("Campaign");

        gsList = new GameSessionList();
        Bundle campaign_id_args = new Bundle();
        campaign_id_args.putString("campaign_id", lc_id);
        gsList.setArguments(campaign_id_args);
        fragList.add(gsList);
        tab_title.add("Game Sessions");

        // The mode is compared with equals, so any value other than "1" leaves out the prize tab.
        if(prize_list_mode.equals("1")){ //prize list
            fragPrizeList = new FragWinner();
            Bundle cam_prize_args = new Bundle();
            cam_prize_args.putString("cam_id", lc_id);
            cam_prize_args.putString("list_mode", "1");
            fragPrizeList.setArguments(cam_prize_args);
            fragList.add(fragPrizeList);
            tab_title.add("Campaign Prizes");
        }

        fragWinner = new FragWinner();
        Bundle cam_id_args = new Bundle();
        cam_id_args.putString("cam_id", lc_id);
        fragWinner.setArguments(cam_id_args);
        fragList.add(fragWinner);
        tab_title.add("Campaign Winners");

        fragShakeList = new FragShakeList();
        Bundle fragShakeArgs = new Bundle();
        fragShakeArgs.putString("intent_shake", lc_id);
        fragShakeArgs.putString("intent_record_cam_title", "-1");
        fragShakeList.setArguments(fragShakeArgs);
        fragList.add(fragShakeList);
        tab_title.add("Shake Records");

        lcTabAdapter = new LCTabAdapter(getSupportFragmentManager(), fragList, tab_title);

        viewPager_lucky_campaign.setAdapter(lcTabAdapter);
        tab_layout.setupWithViewPager(viewPager_lucky_campaign);

        textView_back_action.setOnClickListener(this);
        textView_un_menu.setOnClickListener(this);
        // Lets fragCampaign ask this activity to jump to the Game Sessions tab.
        fragCampaign.onSetSwitchAction(this);

        viewPager_lucky_campaign.addOnPageChangeListener(this);

        // With at most five pages, a limit of 4 keeps every page within reach of any position. The
        // fragments are then not torn down, so onPageSelected can call them directly.
        viewPager_lucky_campaign.setOffscreenPageLimit(4);

    }

    public void onReturnIntent(){
        // onActivityResult sends the same codes upward, so callers see one set of codes whether
        // the close starts here or in LuckyMomentList.
        setResult(UniversalVariable.RESULT_VERIFIED_FAILED, new Intent());
        finish();
    }

    /**
     * Closes with the back-to-beginning code, so the caller can react to it as well.
     */
    public void onReturnIntentFromRedeem(){
        setResult(UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        // No setResult is called here, so the caller gets the platform default, RESULT_CANCELED.
        if(v==textView_back_action){
            finish();
        }
        else if(v==textView_un_menu){
            // The theme colour is passed on so the moment list shows the same colour.
            Intent moment_intent = new Intent(this, LuckyMomentList.class);
            moment_intent.putExtra("theme_color", theme_color_value);
            startActivityForResult(moment_intent, RESULT_PRIZE_CLAIM_VERIFIED);
        }
    }

    @Override
    public void onSwitchToGameSession() {
        // Index 1 is Game Sessions in both modes, because the optional prize tab comes after it.
        viewPager_lucky_campaign.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The cases follow the page order built in onCreate. Case 4 can only occur in mode "1".
        // Every tab except 0 sets fragCampaign.isShaking to false.
        switch (position){
            case 0:
                fragCampaign.onLoadChancesInfo();
                // On returning to the campaign tab, shaking is only switched back on when the play
                // button shows exactly this text.
                if(fragCampaign.button_play_lucky_draw.getText().toString().equals("Just Keep Shaking!")) {
                    fragCampaign.isShaking = true;
                }
                break;
            case 1:
                if(isFragSession1stSeen){
                    isFragSession1stSeen = false;
                }
                else{
                    gsList.onRestartAction();
                }
                fragCampaign.isShaking = false;
                break;
            case 2:
                // In mode "1" page 2 is the prize list; otherwise it is the winners list.
                if(prize_list_mode.equals("1")){
                    if(isFragPrize1stSeen){
                        isFragPrize1stSeen = false;
                    }
                    else {
                        fragPrizeList.onRestartAction();
                    }
                    fragCampaign.isShaking = false;
                }
                else{
                    if(isFragWinner1stSeen){
                        isFragWinner1stSeen = false;
                    }
                    else {
                        fragWinner.onRestartAction();
                    }
                    fragCampaign.isShaking = false;
                }
                break;
            case 3:
                // In mode "1" page 3 is the winners list; otherwise it is the shake records, the
                // last page.
                if(prize_list_mode.equals("1")){
                    if(isFragWinner1stSeen){
                        isFragWinner1stSeen = false;
                    }
                    else {
                        fragWinner.onRestartAction();
                    }
                    fragCampaign.isShaking = false;
                }
                else{
                    if(isFragShake1stSeen){
                        isFragShake1stSeen = false;
                    }
                    else {
                        fragShakeList.onRestartAction();
                    }
                    fragCampaign.isShaking = false;
                }
                break;
            case 4:
                if(isFragShake1stSeen){
                    isFragShake1stSeen = false;
                }
                else {
                    fragShakeList.onRestartAction();
                }
                fragCampaign.isShaking = false;
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the campaign tab is touched on resume. FragCampaign.isFirstSeen is a static field,
        // so the first resume after it is set skips the reset for every instance.
        if(viewPager_lucky_campaign.getCurrentItem()==0) {
            if(FragCampaign.isFirstSeen){
                FragCampaign.isFirstSeen = false;
            }
            else {
                // If the fragment's dialog is still up, it is dismissed and the shake prompt is
                // shown again in place of the result layout.
                if (fragCampaign.dialog != null && fragCampaign.dialog.isShowing()) {
                    fragCampaign.dialog.dismiss();
                    fragCampaign.layout_shake_phone.setVisibility(View.VISIBLE);
                    fragCampaign.layout_shake_result.setVisibility(View.GONE);
                    // Shaking resumes only if remained_chances is not "-" and prac_chances is
                    // above zero. For example, remained_chances "3" with prac_chances 0 gives
                    // false.
                    fragCampaign.isShaking = !(fragCampaign.remained_chances.equals("-") || fragCampaign.prac_chances <= 0);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from LuckyMomentList are passed up with this activity's own codes. A failed
        // redeem becomes RESULT_VERIFIED_FAILED and RESULT_VERIFIED_BACK_TO_BEGINNING is passed on
        // unchanged; other codes keep this screen open.
        if(requestCode==RESULT_PRIZE_CLAIM_VERIFIED){
            if(resultCode==RESULT_PRIZE_REDEEM_FAILED){
                setResult(UniversalVariable.RESULT_VERIFIED_FAILED, new Intent());
                finish();
            }
            else if(resultCode==UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING){
                setResult(UniversalVariable.RESULT_VERIFIED_BACK_TO_BEGINNING, new Intent());
                finish();
            }
        }
    }
}
