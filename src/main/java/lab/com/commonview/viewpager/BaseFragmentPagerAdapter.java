/*
 * Abstract base that adds no behaviour and only passes the fragment manager to
 * FragmentPagerAdapter.
 */
package lab.com.commonview.viewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** the pages' base fragment pager adapter */
public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
