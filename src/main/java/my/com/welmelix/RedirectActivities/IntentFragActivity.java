/*
 * Hosts one screen that reads a data-type string from its launching Intent and shows at most one
 * matching fragment in R.id.layout_fragment. onCreate goes through the same type switch twice. The
 * first pass copies type-specific extras into fields. The second builds an argument Bundle from
 * those fields, creates the fragment and commits it under a fixed tag. When extras are missing, or
 * the data-type key is missing or blank, a LuckyCampaignList is shown instead. An optional color
 * extra and MainActivity.theme_color decide how StatusBarCustom is built, and onSetIntentResult
 * closes the screen with the CRM_RETURN_TOKEN_FAILED result code.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import my.com.welmelix.FragmentActivity.FragmentLocate;
import my.com.welmelix.FragmentActivity.TimelineFrag;
import my.com.welmelix.MainActivity;
import my.com.welmelix.PublicClassCall.ActivityRequestCode;
import my.com.welmelix.PublicClassCall.StatusBarCustom;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.LuckyCampaign.FragShakeList;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LuckyCampaignList;

// activities redirect use for intent & fragments
public class IntentFragActivity extends FragmentActivity {

    /**
     * Shared by the contact-us and location types. Contact-us only ever sets it to 1, while
     * location copies "intent_mode" as sent, or 0 when that key is absent.
     */
    int contact_us_intent_mode = 0;
    /**
     * Starts as "" and is only replaced through getString with a "" default, so it is never null;
     * the contact-us branch of the second pass relies on this when it calls trim().
     */
    String branch_id_value = "";

    /**
     * Several of these keys are reused unchanged as fragment argument keys in the second pass, so
     * the fragment reads the same names the caller used.
     */
    public static final String INTENT_SERVICES_PAGE_MODE = "service_page_mode";
    public static final String INTENT_SERVICES_LIST_MODE = "service_list_mode";
    public static final String INTENT_SERVICES_GROUP_NAME = "service_under_group_name_intent";
    public static final String INTENT_SERVICES_LIST_ID = "service_id_intent";
    public static final String INTENT_SERVICES_TITLE = "services_title_intent";

    public static final String INTENT_DOWNLOAD_LIST_MODE = "download_list_mode";
    public static final String INTENT_DOWNLOAD_GROUP_NAME = "download_under_group_name_intent";
    public static final String INTENT_DOWNLOAD_LIST_ID = "download_id_intent";
    public static final String INTENT_DOWNLOAD_TITLE = "download_title_intent";
    public static final String INTENT_DOWNLOAD_PAGE_MODE = "download_page_mode";

    public static final String INTENT_CAREER_PAGE_MODE = "career_list_intent";
    public static final String INTENT_CAREER_TITLE = "career_title_intent";

    /**
     * Each service extra is read only behind a containsKey guard, so an absent key leaves these
     * defaults in place and the fragment gets "" or 0 rather than null.
     */
    String clicked_service_id = "";
    String service_group_name = "";
    int service_list_mode = 0;

    /**
     * Guarded the same way as the service fields, so absent download extras leave "" and 0.
     */
    String clicked_download_id = "";
    String download_group_name = "";
    int download_list_mode = 0;

    public static final String INTENT_VIDEO_PAGE_MODE = "video_list_intent";
    public static final String INTENT_VIDEO_TITLE = "video_title_intent";

    public static final String INTENT_NEWS_TITLE = "news_title_intent";
    public static final String INTENT_NEWS_TITLE_2 = "news_title_intent_2";

    public static final String INTENT_GALLERY_TITLE = "gallery_title_intent";

    /**
     * Stays null unless a search-type intent carries "intent_query"; the search branch builds
     * arguments only when it is non-null.
     */
    String query_from_intent;

    String service_title = "";

    /**
     * The career, video, news and gallery titles start as "" but are read without a containsKey
     * guard. A missing extra therefore replaces the default with null, and that null is put into
     * the fragment arguments as it is.
     */
    String career_title = "";

    String video_title = "";

    String download_title = "";

    String news_title = "";

    String gallery_title = "";

    int timeline_mode = 0;

    /**
     * The tags let a fragment be found again with FragmentManager.findFragmentByTag.
     * LuckyCampaignList is added under either TAG_FRAG_LUCKY_CAM_LIST or
     * TAG_FRAG_LUCKY_CAM_RECORDS_LIST, depending on the type.
     */
    public static final String TAG_FRAG_ALL_SERVICES = "frag_all_services";
    public static final String TAG_FRAG_CRM_PAGE = "frag_crm_page";


    public static final String TAG_FRAG_DOWNLOADS = "frag_all_downloads";
    public static final String TAG_FRAG_CAREERS = "frag_all_careers";
    public static final String TAG_FRAG_VIDEOS = "frag_all_videos";
    public static final String TAG_FRAG_SEARCH_PRO = "frag_search_product";
    public static final String TAG_FRAG_TIMELINE = "frag_timeline";
    public static final String TAG_FRAG_LOCATION = "frag_location";
    public static final String TAG_FRAG_LUCKY_CAM_LIST = "lucky_frag"; // call luckyCampaignList
    public static final String TAG_FRAG_LUCKY_CAM_RECORDS_LIST = "shake_frag"; // call luckyCampaignList
    public static final String TAG_FRAG_USER_RECORDS_LIST = "shake_list_frag"; // get user shake list
    public static final String TAG_FRAG_RECORD = "frag_record";
    public static final String TAG_FRAG_NOTIFICATION = "frag_notification";
    public static final String TAG_FRAG_CONTACT_US = "frag_contact_us";
    public static final String TAG_FRAG_NEWS_LIST = "frag_latest_news_list";
    public static final String TAG_FRAG_NEWS_LIST_2 = "frag_latest_news_list_2";
    public static final String TAG_FRAG_GALLERY_LIST = "frag_gallery_list";

    public static final String INTENT_TIMELINE_MODE = "timeline_mode";


    /**
     * Its value picks the branch in both switches of onCreate and is compared exactly against the
     * TYPE_ constants below.
     */
    public static final String INTENT_DATA_TYPE = "data_type";

    /**
     * TYPE_CRM_PAGE matches in both switches but adds no fragment. TYPE_FRAG_SHAKE_RECORD and
     * TYPE_FRAG_CAM_LIST have no case in the first switch, so they read no extras.
     */
    public static final String TYPE_CRM_PAGE = "crm_page";
    public static final String TYPE_LATEST_NEWS = "latest_news_intent";
    public static final String TYPE_LATEST_NEWS_2 = "latest_news_intent_2";
    public static final String TYPE_NATIVE_SERVICES = "all_services";
    public static final String TYPE_NATIVE_DOWNLOADS = "downloads";
    public static final String TYPE_NATIVE_CAREERS = "careers";
    public static final String TYPE_NATIVE_VIDEOS = "videos";
    public static final String TYPE_RECORD_LIST = "record_list_intent";
    public static final String TYPE_SEARCH_PRO = "search_pro_intent";
    public static final String TYPE_NOTIFICATION = "notification_intent";
    public static final String TYPE_USER_CONTACT_US = "contact_us";
    public static final String TYPE_LOCATION = "location_intent";
    public static final String TYPE_TIMELINE = "timeline_intent";
    public static final String TYPE_USER_SHAKE_RECORD_LIST = "user_shake_record";
    public static final String TYPE_GALLERY_PAGE = "gallery_page";
    public static final String TYPE_FRAG_SHAKE_RECORD = "shake_record";
    public static final String TYPE_FRAG_CAM_LIST = "shake_cam_list";

    public static final String INTENT_NEWS_FROM_CRM = "crm_news";

    public static final String INTENT_LOCATE_US_TITLE = "locate_us_title_intent";
    String locate_us_alt_title = "";

    /**
     * Holds the launching Intent's extras, or null when it has none; inside the videos case a
     * local Bundle of the same name hides this field.
     */
    Bundle bundle;
    String data_type;

    /**
     * Set only for TYPE_USER_SHAKE_RECORD_LIST and forwarded to FragShakeList; each is null when
     * its extra is absent.
     */
    String cam_title, cam_id;

    /**
     * A missing extra gives list_mode 0 and record_mode_title null, and both are forwarded under
     * the same literal keys they were read from.
     */
    int list_mode;
    String record_mode_title;

    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;

    /**
     * Stays null when neither MainActivity.theme_color nor a non-blank color extra is present.
     */
    StatusBarCustom sbCustom;
    /**
     * Read for any data type, even without the data-type key, and also forwarded to FragShakeList
     * under "theme_color".
     */
    String color_string;

    /**
     * Assigned only in the TYPE_FRAG_CAM_LIST branch; the two fallback branches use a local
     * LuckyCampaignList, so the field stays null for them.
     */
    LuckyCampaignList lcl;

    // color intent def : for theme color
    public static final String INTENT_CAM_COLOR_CODE = "color_intent";

    public static final String INTENT_CAM_ID_FOR_SHAKE_RECORD = "intent_shake_record";
    public static final String INTENT_CAM_TITLE_FOR_SHAKE_RECORD = "intent_cam_title_for_record_list";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the R.id.layout_fragment container that every add() below targets,
        // so it must be set before the transaction runs.
        setContentView(R.layout.layout_load_frag);

        // getExtras returns null when the intent carries no extras, which sends the second pass to
        // the LuckyCampaignList fallback.
        bundle = getIntent().getExtras();

        if (bundle != null) {
            data_type = bundle.getString(INTENT_DATA_TYPE);

            // data_type is already null when the key is absent; a present key with a null or blank
            // value still skips the switch through the check below.
            if (bundle.containsKey(INTENT_DATA_TYPE)) {

                if (data_type != null && !data_type.trim().isEmpty()) {

                    // A switch on a null String throws NullPointerException, which is why the null
                    // check above has to come first.
                    switch (data_type) {
                        case TYPE_CRM_PAGE:
                            break;
                        case TYPE_LATEST_NEWS:
                            news_title = bundle.getString(INTENT_NEWS_TITLE);
                            break;
                        case TYPE_LATEST_NEWS_2:
                            news_title = bundle.getString(INTENT_NEWS_TITLE_2);
                            break;
                        case TYPE_NATIVE_DOWNLOADS:
                            // Each download extra is copied only when its key exists, so absent
                            // ones keep "" or 0.
                            if (bundle.containsKey(INTENT_DOWNLOAD_LIST_ID)) {
                                clicked_download_id = bundle.getString(INTENT_DOWNLOAD_LIST_ID);
                            }
                            if (bundle.containsKey(INTENT_DOWNLOAD_LIST_MODE)) {
                                download_list_mode = bundle.getInt(INTENT_DOWNLOAD_LIST_MODE);
                            }
                            if (bundle.containsKey(INTENT_DOWNLOAD_GROUP_NAME)) {
                                download_group_name = bundle.getString(INTENT_DOWNLOAD_GROUP_NAME);
                            }
                            if (bundle.containsKey(INTENT_DOWNLOAD_TITLE)) {
                                download_title = bundle.getString(INTENT_DOWNLOAD_TITLE);
                            }
                            break;
                        case TYPE_NATIVE_SERVICES:
                            if (bundle.containsKey(INTENT_SERVICES_LIST_ID)) {
                                clicked_service_id = bundle.getString(INTENT_SERVICES_LIST_ID);
                            }

                            if (bundle.containsKey(INTENT_SERVICES_LIST_MODE)) {
                                service_list_mode = bundle.getInt(INTENT_SERVICES_LIST_MODE);
                            }

                            if (bundle.containsKey(INTENT_SERVICES_GROUP_NAME)) {
                                service_group_name = bundle.getString(INTENT_SERVICES_GROUP_NAME);
                            }
                            if (bundle.containsKey(INTENT_SERVICES_TITLE)) {
                                service_title = bundle.getString(INTENT_SERVICES_TITLE);
                            }
                            break;
                        case TYPE_NATIVE_CAREERS:
                            // Unguarded: a missing career title sets career_title to null.
                            career_title = bundle.getString(INTENT_CAREER_TITLE);
                            break;
                        case TYPE_NATIVE_VIDEOS:
                            video_title = bundle.getString(INTENT_VIDEO_TITLE);

                            break;
                        case TYPE_RECORD_LIST:
                            // getInt yields 0 and getString yields null for missing keys, and
                            // these values are passed on to RecordGetListPage unchanged.
                            list_mode = bundle.getInt("record_list");
                            record_mode_title = bundle.getString("record_title");

                            break;
                        case TYPE_SEARCH_PRO:
                            // Stays null when absent, and then SearchProducts is added with no
                            // arguments.
                            query_from_intent = bundle.getString("intent_query");
                            break;
                        case TYPE_NOTIFICATION:
                            break;
                        case TYPE_USER_CONTACT_US:
                            // getInt gives 0 for a missing key. The mode and branch id are copied
                            // only when the caller sent exactly 1, so contact_us_intent_mode stays
                            // 0 otherwise; a missing branch id stays "".
                            int contact_et_mode = bundle.getInt("intent_mode");

                            if (contact_et_mode == 1) {
                                contact_us_intent_mode = bundle.getInt("intent_mode");
                                branch_id_value = bundle.getString("branch_id_intent", "");
                            }

                            break;
                        case TYPE_LOCATION:
                            // Copied whatever its value, with 0 for a missing key; the second pass
                            // builds location arguments only when the result is non-zero.
                            contact_us_intent_mode = bundle.getInt("intent_mode");

                            // get title
                            if (bundle.containsKey(INTENT_LOCATE_US_TITLE)) {
                                // The title is kept only when its key exists, but it is forwarded
                                // only when the mode above is non-zero.
                                locate_us_alt_title = bundle.getString(INTENT_LOCATE_US_TITLE);
                            }
                            break;
                        case TYPE_TIMELINE:
                            // A missing mode gives 0, which TimelineFrag still receives, because
                            // the timeline branch always sets arguments.
                            timeline_mode = bundle.getInt(INTENT_TIMELINE_MODE);
                            break;
                        case TYPE_GALLERY_PAGE:
                            gallery_title = bundle.getString(INTENT_GALLERY_TITLE);
                            break;

                        case TYPE_USER_SHAKE_RECORD_LIST:
                            // Both are null when their extras are absent and are forwarded to
                            // FragShakeList as they are.
                            cam_id = bundle.getString(INTENT_CAM_ID_FOR_SHAKE_RECORD);
                            cam_title = bundle.getString(INTENT_CAM_TITLE_FOR_SHAKE_RECORD);

                            break;
                    }
                }
            }

            // Runs for every intent that has extras, whatever data_type holds.
            if(bundle.containsKey(INTENT_CAM_COLOR_CODE)) {
                color_string = bundle.getString(INTENT_CAM_COLOR_CODE);
                Log.i("color_theme", color_string);

            } else {
                Log.i("color_theme", "no");
            }

        }

        // change color depends on theme
        if(MainActivity.theme_color != null) {
            // MainActivity.theme_color takes precedence: when it is set, the one-argument
            // constructor is used and a color extra is ignored here, though FragShakeList still
            // receives it. This code runs before the recreation return, so the status bar is set
            // up on every creation.
            sbCustom = new StatusBarCustom(IntentFragActivity.this);
        } else if(color_string != null && !color_string.trim().isEmpty()) {
            sbCustom = new StatusBarCustom(IntentFragActivity.this, color_string);
        }

        // A recreated activity (after rotation, for example) gets its fragment back from the saved
        // state, so none is added again.
        if (savedInstanceState != null) return;

        // transaction
        fragmentManager = getSupportFragmentManager();
        // A single transaction serves all branches, and each branch adds and commits at most one
        // fragment. TYPE_CRM_PAGE, or a non-blank type that matches no case, leaves it uncommitted
        // with nothing added.
        fragmentTransaction = fragmentManager.beginTransaction();

        // Repeats the first pass's checks. Both else branches fall back to LuckyCampaignList, so a
        // missing bundle, missing key or blank type all end on the campaign list.
        if (bundle != null && bundle.containsKey(INTENT_DATA_TYPE)) {
            if (data_type != null && !data_type.trim().isEmpty()) {

                switch (data_type) {
                    case TYPE_CRM_PAGE:
                        break;
                    case TYPE_LATEST_NEWS:
                        NativeNewsList newsList = new NativeNewsList();
                        Bundle news_bundle = new Bundle();
                        // The title goes under "intent_frag_news_tab_title" with a flag of 1.
                        // NativeNews2 below gets the same two keys and differs only in class and
                        // tag.
                        news_bundle.putString("intent_frag_news_tab_title",news_title);
                        news_bundle.putInt("intent_frag_news", 1);
                        newsList.setArguments(news_bundle);

                        fragmentTransaction
                                .add(R.id.layout_fragment, newsList, TAG_FRAG_NEWS_LIST).commit();
                        break;
                    case TYPE_LATEST_NEWS_2:
                        NativeNews2 news2_list = new NativeNews2();

                        Bundle news2_bundle = new Bundle();
                        news2_bundle.putString("intent_frag_news_tab_title",news_title);
                        news2_bundle.putInt("intent_frag_news", 1);
                        news2_list.setArguments(news2_bundle);

                        fragmentTransaction
                                .add(R.id.layout_fragment, news2_list, TAG_FRAG_NEWS_LIST_2).commit();
                        break;
                    case TYPE_GALLERY_PAGE:
                        NativeGalleryList galleryList = new NativeGalleryList();

                        Bundle gallery_bundle = new Bundle();
                        // The gallery fragment always receives 1 under "intent_frag_gallery",
                        // along with the title, which may be null.
                        gallery_bundle.putInt("intent_frag_gallery", 1);
                        gallery_bundle.putString("intent_gallery_title",gallery_title);

                        galleryList.setArguments(gallery_bundle);
                        fragmentTransaction
                                .add(R.id.layout_fragment, galleryList, TAG_FRAG_GALLERY_LIST).commit();

                        break;
                    case TYPE_NATIVE_SERVICES:
                        ServiceGroupNList serviceGroupList = new ServiceGroupNList();

                        // pass bundle to frag
                        Bundle pass_bundle = new Bundle();
                        pass_bundle.putString(INTENT_SERVICES_LIST_ID, clicked_service_id);
                        // The page mode is always 1 from this screen; the id, list mode, group
                        // name and title come from the first pass, or keep their defaults.
                        pass_bundle.putInt(INTENT_SERVICES_PAGE_MODE, 1);
                        pass_bundle.putInt(INTENT_SERVICES_LIST_MODE, service_list_mode);
                        pass_bundle.putString(INTENT_SERVICES_GROUP_NAME, service_group_name);
                        pass_bundle.putString(INTENT_SERVICES_TITLE, service_title);

                        serviceGroupList.setArguments(pass_bundle);

                        fragmentTransaction
                                .add(R.id.layout_fragment, serviceGroupList, TAG_FRAG_ALL_SERVICES).commit();
                        break;
                    case TYPE_NATIVE_DOWNLOADS:
                        DownloadGroupNList downloadGroupNList = new DownloadGroupNList();


                        Bundle download_bundle = new Bundle();
                        download_bundle.putString(INTENT_DOWNLOAD_LIST_ID, clicked_download_id);
                        // Built the same way as the services arguments: page mode fixed at 1, with
                        // the other values taken from the guarded first-pass reads.
                        download_bundle.putInt(INTENT_DOWNLOAD_PAGE_MODE, 1);
                        download_bundle.putInt(INTENT_DOWNLOAD_LIST_MODE, download_list_mode);
                        download_bundle.putString(INTENT_DOWNLOAD_GROUP_NAME, download_group_name);
                        download_bundle.putString(INTENT_DOWNLOAD_TITLE, download_title);

                        downloadGroupNList.setArguments(download_bundle);

                        fragmentTransaction
                                .add(R.id.layout_fragment, downloadGroupNList, TAG_FRAG_DOWNLOADS)
                                .commit();

                        break;
                    case TYPE_NATIVE_CAREERS:
                        JobVacancyList jobVacancyList = new JobVacancyList();

                        Bundle pass_bun = new Bundle();
                        // The career page mode is fixed at 1, and the title may be null when the
                        // extra was missing.
                        pass_bun.putInt(INTENT_CAREER_PAGE_MODE, 1);
                        pass_bun.putString(INTENT_CAREER_TITLE, career_title);

                        jobVacancyList.setArguments(pass_bun);
                        fragmentTransaction
                                .add(R.id.layout_fragment, jobVacancyList, TAG_FRAG_CAREERS).commit();

                        break;
                    case TYPE_NATIVE_VIDEOS:
                        VideoList videoList = new VideoList();


                        // From here to the end of this case, bundle means this new local, not the
                        // intent extras held in the field.
                        Bundle bundle = new Bundle();
                        bundle.putInt(INTENT_VIDEO_PAGE_MODE, 1);
                        bundle.putString(INTENT_VIDEO_TITLE, video_title);

                        videoList.setArguments(bundle);
                        fragmentTransaction
                                .add(R.id.layout_fragment, videoList, TAG_FRAG_VIDEOS).commit();


                        break;
                    case TYPE_RECORD_LIST:

                        Bundle bun = new Bundle();
                        // The keys read in the first pass are reused, so RecordGetListPage sees
                        // the caller's values under the same names.
                        bun.putInt("record_list", list_mode);
                        bun.putString("record_title", record_mode_title);

                        RecordGetListPage recordGetListPage = new RecordGetListPage();
                        recordGetListPage.setArguments(bun);

                        fragmentTransaction
                                .add(R.id.layout_fragment, recordGetListPage, TAG_FRAG_RECORD).commit();

                        break;
                    case TYPE_SEARCH_PRO:

                        SearchProducts searchProducts = new SearchProducts();
                        // Without a query the fragment is added with no arguments at all, not with
                        // an empty Bundle.
                        if (query_from_intent != null) {
                            Bundle search_bun = new Bundle();
                            search_bun.putString("intent_query", query_from_intent);

                            searchProducts.setArguments(search_bun);
                        }
                        fragmentTransaction
                                .add(R.id.layout_fragment, searchProducts, TAG_FRAG_SEARCH_PRO).commit();


                        break;
                    case TYPE_NOTIFICATION:
                        NotificationList notiList = new NotificationList();

                        fragmentTransaction
                                .add(R.id.layout_fragment, notiList, TAG_FRAG_NOTIFICATION).commit();
                        break;
                    case TYPE_USER_CONTACT_US:
                        ContactUsNative usNative = new ContactUsNative();

                        // Arguments are set only for a non-blank branch id. For example, mode 1
                        // with branch "B" gives {branch_id_intent:"B", intent_mode:1}, while a
                        // mode other than 1 leaves the branch at "", so no arguments are set.
                        if (!branch_id_value.trim().isEmpty()) {
                            Bundle contact_bun = new Bundle();
                            contact_bun.putString("branch_id_intent", branch_id_value);
                            contact_bun.putInt("intent_mode", 1);

                            usNative.setArguments(contact_bun);
                        }

                        fragmentTransaction.add(R.id.layout_fragment, usNative, TAG_FRAG_CONTACT_US).commit();

                        break;
                    case TYPE_LOCATION:
                        FragmentLocate fragmentLocate = new FragmentLocate();

                        // Example: mode 2 with title "T" gives {intent_mode:2,
                        // intent_locate_alt_name:"T"}, while mode 0 sets no arguments and drops
                        // any title.
                        if (contact_us_intent_mode != 0) {
                            Bundle location_bun = new Bundle();
                            location_bun.putInt("intent_mode", contact_us_intent_mode);

                            if (!locate_us_alt_title.trim().isEmpty()) {
                                location_bun.putString("intent_locate_alt_name", locate_us_alt_title);
                            }

                            fragmentLocate.setArguments(location_bun);
                        }

                        fragmentTransaction
                                .add(R.id.layout_fragment, fragmentLocate, TAG_FRAG_LOCATION).commit();

                        break;
                    case TYPE_TIMELINE:

                        TimelineFrag timelineFrag = new TimelineFrag();
                        Bundle time_bundle = new Bundle();
                        // The mode from the first pass is always forwarded, including the default
                        // 0.
                        time_bundle.putInt(INTENT_TIMELINE_MODE, timeline_mode);
                        timelineFrag.setArguments(time_bundle);

                        fragmentTransaction.add(R.id.layout_fragment, timelineFrag, TAG_FRAG_TIMELINE).commit();

                        break;
                    case TYPE_USER_SHAKE_RECORD_LIST:
                        FragShakeList userFragShakeList = new FragShakeList();
                        Bundle cam_bundleRecord = new Bundle();
                        cam_bundleRecord.putString("intent_shake", cam_id);
                        cam_bundleRecord.putString("intent_record_cam_title", cam_title);

                        // This may be null when no color extra was sent; that null is still put
                        // into the Bundle.
                        cam_bundleRecord.putString("theme_color", color_string);

                        userFragShakeList.setArguments(cam_bundleRecord);

                        fragmentTransaction.add(R.id.layout_fragment, userFragShakeList, TAG_FRAG_USER_RECORDS_LIST).commit();


                        break;

                    case TYPE_FRAG_CAM_LIST:
                        // start directly in campaign list
                        lcl = new LuckyCampaignList();

                        fragmentTransaction
                                .add(R.id.layout_fragment, lcl, TAG_FRAG_LUCKY_CAM_LIST).commit();
                        break;
                    case TYPE_FRAG_SHAKE_RECORD:
                        // start directly in campaign list
                        LuckyCampaignList shakeRecordList = new LuckyCampaignList();

                        Bundle shake_bundle = new Bundle();
                        // Passes TYPE_FRAG_SHAKE_RECORD itself as the value of
                        // "intent_shake_mode", and the fragment is added under the records-list
                        // tag instead of the campaign-list tag.
                        shake_bundle.putString("intent_shake_mode", TYPE_FRAG_SHAKE_RECORD);

                        shakeRecordList.setArguments(shake_bundle);
                        fragmentTransaction
                                .add(R.id.layout_fragment, shakeRecordList, TAG_FRAG_LUCKY_CAM_RECORDS_LIST).commit();
                        break;
                }

            } else {
                // Reached when the data-type key exists but its value is null or blank.
                LuckyCampaignList campaignList = new LuckyCampaignList();

                fragmentTransaction
                        .add(R.id.layout_fragment, campaignList, TAG_FRAG_LUCKY_CAM_LIST).commit();
            }
        } else {
            // Reached when the intent has no extras or lacks the data-type key.
            LuckyCampaignList campaignList = new LuckyCampaignList();

            fragmentTransaction
                    .add(R.id.layout_fragment, campaignList, TAG_FRAG_LUCKY_CAM_LIST).commit();
        }

    }

    // set the failed-token result and close
    public void onSetIntentResult() {
        // The empty Intent carries no extras, so the launching activity's onActivityResult sees
        // only the result code.
        Intent intent = new Intent();
        setResult(ActivityRequestCode.CRM_RETURN_TOKEN_FAILED, intent);
        finish();
    }

}
