/*
 * Pager adapter that creates a PlayerSquareDataFragment for each page of the title nav list. When
 * the pager instantiates a page, a fragment that implements PlayerPageCallback receives its title
 * nav, the shared PlayerController and the PlayerInfoListener. Live fragments are kept in a
 * SparseArray keyed by position for getFragmentAt, and destroyItem detaches the controller and
 * listener before dropping the entry.
 */
package video.perfection.com.playermodule.player;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

import lab.com.commonview.viewpager.StateFragmentPagerAdapter;
import video.perfection.com.commonbusiness.model.v1.BaseTitleNav;
import video.yixia.tv.playcorelib.util.Logger;

public class PlayerPagerAdapter<T extends BaseTitleNav> extends StateFragmentPagerAdapter {
    private static final String TAG = "MainPagerAdapter";
    /**
     * Kept by reference, not copied, so the clear in release also empties the caller's list.
     */
    private List<T> titleNavs = null;
    private SparseArray<Fragment> fragments;
    private PlayerController controller;
    private PlayerInfoListener playerInfoListener;

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new SparseArray<Fragment>();
    }

    public void setController(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateFragment(container, position);
    }

    public void setTitleNavs(List<T> titleNavs) {
        this.titleNavs = titleNavs;
        notifyDataSetChanged();
    }

    public void setPlayerInfoListener(PlayerInfoListener playerInfoListener) {
        this.playerInfoListener = playerInfoListener;
    }

    public List<T> getTitleNavs() {
        return titleNavs;
    }

    @NonNull
    public Fragment instantiateFragment(ViewGroup container, int position) {
        // Injection runs on every instantiation, whatever fragment the superclass returns, so the
        // page always gets the controller and listener held at that moment. titleNavs must be
        // non-null and hold an entry at position.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof PlayerPageCallback) {
            PlayerPageCallback<T> pageCallback = (PlayerPageCallback<T>) fragment;
            pageCallback.setTitleNav(titleNavs.get(position));
            pageCallback.setPlayerController(controller);
            pageCallback.setPlayerInfoListener(playerInfoListener);
        }
        fragments.put(position, fragment);
        if (Logger.isDebug()) {
            Logger.d(TAG, "pp call instantiateItem " + position);
            Logger.d(TAG, "pp fragment call instantiateItem=" + fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception during teardown is printed and swallowed rather than passed to the pager.
        try {
            super.destroyItem(container, position, object);
            Fragment fragment = fragments.get(position);
            if(fragment instanceof PlayerPageCallback){
                ((PlayerPageCallback)fragment).setPlayerController(null);
                ((PlayerPageCallback)fragment).setPlayerInfoListener(null);
            }
            fragments.remove(position);
            if (Logger.isDebug()) {
                Logger.d(TAG, "call destroyItem " + position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged, so
        // setTitleNavs rebuilds all current pages through destroyItem and instantiateItem.
        return POSITION_NONE;
    }

    public Fragment getFragmentAt(int index) {
        return fragments.get(index);
    }

    @Override
    public Fragment getItem(int position) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "call getItem " + position);
        }
        // Position is not used here; per-page data reaches the fragment only through the injection
        // in instantiateFragment.
        PlayerSquareDataFragment dataFragment = new PlayerSquareDataFragment();
        return dataFragment;
    }

    @Override
    public int getCount() {
        return titleNavs == null ? 0 : titleNavs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getCount, this expects titleNavs to be set.
        T t = titleNavs.get(position);
        return t.getTitle();
    }

    /**
     * After release getCount reports 0 and the fragment, controller and listener references are
     * dropped; setTitleNavs and the setters can fill the adapter again.
     */
    public void release() {
        fragments.clear();
        if (titleNavs != null) {
            titleNavs.clear();
            titleNavs = null;
        }
        controller = null;
        playerInfoListener = null;
    }

}
