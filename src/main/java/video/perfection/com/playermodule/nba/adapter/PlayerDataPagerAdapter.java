/*
 * Provides two PlayerDataFragment pages, both created in the constructor. Each page is given the
 * outer pager, its tab index 0 or 1, and the same ready listener through public fields before it
 * goes into the list.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.CustomViewPager;

import video.perfection.com.playermodule.nba.fragment.PlayerDataFragment;

public class PlayerDataPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public PlayerDataPagerAdapter(FragmentManager fm, CustomViewPager viewPager, PlayerDataFragment.OnReadyListener l) {
        super(fm);
        // tabIndex is the only field that differs between the two pages; the pager and the
        // listener are shared.
        for (int i = 0; i < 2; i++) {
            PlayerDataFragment fragment = PlayerDataFragment.newInstance();
            fragment.viewPager = viewPager;
            fragment.tabIndex = i;
            fragment.readyListener = l;
            fragments.add(fragment);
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
