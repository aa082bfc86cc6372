/*
 * Serves a ViewPager's pages straight from the fragment list given by the caller: position i
 * returns the list's i-th fragment, and the list's size is the page count.
 */
package my.com.welmelix.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragList;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragList) {
        // With this behavior only the page currently shown is resumed; the other pages stay in the
        // started state.
        super(fm,FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragList = fragList;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return fragList.get(i);
    }

    public String getFragmentTag (int position) {
        return fragList.get(position).toString();
    }

    @Override
    public int getCount() {
        return fragList.size();
    }

}
