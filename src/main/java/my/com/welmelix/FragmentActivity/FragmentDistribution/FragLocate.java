/*
 * Turns an ordered list of page codes into the matching list of Fragment instances for a tabbed
 * screen, with one fragment per code in the same order. A companion list of tab titles, read by
 * the same index, supplies the title argument for the pages that show one. The held Context is
 * used only to resolve string resources for the two record pages. Codes it does not recognise fall
 * through to a web view fragment that is told its own tab index. Each call builds fresh fragment
 * objects, so the caller gets a new list every time.
 */
package my.com.welmelix.FragmentActivity.FragmentDistribution;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import my.com.welmelix.FragmentActivity.FragmentLocate;
import my.com.welmelix.FragmentActivity.FragmentMore;
import my.com.welmelix.FragmentActivity.FragmentMore2;
import my.com.welmelix.FragmentActivity.FragmentMore3;
import my.com.welmelix.FragmentActivity.FragmentMore4;
import my.com.welmelix.FragmentActivity.FragmentWebView;
import my.com.welmelix.FragmentActivity.TimelineFrag;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.ContactUsNative;
import my.com.welmelix.RedirectActivities.DownloadGroupNList;
import my.com.welmelix.RedirectActivities.JobVacancyList;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LuckyCampaignList;
import my.com.welmelix.RedirectActivities.NativeGalleryList;
import my.com.welmelix.RedirectActivities.NativeNews2;
import my.com.welmelix.RedirectActivities.NativeNewsList;
import my.com.welmelix.RedirectActivities.NotificationList;
import my.com.welmelix.RedirectActivities.RecordGetListPage;
import my.com.welmelix.RedirectActivities.SearchProducts;
import my.com.welmelix.RedirectActivities.ServiceGroupNList;
import my.com.welmelix.RedirectActivities.VideoList;

public class FragLocate {
    /**
     * Needed only to look up the localized titles in the rsl_1 and ril_1 branches.
     */
    private Context context;

    public FragLocate(Context context) {
        this.context = context;
    }

