/*
 * Supplies a fixed pair of TreasureHomeBottomFragment pages to a FragmentPagerAdapter. Both are
 * created once in the constructor with indexes 0 and 1, each is handed the pager, and getItem and
 * getCount serve them from a list.
 */
package video.perfection.com.minemodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.CustomViewPager;

import video.perfection.com.minemodule.ui.treasure.TreasureHomeBottomFragment;

public class TreasurePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public TreasurePagerAdapter(FragmentManager fm, CustomViewPager viewPager) {
        super(fm);
        TreasureHomeBottomFragment txTab = TreasureHomeBottomFragment.newInstance(0);
        // The pager is set directly on each fragment's field rather than passed through
        // newInstance.
        txTab.viewPager = viewPager;
        TreasureHomeBottomFragment emTab = TreasureHomeBottomFragment.newInstance(1);
        emTab.viewPager = viewPager;
        fragments.add(txTab);
        fragments.add(emTab);
    }

    @Override
    public Fragment getItem(int i) {
        // An index outside 0..1 throws IndexOutOfBoundsException from the list.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
