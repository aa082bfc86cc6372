/*
 * Builds a paged list of shake records in the plain_list layout and leaves the paging to
 * CampaignPagedList, which this fragment serves as its Source by giving each page's path, the keys
 * kept for each row, and a callback once a page is in. The adapter is built on pagedList.itemList
 * and asks for more rows through ScrollMore, so the paged list has to exist before the adapter.
 * onResume and onRestartAction pass straight on to the paged list.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.ShakeRecordAdapter;

/**
 * The device's shakes in one campaign, newest first, paged from
 * /shake_campaign/{intent_shake}/records/{page}: a tab of LuckyCampAllEvents (title "-1", no
 * header), or alone in IntentFragActivity with the campaign's title in its header.
 */
public class FragShakeList extends Fragment implements CampaignPagedList.Source {

    private CampaignPagedList pagedList;
    private ShakeRecordAdapter shakeRecordAdapter;
    private String cam_id;

    public FragShakeList() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plain_list, container, false);
        Bundle args = requireArguments();
        // Kept in a field because pagePath builds every page address from it long after
        // onCreateView returns.
        cam_id = args.getString("intent_shake");
        pagedList = new CampaignPagedList(requireContext(), view, getResources().getString(R.string.no_shake_record), this);
        String cam_title = args.getString("intent_record_cam_title");
        // Only the exact title "-1" hides the header; a missing title is not "-1" and so still
        // gets one.
        if (!"-1".equals(cam_title)) {
            // The header's back action finishes the whole host activity, not just this fragment.
            pagedList.onShowHeader(cam_title, args.getString("theme_color"), v -> requireActivity().finish());
        }
        shakeRecordAdapter = new ShakeRecordAdapter(requireContext(), pagedList.itemList);
        shakeRecordAdapter.setOnLoadMoreListener(pagedList::ScrollMore);
        pagedList.setAdapter(shakeRecordAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        pagedList.onResumeList();
    }

    public void onRestartAction() {
        pagedList.onRestartAction();
    }

    @Override
    public String pagePath(int page) {
        // For example, cam_id "8" and page 2 give "8/records/2".
        return cam_id + "/records/" + page;
    }

    @Override
    public String[] rowKeys() {
        return new String[]{ShakeRecordAdapter.TAG_SHAKE_RESULTS, ShakeRecordAdapter.TAG_SHAKE_DATE};
    }

    @Override
    public void onPageLoaded() {
        // Setting loading_status back to false tells the adapter it is no longer waiting for a
        // page.
        shakeRecordAdapter.loading_status = false;
    }
}
