/*
 * Lists a campaign's game sessions in the plain_list layout and leaves paging to
 * CampaignPagedList, which it serves as Source by giving page paths, row keys and a page-loaded
 * callback. The adapter is built on the paged list's itemList and asks for more rows through
 * ScrollMore, so the paged list must be built first. onResume and onRestartAction pass straight on
 * to the paged list.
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
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.GameSessionAdapter;

/**
 * The Game Sessions tab of LuckyCampAllEvents: the campaign's sessions, paged from
 * /shake_campaign/{campaign_id}/sessions/{page}, the running one marked.
 */
public class GameSessionList extends Fragment implements CampaignPagedList.Source {

    private CampaignPagedList pagedList;
    private GameSessionAdapter gsAdapter;
    private String campaign_id;

    public GameSessionList() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plain_list, container, false);
        // Kept in a field because pagePath builds every page address from it.
        campaign_id = requireArguments().getString("campaign_id");
        pagedList = new CampaignPagedList(requireContext(), view, getResources().getString(R.string.no_session_list), this);
        gsAdapter = new GameSessionAdapter(requireContext(), pagedList.itemList);
        gsAdapter.setOnLoadMoreListener(pagedList::ScrollMore);
        pagedList.setAdapter(gsAdapter);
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
        // For example, campaign_id "5" and page 1 give "5/sessions/1".
        return campaign_id + "/sessions/" + page;
    }

    @Override
    public String[] rowKeys() {
        // These six keys are what each row keeps from the page data, and GameSessionAdapter reads
        // rows by the same constants.
        return new String[]{GameSessionAdapter.SESSION_ID, GameSessionAdapter.SESSION_STATE, GameSessionAdapter.SESSION_CHANCES,
                GameSessionAdapter.SESSION_TIME, GameSessionAdapter.SESSION_DATE_START, GameSessionAdapter.SESSION_DATE_END};
    }

    @Override
    public void onPageLoaded() {
        // Setting loading_status back to false tells the adapter it is no longer waiting for a
        // page.
        gsAdapter.loading_status = false;
    }
}
