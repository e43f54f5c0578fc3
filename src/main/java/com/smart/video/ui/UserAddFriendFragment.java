/*
 * Hosts a three-page ViewPager of friend-list fragments, with a tab TextView for each page, and
 * can show a bind-phone dialog. Positions 0, 1 and 2 map to the recommend, Sina and contact pages.
 * onCreate builds the page list once, and onCreateView inflates and binds the layout once, keeping
 * the root view across view recreation. Every onCreateView call shows the dialog when the
 * signed-in user has no phone number, and onResume dismisses it once one is present. Tab clicks
 * and selectTab move the pager; onPageSelected then routes to updateTabSelection, which marks the
 * current tab and toggles swipe-back.
 */
package com.smart.video.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kg.v1.util.AppPreferences;
import com.smart.video.R;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.swip.SwipeBackHelper;
import lab.com.commonview.swip.SwipeBackPage;
import lab.com.commonview.viewpager.BaseFragmentPagerAdapter;
import video.perfection.com.commonbusiness.base.BaseRxFragment;
import video.perfection.com.commonbusiness.model.UserPrivacy;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.view.BindPhoneDialogView;

public class UserAddFriendFragment extends BaseRxFragment implements ViewPager.OnPageChangeListener, UserRecommendFriendListFragment.TabClickListener {

    /**
     * Cached so later onCreateView calls return the same hierarchy without inflating or binding
     * again.
     */
    private View rootView;

    @BindView(R.id.friend_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.friend_tab_sina_1)
    TextView tabSinaTx;
    @BindView(R.id.friend_tab_rec_1)
    TextView tabRecommendTx;
    @BindView(R.id.friend_tab_contact_1)
    TextView tabContactTx;

    private FriendPagerAdapter pagerAdapter;
    /**
     * Mirrors the pager position and is written only through updateTabSelection. The click
     * handlers compare against it to skip page changes that would go nowhere.
     */
    private int currentTab = 0;
    /**
     * List index equals both pager position and tab index: 0 recommend, 1 Sina, 2 contacts.
     */
    private List<Fragment> fragments;

    @BindView(R.id.friend_bind_phone_dialog_ly)
    ViewStub mBindPhoneDialogViewStub;