    //  FRAGMENT TAB LIST
    public List<Fragment> onSetFragmentToTab(List<String> fragmentList, List<String> tab_title) {
        // The result has exactly one entry per element of fragmentList, so its size and order
        // match the input; e.g. codes [ln_1, xyz, ml_1] give [NativeNewsList, FragmentWebView with
        // id 1, FragmentMore].
        List<Fragment> list = new ArrayList<>();

        // tab_title is read with the same index i in the branches that use it, so it must be at
        // least as long as fragmentList wherever those codes appear, otherwise get(i) throws
        // IndexOutOfBoundsException.
        for(int i = 0; i < fragmentList.size(); i++) {
            // A switch on a String calls hashCode on it, so a null entry in fragmentList throws
            // NullPointerException instead of reaching default.
            switch (fragmentList.get(i)) {
                //  LATEST NEWS 1
                case "ln_1":
                    NativeNewsList news = new NativeNewsList();
                    Bundle newsBundle = new Bundle();
                    // Both news variants receive the same keys with the int flag 0, so they differ
                    // only in which fragment class reads them.
                    newsBundle.putInt("intent_frag", 0);
                    newsBundle.putString("intent_frag_news_tab_title", tab_title.get(i));
                    news.setArguments(newsBundle);
                    list.add(news);
                    break;
                //  LATEST NEWS 2
                case "ln_2":
                    NativeNews2 news2 = new NativeNews2();
                    Bundle news2Bundle = new Bundle();
                    news2Bundle.putInt("intent_frag", 0);
                    news2Bundle.putString("intent_frag_news_tab_title", tab_title.get(i));
                    news2.setArguments(news2Bundle);
                    list.add(news2);
                    break;
                //  GALLERY PAGE
                case "pg_1":
                // A tab whose code is exactly the address held in the constant at the end of the
                // class opens the native gallery instead of falling through to a web view.
                case TAG_PHOTO_ALBUM_IN_URL:
                    NativeGalleryList gallery = new NativeGalleryList();
                    Bundle galleryBundle = new Bundle();
                    galleryBundle.putInt("intent_frag_gallery", 0);
                    galleryBundle.putString("intent_gallery_title", tab_title.get(i));
                    gallery.setArguments(galleryBundle);
                    list.add(gallery);
                    break;
                //  SEARCH PRODUCTS PAGE
                case "sl_1":
                    SearchProducts searchProducts = new SearchProducts();
                    list.add(searchProducts);
                    break;
                //  SHAKE LUCKY CAMPAIGN
                case "sc_1":
                    LuckyCampaignList campaignList = new LuckyCampaignList();
                    Bundle shakeBundle = new Bundle();
                    // Stored as a String, so getInt on this key would return its default rather
                    // than 1.
                    shakeBundle.putString ("load_shake_mode", "1");
                    campaignList.setArguments(shakeBundle);
                    list.add(campaignList);
                    break;
                //  SERVICE GROUPING LIST
                case "as_1":
                    ServiceGroupNList serviceGroupNList = new ServiceGroupNList();
                    Bundle serviceBundle = new Bundle();
                    serviceBundle.putString("services_title_intent", tab_title.get(i));
                    serviceGroupNList.setArguments(serviceBundle);
                    list.add(serviceGroupNList);
                    break;
                //  CAREER PAGE
                case "cl_1":
                    JobVacancyList vacancyList = new JobVacancyList();
                    Bundle careerBundle = new Bundle();
                    careerBundle.putString("career_title_intent", tab_title.get(i));
                    vacancyList.setArguments(careerBundle);
                    list.add(vacancyList);
                    break;
                //  VIDEOS PLAYLISTS PAGE
                case "vl_1":
                    VideoList videoList = new VideoList();
                    Bundle videoBundle = new Bundle();
                    videoBundle.putString("video_title_intent", tab_title.get(i));
                    videoList.setArguments(videoBundle);
                    list.add(videoList);
                    break;
                //  DOWNLOAD PAGE
                case "dl_1":
                    DownloadGroupNList groupNList = new DownloadGroupNList();
                    Bundle downloadBundle = new Bundle();
                    downloadBundle.putString("download_title_intent", tab_title.get(i));
                    groupNList.setArguments(downloadBundle);
                    list.add(groupNList);
                    break;
                //  CONTACTUS1
                case "cu_1":
                    ContactUsNative contactUsNative = new ContactUsNative();
                    Bundle contactBundle = new Bundle();
                    // No tab title is passed for the contact page; it gets an int mode of 0 and a
                    // string flag instead.
                    contactBundle.putInt("intent_mode", 0);
                    contactBundle.putString("contact_intent", "1");
                    contactUsNative.setArguments(contactBundle);
                    list.add(contactUsNative);
                    break;
                //  NOTIFICATION LIST
                case "nl_1":
                    NotificationList notificationList = new NotificationList();
                    Bundle notificationBundle = new Bundle();
                    notificationBundle.putInt("intent_frag_news", 0);
                    notificationList.setArguments(notificationBundle);
                    list.add(notificationList);
                    break;
                //  LOCATION FRAG
                case "ll_1":
                    // The location page, the four more-menu pages, search and timeline are all
                    // created without arguments.
                    FragmentLocate locate = new FragmentLocate();
                    list.add(locate);
                    break;
                //  MORE MENU 1
                case "ml_1":
                    FragmentMore more = new FragmentMore();
                    list.add(more);
                    break;
                //  MORE MENU 2
                case "ml_2":
                    FragmentMore2 more2 = new FragmentMore2();
                    list.add(more2);
                    break;
                //  MORE MENU 3
                case "ml_3":
                    FragmentMore3 more3 = new FragmentMore3();
                    list.add(more3);
                    break;
                //  MORE MENU 4
                case "ml_4":
                    FragmentMore4 more4 = new FragmentMore4();
                    list.add(more4);
                    break;
                case "rsl_1":
                    //  RECENT SEARCH RECORD
                    RecordGetListPage search = new RecordGetListPage();
                    Bundle searchBundle = new Bundle();
                    // record_list selects the list kind for the shared RecordGetListPage class: 1
                    // here for searches, 2 in the ril_1 branch for enquiries.
                    searchBundle.putInt("record_list", 1);
                    // The title comes from string resources through the held Context, not from
                    // tab_title, so tab_title is not read for this code.
                    searchBundle.putString("record_title", context.getResources().getString(R.string.recent_search_title));
                    search.setArguments(searchBundle);
                    list.add(search);
                    break;
                case "ril_1":
                    //  RECENT ENQUIRY RECORD
                    RecordGetListPage record = new RecordGetListPage();
                    Bundle recordBundle = new Bundle();
                    recordBundle.putInt("record_list", 2);
                    recordBundle.putString("record_title", context.getResources().getString(R.string.recent_enquiry_title));
                    record.setArguments(recordBundle);
                    list.add(record);
                    break;
                //  TIME LINE PAGE 1
                case "tl_1":
                    TimelineFrag timelineFrag = new TimelineFrag();
                    list.add(timelineFrag);
                    break;
                default:
                    //  LOAD VIA WEB VIEW
                    FragmentWebView webView = new FragmentWebView();
                    // The tab index i, not the code itself, is handed to the web view fragment;
                    // e.g. an unknown code at position 3 leads to onFragmentID(3).
                    webView.onFragmentID(i);
                    list.add(webView);
                    break;
            }
        }
        return list;
    }

    /**
     * Declared after its use, which is allowed for fields; being static final and initialized with
     * a literal makes it a constant expression, which a case label requires.
     */
    private static final String TAG_PHOTO_ALBUM_IN_URL = "https://m.shop.example/index.php?ws=photoalbum";
}
