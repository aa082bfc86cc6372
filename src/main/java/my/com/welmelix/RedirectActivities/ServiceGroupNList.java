/*
 * Lists paged rows from one of two endpoints, picked by list_mode, which onCreateView reads once
 * from the fragment arguments. Mode 1 fetches the services of group_id; any other value fetches
 * the merchant's groups. The overrides pageUrl, onCreateAdapter, onReadRow and onLoadingDone all
 * branch on that same list_mode, so the URL, the fields read from each JSON object and the adapter
 * type stay in step. Taps come back through the two adapter listener interfaces. A group tap
 * starts IntentFragActivity in list mode 1 with that group's id and name. A service tap starts
 * ServiceDetails with values read back from the row's views.
 */
package my.com.welmelix.RedirectActivities;

import android.content.Intent;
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
import my.com.welmelix.RedirectActivities.Adapter.ServicesDownloadGroupListAdapter;
import my.com.welmelix.RedirectActivities.Adapter.ServicesListAdapter;
import my.com.welmelix.UniversalVariable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's service groups (list mode 0), or the services of one group (list mode 1), paged
 * from /service_groups/{page} and /service_group/{id}/services/{page}. A group opens its services
 * in IntentFragActivity; a service opens ServiceDetails with the group name as its category.
 */
public class ServiceGroupNList extends NativePagedList implements
        ServicesDownloadGroupListAdapter.onServiceAndDownloadGroupListAction, ServicesListAdapter.onPerServiceListAction {

    /**
     * Only one of these two adapters is created, the one matching list_mode. onLoadingDone reaches
     * the matching one directly, so it needs onCreateAdapter to have run first.
     */
    private ServicesDownloadGroupListAdapter groupAdapter;
    private ServicesListAdapter servicesAdapter;

    /**
     * page_mode other than 0 shows the back action. list_mode 1 means one group's services; 0 or
     * any other value means the group list, since each check is only for == 1.
     */
    private int page_mode = 0, list_mode = 0;
    /**
     * group_id goes into the services URL. group_name is the title in mode 1 and the category sent
     * to ServiceDetails. services_title is the mode 0 title and is passed on when a group is
     * opened.
     */
    private String group_id = "", group_name = "", services_title = "";

    @Override
    String pageUrl(int page) {
        String base = "https://www.shop-api.example/customer/native_api/v2/merchant/" + UniversalVariable.company_id;
        return list_mode == 1 ? base + "/service_group/" + group_id + "/services/" + page : base + "/service_groups/" + page;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A tab sends only the title: page mode 0 hides the back action and list mode 0 lists the
        // groups.
        if (getArguments() != null) {
            // getInt yields 0 for a missing key. The getString calls below default to "", so none
            // of the three string fields becomes null.
            page_mode = getArguments().getInt(IntentFragActivity.INTENT_SERVICES_PAGE_MODE);
            list_mode = getArguments().getInt(IntentFragActivity.INTENT_SERVICES_LIST_MODE);
            group_id = getArguments().getString(IntentFragActivity.INTENT_SERVICES_LIST_ID, "");
            group_name = getArguments().getString(IntentFragActivity.INTENT_SERVICES_GROUP_NAME, "");
            services_title = getArguments().getString(IntentFragActivity.INTENT_SERVICES_TITLE, "");
        }
        // The last argument is true only when page_mode is nonzero, and the title candidate is
        // group_name in mode 1, otherwise services_title.
        return onCreateListView(container, R.string.fa_cube_ico, R.string.no_services_text,
                titleOr(list_mode == 1 ? group_name : services_title, R.string.services_title), page_mode != 0);
    }

    @Override
    RecyclerView.Adapter<?> onCreateAdapter(ArrayList<HashMap<String, String>> rows) {
        // The fragment registers itself on whichever adapter it builds, so group taps arrive at
        // onItemClick and service taps at onServiceItemClick.
        if (list_mode == 1) {
            servicesAdapter = new ServicesListAdapter(context, rows);
            servicesAdapter.setOnPerServiceListAction(this);
            return servicesAdapter;
        }
        groupAdapter = new ServicesDownloadGroupListAdapter(context, rows);
        groupAdapter.setOnServiceAndDownloadGroupListAction(this);
        return groupAdapter;
    }

    @Override
    void onLoadingDone() {
        // Clears the loading flag on the adapter of the current mode; the other adapter field is
        // still null here.
        if (list_mode == 1) {
            servicesAdapter.loading_status = false;
        } else {
            groupAdapter.loading_status = false;
        }
    }

    @Override
    HashMap<String, String> onReadRow(JSONObject object) throws JSONException {
        // Both modes store id and title under the ServicesListAdapter keys. Groups add only the
        // total, under the group adapter's key. Services add image, thumbnail, desc and url. A
        // missing field makes getString throw JSONException, which leaves this method.
        HashMap<String, String> map = new HashMap<>();
        map.put(ServicesListAdapter.TAG_SERVICE_ID, object.getString("id"));
        map.put(ServicesListAdapter.TAG_SERVICE_TITLE, object.getString("title"));
        if (list_mode == 1) {
            map.put(ServicesListAdapter.TAG_SERVICE_IMG, object.getString("image"));
            map.put(ServicesListAdapter.TAG_SERVICE_THUMBNAIL, object.getString("thumbnail"));
            map.put(ServicesListAdapter.TAG_SERVICE_DESC, object.getString("desc"));
            map.put(ServicesListAdapter.TAG_SERVICE_URL, object.getString("url"));
        } else {
            map.put(ServicesDownloadGroupListAdapter.TAG_SERVICE_GROUP_TOTAL, object.getString("total"));
        }
        return map;
    }

    @Override
    public void onItemClick(View v) {
        // The group adapter puts the group id in the title view's content description and the name
        // in its text. Both are forwarded so the next page can build the services URL and show the
        // name.
        TextView textView_group_title = v.findViewById(R.id.textView_service_or_download_group_title);
        Intent intent = new Intent(context, IntentFragActivity.class);
        intent.putExtra(IntentFragActivity.INTENT_DATA_TYPE, IntentFragActivity.TYPE_NATIVE_SERVICES);
        intent.putExtra(IntentFragActivity.INTENT_SERVICES_LIST_ID, textView_group_title.getContentDescription().toString());
        intent.putExtra(IntentFragActivity.INTENT_SERVICES_LIST_MODE, 1);
        intent.putExtra(IntentFragActivity.INTENT_SERVICES_GROUP_NAME, textView_group_title.getText().toString());
        intent.putExtra(IntentFragActivity.INTENT_SERVICES_TITLE, services_title);
        startActivity(intent);
    }

    @Override
    public void onServiceItemClick(View v) {
        // The service adapter spreads one service over three views: title text and content
        // description hold title and id, the title tag holds the thumbnail, the arrow's content
        // description and tag hold full image and URL, and the description view's text holds desc.
        // Each must be set, because toString is called on it directly.
        TextView textView_service_title = v.findViewById(R.id.textView_service_title),
                textView_right_arrow = v.findViewById(R.id.textView_right_arrow),
                textView_desc_string = v.findViewById(R.id.textView_desc_string);
        Intent intent = new Intent(context, ServiceDetails.class);
        intent.putExtra(ServiceDetails.INTENT_SERVICE_TITLE, textView_service_title.getText().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_ID, textView_service_title.getContentDescription().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_THUMBNAIL, textView_service_title.getTag().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_FULL_IMG, textView_right_arrow.getContentDescription().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_URL, textView_right_arrow.getTag().toString());
        intent.putExtra(ServiceDetails.INTENT_SERVICE_DESC, textView_desc_string.getText().toString());
        // The category is the name of the group this list was opened for.
        intent.putExtra(ServiceDetails.INTENT_SERVICE_CATEGORY, group_name);
        startActivity(intent);
    }
}
