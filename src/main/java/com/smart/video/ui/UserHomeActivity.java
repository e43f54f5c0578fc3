/*
 * Hosts the logged-in user's own home page. onCreate reads the launch bundle and any saved state,
 * then either inflates a login prompt into the frame or installs the home fragment. onResume
 * repeats that choice when the login state reported by UserManager differs from the one the page
 * was built for. The loggedIn and source fields carry that decision across recreation through
 * onSaveInstanceState, and source also decides what finish and a logout do. onResume and onPause
 * bracket each visible span so reportUseTime can send its length along with the ids from the
 * bundle. The two nested adapters supply fragments to a ViewPager under tags built from the
 * container id and the item id.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smart.video.MainActivity;
import com.smart.video.R;
import com.smart.video.common.FlagHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lab.com.commonview.SimpleCommNavUi;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.e.ActivityRecord;
import video.perfection.com.playermodule.e.ActivityStack;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.system.ConfigValues;

public class UserHomeActivity extends SwipeActivity implements ActivityRecord{

    /**
     * Both views are set by ButterKnife.bind in onCreate. They stay null when onCreate returns
     * early, which is why showLoggedOutView checks them first.
     */
    @BindView(R.id.nav_ui)
    SimpleCommNavUi mCommNavUi;

    @BindView(R.id.user_detail_fragment_root)
    FrameLayout mFrameLayout;

    private Unbinder unbinder;
    /**
     * Wall-clock milliseconds of the last onResume; reportUseTime resets it to 0 after each
     * report.
     */
    private long resumeTime;
    /**
     * userId, videoId and contentId are read once from the launch bundle and used only as fields
     * of the usage report.
     */
    private String userId;
    private String videoId;
    private String contentId;

    /**
     * The login state the current view was built for. onCreate and onResume compare it with
     * UserManager to detect a login or logout that happened elsewhere.
     */
    private boolean loggedIn = false;
    /**
     * Launch origin from the bundle, defaulting to 1. With 1, a detected logout posts FlagHolder;
     * with 4, finish reopens MainActivity.
     */
    private int source = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push comes before any early return, so the ActivityStack.remove in onDestroy has a
        // matching entry.
        ActivityStack.push(this);
        setContentView(R.layout.user_detail_activity_ui);
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if(bundle != null){
            source = bundle.getInt("source", 1);
            userId = bundle.getString(PGCHomeFragment.userIdKey);
            videoId = bundle.getString(PGCHomeFragment.videoIdKey);
            contentId = bundle.getString(PGCHomeFragment.contentIdKey);
        }
        // Saved state overrides the bundle's source. Example: the page was saved with isLogin true
        // and the user logged out before it was recreated; with source 1 it posts FlagHolder, then
        // finishes and returns before ButterKnife.bind, so unbinder stays null. If the page was
        // saved logged out and the user is now logged in, it falls through and shows the home
        // fragment.
        if (savedInstanceState != null) {
            source = savedInstanceState.getInt("source", 1);
            loggedIn = savedInstanceState.getBoolean("isLogin", false);
            if (loggedIn != UserManager.getInstance().isLoggedIn()) {
                if (loggedIn) {
                    if (source == 1) {
                        EventBus.getDefault().post(new FlagHolder());
                    }
                    this.finish();
                    return;
                }
            }
        }
        // Binding must come before showLoggedOutView or showMyHomeFragment, because both use the
        // bound views. loggedIn is then refreshed to the current state.
        unbinder = ButterKnife.bind(this);
        loggedIn = UserManager.getInstance().isLoggedIn();
        if (!loggedIn) {
            showLoggedOutView();
        } else {
            showMyHomeFragment();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are saved so that a recreated instance can tell whether the login state changed
        // while it was gone.
        outState.putInt("source", source);
        outState.putBoolean("isLogin", loggedIn);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        recordResumeTime();
        // Handles a login change made while the page was paused, such as in the login screen
        // opened by the prompt. Going from logged in to logged out closes the page, posting
        // FlagHolder when source is 1, without updating loggedIn. Going from logged out to logged
        // in records the new state and swaps the prompt for the home fragment.
        if (loggedIn != UserManager.getInstance().isLoggedIn()) {
            if (loggedIn) {
                this.finish();
                if (source == 1) {
                    EventBus.getDefault().post(new FlagHolder());
                }
            } else {
                loggedIn = UserManager.getInstance().isLoggedIn();
                showMyHomeFragment();
            }
        }
        super.onResume();
    }

    @Override
    public void finish() {
        Logger.info("UserHome", "finish");
        // With source 4, MainActivity is started with no transition animation before this activity
        // closes. This also covers the finish calls made from onCreate and onResume.
        if (source == 4) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mainActivityIntent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
        // unbinder is null when onCreate returned before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void showLoggedOutView() {
        // Skipped when binding never happened. It removes any fragment tagged with
        // UserHomeFragmentV1's simple name, clears the frame, and shows the nav bar, whose back
        // button delegates to onBackPressed.
        if (mFrameLayout != null && mCommNavUi != null) {
            ConfigValues.setTranslucentStatusBar(this, false);

            final FragmentManager fragmentManager = this.getSupportFragmentManager();
            Fragment userRootFragment = fragmentManager.findFragmentByTag(UserHomeFragmentV1.class.getSimpleName());

            if (userRootFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(userRootFragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

            mFrameLayout.removeAllViews();
            mCommNavUi.setVisibility(View.VISIBLE);
            mCommNavUi.setOnBackPressedListener(new SimpleCommNavUi.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    UserHomeActivity.this.onBackPressed();
                }
            });
            // inflate with a non-null root attaches the layout to mFrameLayout and returns that
            // root. The click listener below is therefore set on the whole frame, not only on the
            // inflated button layout.
            View view = LayoutInflater.from(this).inflate(R.layout.user_login_btn_ly, mFrameLayout);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserServiceProxy.getInstance().startLoginWithAccount(
                            UserHomeActivity.this, "login_from_mine_tab",
                            LoginStrategy.PERSENAL);
                }
            });

        }
    }

    private void showMyHomeFragment() {
        // The reverse of showLoggedOutView: translucent status bar, nav bar hidden, and the
        // frame's views cleared before the fragment replaces whatever the container holds.
        // commitAllowingStateLoss lets this run from onResume even if state has already been
        // saved.
        ConfigValues.setTranslucentStatusBar(this, true);
        mFrameLayout.removeAllViews();
        mCommNavUi.setVisibility(View.GONE);
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        UserHomeFragmentV1.UserHomeFragmentV2 fragment = new UserHomeFragmentV1.UserHomeFragmentV2();
        fragment.setUgcGuideVisible(true);
        FragmentTransaction transaction =  fragmentManager.beginTransaction();
        transaction.replace(R.id.user_detail_fragment_root, fragment, UserHomeFragmentV1.UserHomeFragmentV2.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }


    /**
     * Returns the id of whoever is logged in at the time of the call, not the userId from the
     * launch bundle.
     */
    @Override
    public String getTag() {
        return UserManager.getInstance().getUserId();
    }

    public boolean isPlayerActivity() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    protected int getPageDef() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with recordResumeTime in onResume to measure one visible span.
        reportUseTime();
    }

    private void recordResumeTime() {
        resumeTime = System.currentTimeMillis();
    }

    // Reports the time spent on this page, ignoring spans under 1 s or over 10 h
    private void reportUseTime() {
        long useTime = System.currentTimeMillis()
                - resumeTime;
        // The reset means a second report without a new onResume computes a span equal to the
        // current epoch time. That is far over the 10 h cap of 36,000,000 ms, so it is dropped.
        resumeTime = 0;
        // Example: resumed at t=10,000 and paused at t=55,000 gives 45,000 ms, which is reported;
        // a 600 ms span is not.
        if (useTime > (1000 * 60 * 60 * 10) || useTime < 1000) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // content_id is added only together with a non-empty video_id.
        if (!TextUtils.isEmpty(videoId)) {
            map.put("video_id", videoId);
            if (contentId != null) {
                map.put("content_id", contentId);
            }
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }

        map.put("use_time", String.valueOf(useTime));

        StatisticsManager.reportEventMap("", map);
    }

    /**
     * Keeps one pending FragmentTransaction across a ViewPager update pass: instantiateItem and
     * destroyItem queue work in mCurTransaction, and finishUpdate commits it synchronously.
     * Fragments are tagged android:switcher:<containerId>:<itemId>, and getItemTags exposes the
     * position-to-tag map. saveState returns null, so the adapter keeps nothing about its pages
     * across recreation.
     */
    public static abstract class AbsFragmentPagerAdapter extends PagerAdapter {
        private static final String TAG = "FragmentPagerAdapter";
        private static final boolean DEBUG = true;

        private final FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;

        /**
         * Filled by instantiateItem with position to tag. An entry is overwritten when the same
         * position is instantiated again and is never removed in this class.
         */
        final SparseArray<String> mItemTags = new SparseArray<String>(2);

        public SparseArray<String> getItemTags(){
            return mItemTags;
        }

        public abstract Fragment getItem(int position);

        public AbsFragmentPagerAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            // Tags embed the container id, so a container without an id cannot produce usable
            // tags.
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("ViewPager with adapter " + this
                        + " requires a view id");
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Example: container id 7 and position 2 (with the default getItemId) give the tag
            // android:switcher:7:2.
            final long itemId = getItemId(position);
            // Do we already have this fragment?
            String name = makeFragmentName(container.getId(), itemId);
            mItemTags.put(position, name);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            // An existing fragment with this tag is not reused. A new one from getItem replaces it
            // under the same tag, and the transaction is committed at once and cleared so that the
            // next call starts a fresh one.
            if (fragment != null) {
                if (DEBUG) Log.v(TAG, "Attaching item #" + itemId + "" + fragment);
                fragment = getItem(position);
                mCurTransaction.replace(container.getId(), fragment, name);
                mCurTransaction.commitNowAllowingStateLoss();
                mCurTransaction = null;
            } else {
                // New fragments are only queued here; finishUpdate commits them.
                fragment = getItem(position);
                if (DEBUG) Log.v(TAG, "Adding item #" + itemId + "" + fragment);
                mCurTransaction.add(container.getId(), fragment,
                        makeFragmentName(container.getId(), itemId));
            }
            // Every page except the current primary starts with its menu and user-visible hint
            // off; setPrimaryItem turns them on for the selected page.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            final long itemId = getItemId(position);
            final String itemName = String.valueOf(object);
            final Fragment fragment = (Fragment)object;
            if (DEBUG) Log.v(TAG, "Detaching item #" + itemId + "" + itemName + "" + fragment.getView());
            // The removal is queued and not committed until finishUpdate.
            mCurTransaction.remove(fragment);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment)object;
            // Acts only when the primary item changes: the previous item is hidden, the new one is
            // shown if non-null, and the reference is updated.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // commitNow runs the queued adds and removes before returning, instead of on a
                // later main-loop pass.
                mCurTransaction.commitNowAllowingStateLoss();
                mCurTransaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches a view only when that view is the fragment's own root view.
            return ((Fragment)object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Return a unique identifier for the item at the given position.
         *
         * <p>The default implementation returns the given position.
         * Subclasses should override this method if the positions of items can change.</p>
         *
         * @param position Position within this adapter
         * @return Unique identifier for the item at position
         */
        public long getItemId(int position) {
            return position;
        }

        private static String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        /**
         * Uses a view id of 0; for example, id 3 gives android:switcher:0:3.
         */
        public static String makeItemName(long id) {
            return makeFragmentName(0, id);
        }


    }


    /**
     * Serves pages from its own copy of a list. getItem indexes that copy by position, so a
     * position at or beyond getCount throws IndexOutOfBoundsException.
     */
    public static class ListFragmentPagerAdapter extends AbsFragmentPagerAdapter{


        private List<Fragment> fragments = new ArrayList<>();

        public ListFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void clear(){
            fragments.clear();
        }

        public void setFragments(@NonNull List<Fragment> fragments){
            this.fragments.clear();
            // The list is copied, so later changes to the caller's list do not change the pages.
            this.fragments.addAll(fragments);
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

}
