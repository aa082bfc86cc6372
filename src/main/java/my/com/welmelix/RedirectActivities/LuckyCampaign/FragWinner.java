/*
 * One fragment serves two lists, and isPrizeMode, fixed in onCreateView from the "list_mode"
 * argument, picks the empty-list text, the adapter, the path segment, the row keys and which
 * adapter's flag onPageLoaded clears. Both adapters are built on pagedList.itemList, load more
 * through ScrollMore and send row taps to onPrizeImageClick. That handler reads the picture URL
 * and title under the current mode's keys and opens a viewer holding that single image. Lifecycle
 * calls pass straight on to CampaignPagedList.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import my.com.welmelix.Helper.ImageDialogViewHelper.ImageDialogViewHelper;
import my.com.welmelix.Helper.ImageDialogViewHelper.Objects.Image;
import my.com.welmelix.R;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.PrizeListAdapter;
import my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter.WinnerListAdapter;

/**
 * A campaign's prizes with their totals and remaining counts (list_mode "1", from
 * /shake_campaign/{cam_id}/prizes/{page}), else its winners, newest first (from .../winners/{page}).
 * A prize picture opens in the image viewer.
 */
public class FragWinner extends Fragment implements CampaignPagedList.Source {

    private CampaignPagedList pagedList;
    private PrizeListAdapter prizeListAdapter;
    private WinnerListAdapter winnerListAdapter;
    private String cam_id;
    private boolean isPrizeMode;

    public FragWinner() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plain_list, container, false);
        cam_id = requireArguments().getString("cam_id");
        // Any value but "1", including a missing argument, selects the winner list.
        isPrizeMode = "1".equals(requireArguments().getString("list_mode"));
        pagedList = new CampaignPagedList(requireContext(), view,
                getResources().getString(isPrizeMode ? R.string.no_prize_list : R.string.no_winner_list), this);
        // Only one of the two adapter fields is ever set and the other stays null, which is why
        // onPageLoaded and the key lookups branch on isPrizeMode again.
        if (isPrizeMode) {
            prizeListAdapter = new PrizeListAdapter(requireContext(), pagedList.itemList);
            prizeListAdapter.setOnLoadMoreListener(pagedList::ScrollMore);
            prizeListAdapter.onSetItemClickListener(this::onPrizeImageClick);
            pagedList.setAdapter(prizeListAdapter);
        } else {
            winnerListAdapter = new WinnerListAdapter(requireContext(), pagedList.itemList);
            winnerListAdapter.setOnLoadMoreListener(pagedList::ScrollMore);
            winnerListAdapter.onSetItemClickListener(this::onPrizeImageClick);
            pagedList.setAdapter(winnerListAdapter);
        }
        return view;
    }

    private void onPrizeImageClick(View view, int position) {
        // A tap on a row that no longer has an adapter position (-1) is dropped, since get(-1) on
        // the list would throw.
        if (position == RecyclerView.NO_POSITION) return;
        HashMap<String, String> row = pagedList.itemList.get(position);
        // Each mode keeps its picture under a different key, so the key has to match the adapter
        // that built the row.
        String url = row.get(isPrizeMode ? PrizeListAdapter.TAG_PRIZE_IMAGE : WinnerListAdapter.TAG_WINNER_PRIZE_IMAGE);
        // Rows with no picture URL, or only blanks, open nothing.
        if (url == null || url.trim().isEmpty()) return;
        List<Image> images = new ArrayList<>();
        images.add(new Image(row.get(isPrizeMode ? PrizeListAdapter.TAG_PRIZE_TITLE : WinnerListAdapter.TAG_WINNER_PRIZE_TITLE), url));
        // The viewer gets a list of one image and starts at index 0.
        new ImageDialogViewHelper(requireContext(), images, 0).show();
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
        // For example, cam_id "12" and page 3 give "12/prizes/3" in prize mode and "12/winners/3"
        // otherwise.
        return cam_id + (isPrizeMode ? "/prizes/" : "/winners/") + page;
    }

    @Override
    public String[] rowKeys() {
        // These are the keys each row keeps from the page data, and the adapters and
        // onPrizeImageClick read rows by the same constants.
        return isPrizeMode
                ? new String[]{PrizeListAdapter.TAG_PRIZE_ID, PrizeListAdapter.TAG_PRIZE_TITLE, PrizeListAdapter.TAG_TOTAL_PRIZE,
                PrizeListAdapter.TAG_PRIZE_REMAINING, PrizeListAdapter.TAG_PRIZE_IMAGE}
                : new String[]{WinnerListAdapter.TAG_WINNER_ID, WinnerListAdapter.TAG_WINNER_PRIZE_TITLE, WinnerListAdapter.TAG_WINNER_NAME,
                WinnerListAdapter.TAG_WINNER_PRIZE_IMAGE, WinnerListAdapter.TAG_WINNER_DATE};
    }

    @Override
    public void onPageLoaded() {
        // Only the adapter that was built in onCreateView is touched, because the other one is
        // null.
        if (isPrizeMode) prizeListAdapter.loading_status = false;
        else winnerListAdapter.loading_status = false;
    }
}
