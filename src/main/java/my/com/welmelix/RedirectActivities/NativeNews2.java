/*
 * Fetches the merchant's CRM news page by page through the base list's request and turns each row
 * into a map of plain-text fields for CRMNewsAdapter. newsList is the one list that this fragment
 * and the adapter share, so each add, remove or clear here is followed by a notify call. The
 * adapter is made on the first page with rows and reused after that. Between onPageLoading and
 * onPageDone a null entry stands as the footer, and a page without rows takes the page counter
 * back. The adapter reports scrolling through onCRMFullNewsScroll, and a row click reads its
 * values back off the row's views.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.MainActivity;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.CRMNewsAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The second news list (tab code ln_2): the merchant's CRM news with their authors, shown with
 * CRMNewsAdapter. A row opens NewsFullDetail in its author mode. Arguments, paging, refresh, retry
 * and header are those of NativeNewsList.
 */
public class NativeNews2 extends NativeListFragment implements CRMNewsAdapter.OnNewsListItemAction {

    /**
     * Null until the first page with rows arrives; onPageLoading and onPageDone check it before
     * they touch a footer.
     */
    private CRMNewsAdapter crmAdapter;
    private ArrayList<HashMap<String, String>> newsList;

    public static final String INTENT_NEWS_MODE = "intent_frag_news",
            INTENT_NEWS_TAB_TITLE = "intent_frag_news_tab_title";
    /**
     * Stays 1 without arguments, so the back action shows; Bundle.getInt gives 0 for a missing
     * key, which hides it.
     */
    private int frag_mode = 1;
    private String tab_news_title = "";

    public NativeNews2() {
    }

