/*
 * Builds the game detail tabs for one event id. A cast page is always at index 0, and a betting
 * page is added at index 1 only when mode is 1. Each page gets the outer CustomViewPager through a
 * public field before it goes into the list.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.CustomViewPager;

import video.perfection.com.playermodule.nba.fragment.GameBettingFragment;
import video.perfection.com.playermodule.nba.fragment.GameCastFragment;

public class GameTabsAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public GameTabsAdapter(FragmentManager fm, CustomViewPager viewPager, String eventId, int mode) {
        super(fm);
        GameCastFragment castFragment = GameCastFragment.newInstance(eventId);
        castFragment.mainPager = viewPager;
        fragments.add(castFragment);
        // Mode 0, and any value other than 1, leaves a single page, so getCount returns 1; only
        // mode 1 gives 2.
        switch (mode) {
            case 0:
                break;

            case 1:
                GameBettingFragment fragment = GameBettingFragment.newInstance(eventId);
                fragment.viewPager = viewPager;
                fragments.add(fragment);
                break;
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
