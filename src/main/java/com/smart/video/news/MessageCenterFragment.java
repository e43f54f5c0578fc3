/*
 * Hosts the message center: a ViewPager of child list fragments, a MagicIndicator tab strip above
 * it and an optional notification-permission dialog. onCreate builds the child list and the
 * selection tracker. onCreateView inflates and wires the view once and caches it. Selecting a page
 * loads data in that list, EventBus events switch pages or refresh the tab red dot, and lifecycle
 * callbacks time how long the screen is shown and forward visibility to the selected child.
 */
package com.smart.video.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;
import butterknife.ButterKnife;

import video.yixia.tv.lab.util.DensityUtils;
import com.smart.video.MainActivity;
import com.smart.video.R;
import com.smart.video.ui.AbsCardItemSimpleListFragment;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.viewpager.BaseFragmentPagerAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.base.BaseRxFragment;
import video.perfection.com.commonbusiness.eventindex.PushMsgNotifyEvent;
import video.perfection.com.commonbusiness.eventindex.ListChangeEvent;
import video.perfection.com.commonbusiness.task.MagicIndicatorHelper;
import video.perfection.com.commonbusiness.message.MessageManager;
import video.perfection.com.commonbusiness.model.MessageDataWrapper;
import video.perfection.com.commonbusiness.permission.PermissionHelper;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.view.PushDialogView;
import video.yixia.tv.lab.system.ConfigValues;
import video.yixia.tv.playcorelib.util.Logger;

