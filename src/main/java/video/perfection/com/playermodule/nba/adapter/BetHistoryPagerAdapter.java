/*
 * Supplies a view pager with two bet-history pages, each a BetHistoryFragment built up front with
 * its index as argument, so the page count is always 2.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.playermodule.nba.fragment.BetHistoryFragment;

public class BetHistoryPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public BetHistoryPagerAdapter(FragmentManager fm) {
        super(fm);
        // Both pages are created here, so getItem only looks them up, and index 0 or 1 is the only
        // thing that tells the two pages apart.
        for (int i = 0; i < 2; i++) {
            fragments.add(BetHistoryFragment.newInstance(i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
