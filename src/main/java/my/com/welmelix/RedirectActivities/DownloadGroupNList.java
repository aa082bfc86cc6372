/*
 * Lists either a merchant's download groups or the files inside one group, and list_mode decides
 * every step: the page URL, the adapter built, the row keys read and which adapter's loading flag
 * is cleared. The NativePagedList overrides below supply these pieces, and onCreateView reads the
 * arguments that set list_mode and group_id. Tapping a group starts a new IntentFragActivity in
 * list mode 1 for that group. Tapping a file hands its link to whatever app can view it.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.Adapter.DownloadListAdapter;
import my.com.welmelix.RedirectActivities.Adapter.ServicesDownloadGroupListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's download groups (list mode 0), or the files of one group (list mode 1), paged
 * from /download_groups/{page} and /download_group/{id}/downloads/{page}. A group opens its files
 * in IntentFragActivity; a file opens its link.
 */
public class DownloadGroupNList extends NativePagedList implements
        ServicesDownloadGroupListAdapter.onServiceAndDownloadGroupListAction, DownloadListAdapter.onPerDownloadListAction {

    private ServicesDownloadGroupListAdapter groupAdapter;
    private DownloadListAdapter downloadAdapter;

    private int page_mode = 0, list_mode = 0;
    private String group_id = "", group_name = "", download_title = "";

    /**
     * Example: with list mode 1, group "7" and page 2, the path ends in
     * /download_group/7/downloads/2. With list mode 0 and page 2, it ends in /download_groups/2.
     */
    @Override
    String pageUrl(int page) {
        String base = "https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id;
        return list_mode == 1 ? base + "/download_group/" + group_id + "/downloads/" + page : base + "/download_groups/" + page;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A tab sends only the title: page mode 0 hides the back action and list mode 0 lists the
        // groups.
        if (getArguments() != null) {
            // Missing int arguments read as 0 and missing strings as "", so a partial bundle falls
            // back to the group list with the back action hidden.
            page_mode = getArguments().getInt(IntentFragActivity.INTENT_DOWNLOAD_PAGE_MODE);
            list_mode = getArguments().getInt(IntentFragActivity.INTENT_DOWNLOAD_LIST_MODE);
            group_id = getArguments().getString(IntentFragActivity.INTENT_DOWNLOAD_LIST_ID, "");
            group_name = getArguments().getString(IntentFragActivity.INTENT_DOWNLOAD_GROUP_NAME, "");
            download_title = getArguments().getString(IntentFragActivity.INTENT_DOWNLOAD_TITLE, "");
        }
        // In list mode 1 the header offers the group's name, otherwise the downloads title. Either
        // one goes to titleOr with downloads_title as the other choice.
        return onCreateListView(container, R.string.fa_folder_search_ico, R.string.no_downloads_text,
                titleOr(list_mode == 1 ? group_name : download_title, R.string.downloads_title), page_mode != 0);
    }

    /**
     * Only the adapter for the current list mode is built and stored; the other field stays null.
     */
    @Override
    RecyclerView.Adapter<?> onCreateAdapter(ArrayList<HashMap<String, String>> rows) {
        if (list_mode == 1) {
            downloadAdapter = new DownloadListAdapter(context, rows);
            downloadAdapter.setOnPerDownloadListAction(this);
            return downloadAdapter;
        }
        groupAdapter = new ServicesDownloadGroupListAdapter(context, rows);
        groupAdapter.setOnServiceAndDownloadGroupListAction(this);
        return groupAdapter;
    }

    /**
     * Reads the adapter field that onCreateAdapter set for this list mode, so list_mode must not
     * change between the two calls.
     */
    @Override
    void onLoadingDone() {
        if (list_mode == 1) {
            downloadAdapter.loading_status = false;
        } else {
            groupAdapter.loading_status = false;
        }
    }

    @Override
    HashMap<String, String> onReadRow(JSONObject object) throws JSONException {
        // Both modes keep id and title under DownloadListAdapter's keys. A missing field makes
        // getString throw JSONException out of this method.
        HashMap<String, String> map = new HashMap<>();
        map.put(DownloadListAdapter.TAG_DOWNLOAD_ID, object.getString("id"));
        map.put(DownloadListAdapter.TAG_DOWNLOAD_TITLE, object.getString("title"));
        if (list_mode == 1) {
            map.put(DownloadListAdapter.TAG_DOWNLOAD_URL, object.getString("url"));
            map.put(DownloadListAdapter.TAG_DOWNLOAD_SIZE, object.getString("size"));
        } else {
            map.put(ServicesDownloadGroupListAdapter.TAG_SERVICE_GROUP_TOTAL, object.getString("total"));
        }
        return map;
    }

    @Override
    public void onItemClick(View v) {
        // The group's id comes from the title view's content description and its name from the
        // title's text, so the group row must carry both there.
        TextView textView_group_title = v.findViewById(R.id.textView_service_or_download_group_title);
        Intent intent = new Intent(context, IntentFragActivity.class);
        intent.putExtra(IntentFragActivity.INTENT_DATA_TYPE, IntentFragActivity.TYPE_NATIVE_DOWNLOADS);
        intent.putExtra(IntentFragActivity.INTENT_DOWNLOAD_LIST_ID, textView_group_title.getContentDescription().toString());
        intent.putExtra(IntentFragActivity.INTENT_DOWNLOAD_LIST_MODE, 1);
        intent.putExtra(IntentFragActivity.INTENT_DOWNLOAD_GROUP_NAME, textView_group_title.getText().toString());
        intent.putExtra(IntentFragActivity.INTENT_DOWNLOAD_TITLE, download_title);
        startActivity(intent);
    }

    @Override
    public void onDownloadItemClick(View view) {
        // The file's link comes from the title view's content description and is opened with
        // ACTION_VIEW, leaving the choice of app to the system.
        TextView textView_download_title = view.findViewById(R.id.textView_download_title);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(textView_download_title.getContentDescription().toString())));
    }
}
