package my.com.welmelix.RedirectActivities;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One list of rows on plain_list (ServiceGroupNList, DownloadGroupNList, JobVacancyList, VideoList),
 * appended page after page under a loading footer; page 1 takes the place of the rows shown when it
 * comes, and an empty page ends the paging until the next reload. A subclass gives the endpoint, the
 * adapter, a row's fields and what a row opens.
 */
public abstract class NativePagedList extends NativeListFragment {

    private ArrayList<HashMap<String, String>> itemList;
    /**
     * Made once in onCreateListView and kept over reloads; every change to itemList is notified to
     * it.
     */
    private RecyclerView.Adapter<?> listAdapter;

    /** The adapter of these rows, with this fragment as its listener. */
    abstract RecyclerView.Adapter<?> onCreateAdapter(ArrayList<HashMap<String, String>> rows);

    /**
     * One row from one element of the answer's data array.
     */
    abstract HashMap<String, String> onReadRow(JSONObject object) throws JSONException;

    /** A row of the answer's fields under their own names. */
    static HashMap<String, String> rowOf(JSONObject object, String... keys) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        for (String key : keys) {
            // A missing key throws JSONException, and the whole answer is then reported as
            // data_exception.
            map.put(key, object.getString(key));
        }
        return map;
    }

    /** The root view of onCreateView: plain_list, set up, with an empty list. */
    View onCreateListView(ViewGroup container, int fontSignId, int dataPlainId, String title, boolean withBack) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.plain_list, container, false);
        onBindListViews(rootView, fontSignId, dataPlainId, title, withBack);
        recyclerView_item_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        itemList = new ArrayList<>();
        listAdapter = onCreateAdapter(itemList);
        recyclerView_item_list.setAdapter(listAdapter);
        return rootView;
    }

    /** The title handed in, or the screen's own when it is missing or blank. */
    String titleOr(String title, int titleId) {
        return title == null || title.trim().isEmpty() ? getResources().getString(titleId) : title;
    }

    /**
     * A public way into onScrollMore.
     */
    public void ScrollMore() {
        onScrollMore();
    }

    @Override
    void onPageLoading() {
        // The footer goes only under rows already shown, and not on a reload; otherwise the
        // progress bar shows.
        if (itemList.size() > 0 && !isPageRefresh) {
            // a null entry is the loading footer while the next page is fetched
            itemList.add(null);
            handler = new Handler();
            // Posted, not run at once, since the request may start during a layout or scroll pass
            // of the list.
            handler.post(() -> listAdapter.notifyItemInserted(itemList.size() - 1));
        } else {
            progressBar_loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void onPageDone(String result) {
        // The bar is hidden in every case; the footer is removed only when it is the last entry.
        progressBar_loading.setVisibility(View.GONE);
        if (itemList.size() > 0 && itemList.get(itemList.size() - 1) == null) {
            itemList.remove(itemList.size() - 1);
            listAdapter.notifyItemRemoved(itemList.size());
        }
        onLoadingDone();
    }

    @Override
    void onPageData(JSONArray jsonArray) throws JSONException {
        // Cleared only when page 1 comes, so the old rows stay on screen while the reload runs.
        if (isPageRefresh) {
            itemList.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            itemList.add(onReadRow(jsonArray.getJSONObject(i)));
        }
        listAdapter.notifyDataSetChanged();
        // an empty page is the end of the list: no more pages until a reload
        if (jsonArray.length() == 0) {
            isPageContinueLoaded = false;
            // Stepped back, so loadPage stays the last page that had rows.
            loadPage--;
        }
        // Judged on all rows, so an empty later page leaves the no-data view hidden.
        layout_no_data.setVisibility(itemList.isEmpty() ? View.VISIBLE : View.GONE);
        layout_refresh.setVisibility(itemList.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