    /**
     * The page number is the last path segment, so page 3 ends in /crm/newses/3.
     */
    @Override
    String pageUrl(int page){
        return "https://www.shop-api.example/customer/native_api/v2/merchant/"+
                UniversalVariable.company_id+"/crm/newses/"+page;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);
        if (getArguments() != null){
            frag_mode = getArguments().getInt(INTENT_NEWS_MODE);
            tab_news_title = getArguments().getString(INTENT_NEWS_TAB_TITLE);
        }
        // The back action is hidden only when frag_mode is 0; a blank tab title falls back to
        // latest_news_title.
        onBindListViews(rootView, R.string.fa_newsletter_ico, R.string.no_news_list_text,
                tab_news_title.trim().isEmpty() ? getResources().getString(R.string.latest_news_title) : tab_news_title,
                frag_mode != 0);
        // Created here, before onResume starts the first load that fills it.
        newsList = new ArrayList<>();
        return rootView;
    }

    @Override
    public void onCRMFullNewsScroll() {
        // The next page is asked for only when the first visible index plus the visible count
        // equals the last index. For example, 5 plus 4 on screen with 10 items gives 9, which
        // equals 9, so page loading starts. Any other sum clears loading_status.
        if (llManager.findFirstVisibleItemPosition()+llManager.getChildCount() == (crmAdapter.getItemCount()-1)){
            if (isPageContinueLoaded){
                onLoadNextPage();
            }
        }else {
            onLoadingDone();
        }
    }

    /**
     * Reached only once crmAdapter exists: from onPageDone's footer branch or from the adapter's
     * own callbacks.
     */
    @Override
    void onLoadingDone() {
        crmAdapter.loading_status = false;
    }

    /**
     * The id, full date, image and link come from the content descriptions of the row's views, and
     * the title and text come from their text. The authors are taken from newsList at the clicked
     * position.
     */
    @Override
    public void onCRMNewsItemClick(View view, int position) {
        TextView textView_date_card = view.findViewById(R.id.textView_date_card),
                textView_crm_news_post_title = view.findViewById(R.id.textView_crm_news_post_title),
                textView_crm_product_desc = view.findViewById(R.id.textView_crm_product_desc);
        ImageView imageView_crm_news_image = view.findViewById(R.id.imageView_crm_news_image);
        Intent intentNewsDet = new Intent(context, NewsFullDetail.class);
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_ID, textView_crm_product_desc.getContentDescription().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_TITLE, textView_crm_news_post_title.getText().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_FULL_DATE, textView_date_card.getContentDescription().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_FULL_IMAGE, imageView_crm_news_image.getContentDescription().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_DESC, textView_crm_product_desc.getText().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_URL, textView_crm_news_post_title.getContentDescription().toString());
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_MODE, IntentFragActivity.INTENT_NEWS_FROM_CRM);
        intentNewsDet.putExtra(NewsFullDetail.INTENT_NEWS_AUTHORS, newsList.get(position).get(CRMNewsAdapter.TAG_CRM_NEWS_POST_BY));
        startActivity(intentNewsDet);
    }

    /**
     * Strips markup and entities, so "<b>Sale</b> &amp; more" becomes "Sale & more"; API 24 and
     * later need the mode flag.
     */
    private static String plainText(String html){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(html).toString();
    }

    @Override
    void onPageLoading() {
        // With rows shown, a refresh empties the list and shows the progress bar, while a next
        // page appends the footer. With no rows yet, only the progress bar is shown.
        if (crmAdapter != null && newsList.size() > 0){
            if (isPageRefresh){
                newsList.clear();
                crmAdapter.notifyDataSetChanged();
                progressBar_loading.setVisibility(View.VISIBLE);
            }else {
                // null entry acts as the loading footer while the next page is fetched
                newsList.add(null);
                // The insert is announced on a later turn of the main loop instead of inside
                // onPreExecute.
                new Handler().post(() -> crmAdapter.notifyItemInserted(newsList.size() - 1));
            }
        }else {
            progressBar_loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void onPageDone(String result) {
        // After a refresh the list is already empty here, so this branch only ever meets the
        // footer that onPageLoading appended.
        if (crmAdapter != null && newsList.size() > 0){
            newsList.remove(newsList.size()-1);
            // The removed footer's index is the new size: 11 entries become 10, so index 10 is
            // announced.
            crmAdapter.notifyItemRemoved(newsList.size());
            onLoadingDone();
        }else {
            progressBar_loading.setVisibility(View.GONE);
        }
    }

    @Override
    void onPageAnswer(String result) {
        // Shown before parsing, so that either the rows or the no-data view can appear.
        layout_content.setVisibility(View.VISIBLE);
        super.onPageAnswer(result);
    }

    @Override
    void onPageData(JSONArray jsonArray) throws JSONException {
        if (jsonArray.length() > 0){
            isPageContinueLoaded = true;
            layout_no_data.setVisibility(View.GONE);
            layout_refresh.setVisibility(View.VISIBLE);
            for (int i=0; i<jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                // A missing key throws JSONException; onPageAnswer then shows data_exception, and
                // rows added before it stay unannounced.
                map.put(CRMNewsAdapter.TAG_CRM_NEWS_ID, object.getString("id"));
                map.put(CRMNewsAdapter.TAG_CRM_NEWS_URL, object.getString("url"));
                map.put(CRMNewsAdapter.TAG_CRM_NEWS_POST_BY, object.getString("postby"));
                map.put(CRMNewsAdapter.TAG_CRM_NEWS_DATE, object.getString("date"));
                map.put(CRMNewsAdapter.TAG_CRM_NEWS_THUMBNAIL, object.getString("thumbnail"));
                map.put(CRMNewsAdapter.TAG_CRM_NEWS_PICTURE, object.getString("picture"));
                map.put(CRMNewsAdapter.TAG_CRM_NEWS_TITLE, plainText(object.getString("title")));
                map.put(CRMNewsAdapter.TAG_CRM_NEWS_DESC, plainText(object.getString("desc")));
                newsList.add(map);
            }
            if (crmAdapter != null){
                crmAdapter.notifyDataSetChanged();
            }else {
                crmAdapter = new CRMNewsAdapter(context, newsList);
                // The date takes the theme colour, alongside the olive colour.
                crmAdapter.onSetColorForDate(Color.parseColor(MainActivity.theme_color), R.color.olive_3D4958);
                recyclerView_item_list.setAdapter(crmAdapter);
                crmAdapter.setOnNewsListItemAction(NativeNews2.this);
            }
        }else {
            // The no-data view is shown only when nothing is listed. Paging stays on, but loadPage
            // steps back, so an empty page 4 sets it to 3 and the next scroll asks for 4 again.
            if (newsList.size() == 0){
                layout_no_data.setVisibility(View.VISIBLE);
                layout_refresh.setVisibility(View.GONE);
            }
            loadPage--;
        }
    }
}
