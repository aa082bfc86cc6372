/*
 * Serves the campaign pages and their tab titles by index from two lists it is given. getCount
 * follows fragList alone, so titleList needs at least as many entries.
 */
package my.com.welmelix.RedirectActivities.LuckyCampaign.LCAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Campaign tabs: the fragments and their tab titles, in the same order.
 */
public class LCTabAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragList;
    private List<String> titleList;

    public LCTabAdapter(FragmentManager fm, List<Fragment> fragList, List<String> titleList) {
        // With this behaviour only the tab on screen is resumed, so a list fragment's onResume,
        // and with it onResumeList, runs when its tab becomes current.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragList = fragList;
        this.titleList = titleList;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return fragList.get(i);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
