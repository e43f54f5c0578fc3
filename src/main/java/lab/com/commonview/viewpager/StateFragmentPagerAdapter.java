/*
 * Tracks the fragment at each position of a FragmentStatePagerAdapter: instantiateItem records it,
 * destroyItem forgets it before the base class releases it, and getFragmentAt looks it up.
 */
package lab.com.commonview.viewpager;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/** a state pager adapter that remembers the fragment living at each position */
public abstract class StateFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public StateFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            // Records the fragment the base class returned, whether new or already held for that
            // position.
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed first so a lookup never returns a page the pager has let go.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** the live fragment at {@code position}, or null */
    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }
}