    /**
     * Null until the stub is first inflated. A ViewStub can be inflated only once, so the
     * resulting view is kept for reuse.
     */
    BindPhoneDialogView bindPhoneDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built only when the list is absent, so the same child instances back the adapter for the
        // life of this fragment.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(new UserRecommendFriendListFragment());
            fragments.add(new UserSinaFriendListFragment());
            fragments.add(new UserContactFriendListFragment());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (null == pagerAdapter) {
            // Uses the child fragment manager, so the pages are nested inside this fragment.
            pagerAdapter = new FriendPagerAdapter(getChildFragmentManager());
        }
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.user_add_friend_ly, container, false);
            ButterKnife.bind(this, rootView);
            currentTab = 0;
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.addOnPageChangeListener(this);
            mViewPager.setCurrentItem(currentTab, false);

            // Called directly because setCurrentItem to the page already shown may not report a
            // page selection, which would leave the tab highlight and swipe-back unset.
            updateTabSelection(currentTab);

            // Registers this fragment with the recommend page so that page can ask for a tab
            // change through selectTab.
            if (pagerAdapter.getItem(0) instanceof UserRecommendFriendListFragment) {
                ((UserRecommendFriendListFragment) pagerAdapter.getItem(0)).setTabListener(this);
            }
        }
        try {
            // Applies only to a signed-in user whose phone is empty. If getUserPravicy() returns
            // null, the resulting NullPointerException is caught and no dialog appears.
            if (UserManager.getInstance().getUserInfo() != null &&
                    TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getUserPravicy().getPhone())) {
                if (bindPhoneDialog == null) {
                    // The stub is inflated on the first need only; later calls reuse the same
                    // dialog view.
                    bindPhoneDialog = (BindPhoneDialogView) mBindPhoneDialogViewStub.inflate();
                }
                bindPhoneDialog.setVisibility(View.VISIBLE);

                bindPhoneDialog.show();
            }
        } catch (NullPointerException e) {
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //这里主要是需要处理用户绑定了手机号码该隐藏弹窗了
        if (bindPhoneDialog != null && bindPhoneDialog.getVisibility() == View.VISIBLE) {
            //画面回来，发现已经绑定了手机号码
            KdUserInfo info = UserManager.getInstance().getUserInfo();
            if (info != null) {
                UserPrivacy userPrivacy = info.getUserPravicy();
                if (userPrivacy != null) {
                    // Dismisses only when a non-empty phone is now present; a null privacy object
                    // or an empty phone leaves the dialog showing.
                    if (TextUtils.isEmpty(userPrivacy.getPhone()) == false) {
                        //已经绑定了手机号码
                        bindPhoneDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateTabSelection(int curTab) {

        // Example: curTab 1 selects only the Sina tab and disables swipe-back; only curTab 0
        // enables it.
        currentTab = curTab;
        tabRecommendTx.setSelected(currentTab == 0);
        tabSinaTx.setSelected(currentTab == 1);
        tabContactTx.setSelected(currentTab == 2);

        // Swipe-back is only allowed on the first tab
        SwipeBackPage slidr = SwipeBackHelper.getPage(getActivity());
        // getPage can return null when the activity has no swipe-back page; then only the tab
        // highlight changes.
        if (null != slidr) {
            slidr.setSwipeBackEnable(currentTab == 0);
        }
    }

    private class FriendPagerAdapter extends BaseFragmentPagerAdapter {

        FriendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Serves the shared list, so a position outside 0..2 throws IndexOutOfBoundsException
            // from the list.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Fires for swipes and for setCurrentItem calls, keeping tab state in step with the pager
        // however the page changed.
        updateTabSelection(position);
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @OnClick(R.id.friend_tab_rec_1)
    void onTabRecommendClick() {
        // The page moves only when another tab is current, but the auth-state refresh below runs
        // on every tap.
        if (currentTab != 0) {
            mViewPager.setCurrentItem(0);
        }

        if (pagerAdapter.getItem(0) instanceof UserRecommendFriendListFragment) {
            ((UserRecommendFriendListFragment) pagerAdapter.getItem(0)).refreshSinaAuthState();
        }
    }

    @OnClick(R.id.friend_tab_sina_1)
    void onTabSinaClick() {
        if (currentTab != 1) {
            mViewPager.setCurrentItem(1);
            // onAction(4) reaches the Sina page only when switching to it; a tap on the current
            // tab skips it.
            if (pagerAdapter.getItem(1) instanceof UserSinaFriendListFragment) {
                ((UserSinaFriendListFragment) pagerAdapter.getItem(1)).onAction(4, new Object[0]);
            }
        }
        // The key appends the current user id, so the stored flag is kept separately for each
        // user.
        if (isSinaAuthorized()) {
            AppPreferences.getInstance().putBoolean("friend_sync_sina_is_auth" + UserManager.getInstance().getUserId(), true);
        }
    }

    @OnClick(R.id.friend_tab_contact_1)
    void onTabContactClick() {
        if (currentTab != 2) {
            mViewPager.setCurrentItem(2);
            // onAction(2) is sent only when arriving from another tab.
            if (pagerAdapter.getItem(2) instanceof UserContactFriendListFragment) {
                ((UserContactFriendListFragment) pagerAdapter.getItem(2)).onAction(2, new Object[0]);
            }
        }
    }

    @Override
    public void selectTab(int pos) {
        // Unlike the tab handlers, this moves and notifies the page even when it is already shown.
        // Position 0 triggers neither action, and pos must be 0..2.
        mViewPager.setCurrentItem(pos);
        if (pagerAdapter.getItem(pos) instanceof UserSinaFriendListFragment) {
            ((UserSinaFriendListFragment) pagerAdapter.getItem(pos)).onAction(4, new Object[0]);
        } else if (pagerAdapter.getItem(pos) instanceof UserContactFriendListFragment) {
            ((UserContactFriendListFragment) pagerAdapter.getItem(pos)).onAction(2, new Object[0]);
        }
    }

    /**
     * Both the access token and the open id must be non-empty.
     */
    protected boolean isSinaAuthorized() {
        return !TextUtils.isEmpty(UserManager.getInstance().getAccessToken()) && !TextUtils.isEmpty(UserManager.getInstance().getOpenId());
    }
}