public class MessageCenterFragment extends BaseRxFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "MessageCenterFragment";

    @BindView(R.id.msg_center_view_pager)
    ViewPager mViewPager;

    @BindView(R.id.msg_top_nav_scroll_ly)
    MagicIndicator mHorizontalTopScrollView;

    @BindView(R.id.msg_push_notifications_dialog_ly)
    ViewStub mMsgPushNotificationsDialogViewStub;

    PushDialogView pushDialog;

    /**
     * Tab title resources; their count is the number of titles given to the indicator and bounds
     * the pending navigation index.
     */
    private int[] titleResIds = {R.string.msg_tab_msg};
    private String[] tabTags = {"gossip_click", "message_click"};

    /**
     * Child pages in pager order, created once in onCreate; the adapter, visibility hints and tab
     * notifications all index into this list.
     */
    private List<Fragment> fragments;
    /**
     * Title views collected in bind order, so index 0 is the first tab, whose red dot updateRedDot
     * drives.
     */
    private List<ColorTransitionPagerTitleView> tabTitles;

    private MessageFragmentAdapter pagerAdapter;

    private View rootView;
    /**
     * Start of the current showing period in epoch milliseconds, or 0 when nothing is being timed.
     */
    private long showStartTime = 0;

    // Records the currently and previously selected tab.
    private TabSelection tabSelection;

    /**
     * Both indices start at NONE_SELECTED (-1) and change only in onPageSelected.
     */
    private class TabSelection {
        public static final int NONE_SELECTED = -1;

        int selectedIndex = NONE_SELECTED;
        int previousIndex = NONE_SELECTED;

        public TabSelection() {
        }

        boolean isSelectedIndex(int index) {
            return selectedIndex != NONE_SELECTED && index == selectedIndex;
        }

        boolean isPreviousUnset() {
            return previousIndex == NONE_SELECTED;
        }

        boolean isSelectionUnset() {
            return selectedIndex == NONE_SELECTED;
        }
    }

    /**
     * Serves pages straight from the fragments list, so the page count is that list's size.
     */
    private class MessageFragmentAdapter extends BaseFragmentPagerAdapter {

        MessageFragmentAdapter(FragmentManager fm) {
            super(fm);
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

    @Override
    public int getPageDef() {
        return 23;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigValues.setup(getActivity(), true);

        // The child fragments are created only if the list doesn't exist yet, so the same
        // instances are reused.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(new MessageForAllFragment());
        }

        tabSelection = new TabSelection();

        getResources().getDisplayMetrics();
        DensityUtils.dip2px(getContext(), 10);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        EventBus.getDefault().register(this);

        // The child fragment manager makes the pages belong to this fragment; the adapter is kept
        // across view recreation.
        if (pagerAdapter == null) {
            pagerAdapter = new MessageFragmentAdapter(getChildFragmentManager());
        }

        // The root view is cached, so on recreation the same root is returned and binding,
        // indicator setup and listeners are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.msg_center_ly, container, false);
            ButterKnife.bind(this, rootView);
            if (tabTitles == null) {
                tabTitles = new ArrayList<>();
            }

            //build the tab's title for the top navigation bar.
            List<String> scrollViewTitleList = new ArrayList<>(titleResIds.length);
            if (titleResIds != null) {
                for (int titleResId : titleResIds) {
                    scrollViewTitleList.add(getString(titleResId));
                }
            }

            //build the top navigation bar.
            MagicIndicatorHelper.setupIndicator(getContext(), scrollViewTitleList,
                    mViewPager, mHorizontalTopScrollView, new MagicIndicatorHelper.OnTitleBindListener() {
                        // Keeps each colour-transition title view, in index order, so its red dot
                        // can be toggled later.
                        @Override
                        public void onBindTitle(IPagerTitleView iTitle, int index) {
                            if (iTitle instanceof ColorTransitionPagerTitleView) {
                                tabTitles.add((ColorTransitionPagerTitleView) iTitle);
                            }
                        }
                    });

            mViewPager.addOnPageChangeListener(this);
            mViewPager.setAdapter(pagerAdapter);

            updateRedDot();

            // Runs later on the pager's queue, after setup finishes; it consumes the activity's
            // pending navigation index and applies it.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        int session = activity.takePendingNavigation();
                        // An index at or past the title count moves down by one: with one title, 1
                        // becomes 0 and 0 stays 0.
                        session = session >= titleResIds.length ? session - 1 : session;
                        // With one page the pager is already on page 0, and setting it again would
                        // not report a change, so onPageSelected is called directly to record the
                        // selection and load the list.
                        if (pagerAdapter.getCount() == 1) {
                            onPageSelected(0);
                        } else {
                            mViewPager.setCurrentItem(session, false);
                        }
                    }
                }
            });
        }
        // The dialog stub is inflated at most once, and only while notifications are disabled; a
        // non-null pushDialog prevents a second inflate.
        if (pushDialog == null && !PermissionHelper.isNotificationEnabled(getActivity())) {
            pushDialog = (PushDialogView) mMsgPushNotificationsDialogViewStub.inflate();
            pushDialog.bindDialog(getActivity(), 1);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showStartTime = System.currentTimeMillis();
        // Once notifications are enabled, a dialog still showing from earlier is hidden.
        if (PermissionHelper.isNotificationEnabled(getActivity()) && pushDialog != null && pushDialog.getVisibility() == View.VISIBLE) {
            pushDialog.hide();
        }
        notifyCurrentTabShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportShowDuration(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Forwards the hidden state only to the current page, and only if its index is within the
        // adapter's range.
        if (mViewPager != null) {
            int selectedIndex = mViewPager.getCurrentItem();
            if (pagerAdapter != null && pagerAdapter.getCount() > selectedIndex && selectedIndex >= 0) {
                Fragment f = pagerAdapter.getItem(selectedIndex);
                if (f != null) {
                    f.onHiddenChanged(hidden);
                }
            }
        }

        // Hiding ends the showing period and showing again starts a new one, mirroring onPause and
        // onResume.
        if (hidden) {
            reportShowDuration(false);
        } else {
            showStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPushMsgEvent(PushMsgNotifyEvent event) {
        Logger.info(TAG, "onPushMsgEvent() called with: event = [" + event + "]");
        // Only refresh events switch tabs; moving to a different page triggers onPageSelected,
        // which loads that list.
        if (event == PushMsgNotifyEvent.refresh_msg_list) {
            int eventSession = event.takePage();
            if (eventSession != tabSelection.selectedIndex) {
                mViewPager.setCurrentItem(eventSession);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The old selection is saved before being overwritten; on the first call, -1 moves into
        // previousIndex.
        tabSelection.previousIndex = tabSelection.selectedIndex;
        tabSelection.selectedIndex = position;

        Fragment f = pagerAdapter.getItem(position);
        if (f != null && f instanceof AbsCardItemSimpleListFragment) {
            final AbsCardItemSimpleListFragment currentListFrag = (AbsCardItemSimpleListFragment) f;
            currentListFrag.loadData2();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Subscribe
    public void onUpdateRetDotEvent(ListChangeEvent event) {
        if (!isAdded()) {
            return;
        }
        // CLEAR removes the dot from every tab; any other event recomputes the first tab's dot
        // from the stored message data.
        if (event == ListChangeEvent.CLEAR) {
            for (ColorTransitionPagerTitleView iTab : tabTitles) {
                iTab.setRightRedDot(false);
            }
        } else {
            updateRedDot();
        }
    }

    private void updateRedDot() {
        // The dot shows when the count is above zero and hides at zero; with no message data it is
        // left unchanged.
        MessageDataWrapper msgInfo = MessageManager.getInstance().getMessageData();
        if (msgInfo == null) return;
        if (tabTitles != null) {
            if (tabTitles.get(0) != null)
                tabTitles.get(0).setRightRedDot(msgInfo.getNum() > 0 ? true : false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the child at selectedIndex gets true, and only while this fragment is visible; with
        // no selection (-1), every child gets false.
        if (fragments != null) {
            int cur = 0;
            for (Fragment f : fragments) {
                f.setUserVisibleHint(isVisibleToUser && tabSelection.selectedIndex == cur);
                cur++;
            }
        }
    }

    /**
     * Called from onResume; it does nothing before the first selection or when the selected child
     * doesn't implement MainActivity.ActionCallback.
     */
    public void notifyCurrentTabShown() {

        if (fragments != null && !tabSelection.isSelectionUnset()) {
            Fragment socialFragment = fragments.get(tabSelection.selectedIndex);

            if (socialFragment instanceof MainActivity.ActionCallback) {
                ((MainActivity.ActionCallback) socialFragment).onPrimaryAction();
            }

        }
    }

    /**
     * Counterpart of notifyCurrentTabShown, calling onSecondaryAction under the same conditions.
     */
    public void notifyCurrentTabHidden() {
        if (fragments != null) {
            if (fragments != null && fragments.size() >= 1 && !tabSelection.isSelectionUnset()) {
                Fragment socialFragment = fragments.get(tabSelection.selectedIndex);

                if (socialFragment instanceof MainActivity.ActionCallback) {
                    ((MainActivity.ActionCallback) socialFragment).onSecondaryAction();
                }
            }
        }
    }

    private void reportShowDuration(boolean isPause) {
        if (Logger.isDebug())
            Logger.debug(TAG, " before 页面展现时长 squareShowTime =" + showStartTime);
        if (showStartTime == 0)
            return;
        // The field briefly holds the elapsed time: a start of 10000 ms with the clock at 13500 ms
        // reports 3500. Resetting it to 0 makes a later call return early, so pausing after hiding
        // reports only once.
        showStartTime = System.currentTimeMillis() - showStartTime;
        if (Logger.isDebug())
            Logger.debug(TAG, " 页面展现时长 squareShowTime =" + showStartTime);
        StatisticsManager.reportMessageExit(showStartTime);
        showStartTime = 0;
    }
}
