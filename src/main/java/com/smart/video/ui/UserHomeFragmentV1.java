/*
 * Shows the signed-in user's own profile page. It has a header with avatar, ID, signature and
 * counts, and a view pager of video lists (own uploads and favorites). The current pager page also
 * acts as the container the scrollable header scrolls against. Data comes from UserManager's
 * cached KdUserInfo or from a fetch through UserServiceProxy, and both paths end in bindUserBasic
 * and showStatistics. EventBus events for follows, favorites, logins, deletions and profile edits
 * re-run these steps. The fragment is the listener for its list pages and forwards comment, reply
 * and refresh callbacks only to the page the pager currently shows.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.RewardConfig;
import com.lanvevio.core.plugin.PluginApi;
import com.lanvevio.core.publish.PublishRouter;
import com.kg.v1.util2.PageShowRecorder;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.DeviceIds;
import com.smart.video.MainActivity;
import com.smart.video.R;
import com.smart.video.follow.FollowActivity;
import com.smart.video.config.UserTagHelper;
import com.yixia.upload.UploadListener;
import com.yixia.upload.entities.VSUploadEntity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import lab.com.commonview.recyclerview.view.ScrollableHelper;
import lab.com.commonview.recyclerview.view.ScrollableLayout;
import lab.com.commonview.swip.SwipeBackHelper;
import lab.com.commonview.swip.SwipeBackLayout;
import lab.com.commonview.swip.SwipeLayout;
import lab.com.commonview.view.OnViewClickListener;
import lab.com.commonview.view.SwipebleViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.perfection.com.commonbusiness.config.FeatureFlags;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.CountedNameEvent;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.InfoChangeEvent;
import video.perfection.com.commonbusiness.eventindex.RewardConfigChangeEvent;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.eventindex.UserVideoRefreshEvent;
import video.perfection.com.commonbusiness.eventindex.VideoUploadEvent;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.MineStatistics;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserIdentity;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.permission.PermissionHelper;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.reward.RewardConfigManager;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.user.UserInfoCallback;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.ui.RewardTaskDialogActivity;
import video.perfection.com.playermodule.player.AbsPlayerFragmentForSquare;
import video.perfection.com.playermodule.player.OuterSquarePlayFragment;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.view.PushDialogView;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;
import yixia.a.error.CodedException;
import yixia.seely.aspect.hp.HpManager;
import yixia.a.network.NetworkTypes;

public class UserHomeFragmentV1 extends AbsPlayerFragmentForSquare implements ScrollStateListener {
    private static final String INVITE_FRIENDS = "inviteFriends";
    @BindView(R.id.scrollableLayout)
    ScrollableLayout mScrollableLayout;
    @BindView(R.id.user_head_sly)
    RelativeLayout mUserHeadLy;
    @BindView(R.id.user_icon_img)
    CircleImageView mUserIconImg;
    @BindView(R.id.user_edit_info_txt)
    TextView mUserEditInfoTxt;
    @BindView(R.id.user_edit_info_ly)
    ViewGroup mUserEditLayout;
    @BindView(R.id.user_follow_ly)
    LinearLayout userFollowLy;
    @BindView(R.id.user_fan_ly)
    LinearLayout userFanLy;
    @BindView(R.id.user_fav_bly)
    LinearLayout userFavLy;
    @BindView(R.id.mine_add_user_layout)
    RelativeLayout mAddFriend;
    @BindView(R.id.user_kandian_id_txt)
    TextView mUserKandianIdTxt;
    @BindView(R.id.user_sign_txt)
    TextView mUserSignTxt;
    @BindView(R.id.user_follow_state_txt)
    TextView mUserFollowStateTxt;
    @BindView(R.id.user_fan_state_txt)
    TextView mUserFanStateTxt;
    @BindView(R.id.user_favourite_txt)
    TextView mUserFavTxt;
    @BindView(R.id.nav_user_name_txt)
    TextView mNavUserNameTxt;
    @BindView(R.id.nav_item_1)
    TextView mNavItem1;
    @BindView(R.id.nav_item_2)
    TextView mNavItem2;
    @BindView(R.id.nav_labels_ly)
    View mNavLy;
    @BindView(R.id.user_labels_ly)
    LinearLayout userLabelLy;
    @BindView(R.id.user_gender_label)
    TextView userGenderLabelTx;
    @BindView(R.id.user_constellation_label)
    TextView userConstellationLabelTx;
    @BindView(R.id.player_module_square_play_framelayout)
    FrameLayout mOuterPlaySquare;
    @BindView(R.id.swipe_viewpager)
    SwipebleViewPager mViewPager;
    @BindView(R.id.player_module_square_comment_framelayout)
    FrameLayout mCommentSquare;
    @BindView(R.id.nav_ui)
    RelativeLayout mNavUi;
    @BindView(R.id.wallet_tab)
    TextView wallet;
    @BindView(R.id.mytask_tab)
    TextView myTask;
    @BindView(R.id.title_back_btn)
    ImageView mTitleBackImg;
    @BindView(R.id.my_setting)
    View mSettingView;
    @BindView(R.id.share)
    View mShareView;
    protected static final String TAG_DATA_FRAGMENT = "tagInFragmentSquareDataFragment";
    /**
     * Tag under which onCreateView places the child player fragment in the play frame.
     */
    protected static final String TAG_PLAY_FRAGMENT = "tagInFragmentSquarePlayFragment";
    protected static final String TAG_COMMENT_FRAGMENT = "tagInFragmentSquareCommentFragment";
    /**
     * Last known user info. It is set from UserManager in onCreate, onLoginEvent and
     * refreshUserInfo, and is redrawn when a fetch fails or returns null.
     */
    private KdUserInfo mUserInfo;
    private View mDecorView;
    public boolean mUserPageFlag = false;
    private OuterSquarePlayFragment mOuterPlayFragment;
    /**
     * Created lazily by setupViewPager and reused by later calls after clear(). Until then it is
     * null, and the comment and reply callbacks throw inside their try blocks and do nothing.
     */
    UserHomeActivity.ListFragmentPagerAdapter mPagerAdapter;
    /**
     * Page-visit recorder built in onCreate with 22, the same value getPageDef returns. Only the
     * nested V2 class starts and stops it.
     */
    protected PageShowRecorder mPageStat;

    @Subscribe
    public void onFollowEvent(FollowEvent e) {
        if (null != e) {
            showStatistics(UserManager.getInstance().getUserInfo().getStatistics());
        }
    }

    @Subscribe
    public void onFavoriteEvent(TopicEvent e) {
        if (null != e) {
            showStatistics(UserManager.getInstance().getUserInfo().getStatistics());
        }
    }

    @Subscribe
    public void onMineVideoDeleteEvent(CountedNameEvent countedNameEvent) {
        refreshUserInfo();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRewardConfigChangeEvent(RewardConfigChangeEvent settingStateEvent) {
    }

    @Subscribe
    public void onVideoUploadEvent(VideoUploadEvent s) {
        if (s == null) {
            return;
        }
    }

    @Subscribe
    public void onUserAccountEditEvent(InfoChangeEvent event) {
        if (event.equals(InfoChangeEvent.InfoChange)) {
            loadUserInfo();
        }
    }

    @Subscribe
    public void onLoginEvent(BoolStateEvent event) {
        if (event.getState()) {
            mUserInfo = UserManager.getInstance().getUserInfo();
            if (!DeviceIds.isUgcEnabled()) {
                mNavLy.setVisibility(View.GONE);
                mNavItem1.setVisibility(View.GONE);
                mNavItem2.setVisibility(View.GONE);
            }
            setupViewPager();
            loadUserInfo();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before the views exist so that onViewCreated can decide whether to build the
        // pager at once.
        mUserInfo = UserManager.getInstance().getUserInfo();
        mPageStat = new PageShowRecorder(22);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!DeviceIds.isUgcEnabled()) {
            mNavLy.setVisibility(View.GONE);
            mNavItem1.setVisibility(View.GONE);
            mNavItem2.setVisibility(View.GONE);
        }
        // The pager and fetch run here only when the user is signed in and cached info exists;
        // otherwise onLoginEvent performs them later.
        if (UserManager.getInstance().isLoggedIn() && mUserInfo != null) {
            setupViewPager();
            loadUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the header from cached info without a network request.
        if (UserManager.getInstance().isLoggedIn()) {
            refreshUserInfo();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only on a fresh start is the player child fragment added. After a state restore the
        // child fragment manager restores it under TAG_PLAY_FRAGMENT, and mOuterPlayFragment stays
        // null.
        if (null == savedInstanceState) {
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            mOuterPlayFragment = new OuterSquarePlayFragment();
            tran.replace(video.perfection.com.playermodule.R.id.player_module_square_play_framelayout, mOuterPlayFragment, TAG_PLAY_FRAGMENT);
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // was already saved.
            tran.commitAllowingStateLoss();
        }
        // Starts hidden; updateUserEditLayout is the code that can make this text visible again.
        mUserEditInfoTxt.setVisibility(View.GONE);
        mDecorView = getActivity().getWindow().getDecorView();
        return view;
    }

    @Override
    protected void initViews() {
        // The swipe interceptor is installed only when list interception is off. V2 returns true
        // from isInterceptEnabled, so V2 never installs it.
        if (!isInterceptEnabled()) {
            SwipeLayout scrollHelper = SwipeBackHelper.getSwipeLayout(getActivity());
            if (scrollHelper != null) {
                scrollHelper.setTouchInterceptor(mTouchInterceptor);
            }
        }

        mTitleBackImg.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                StatisticsManager.reportEvent("me_back");
                ((Activity) getContext()).finish();
            }
        });
        mSettingView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                StatisticsManager.reportEvent("setting_admin");
                // The numeric page codes are handed to CommonRouter, which resolves the
                // destination. The avatar, both label views, the ID and the signature all open
                // page 4.
                CommonRouter.getInstance().openPage(getContext(), 3, null);
            }
        });
        mShareView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ShareBean bean = ShareBean.translateFromUser(UserManager.getInstance().getUserInfo(), 22);
                UserServiceProxy.getInstance().showShareDialog(getActivity(), bean);
                StatisticsManager.reportEvent("ugc_home_share");
            }
        });
        mShareView.setVisibility(View.GONE);
        mUserIconImg.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                CommonRouter.getInstance().openPage(getContext(), 4, null);
                StatisticsManager.reportEvent("profilepage_avatar");
            }
        });
        userGenderLabelTx.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                CommonRouter.getInstance().openPage(getContext(), 4, null);
            }
        });
        userConstellationLabelTx.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                CommonRouter.getInstance().openPage(getContext(), 4, null);
            }
        });
        mUserKandianIdTxt.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Bundle bd = new Bundle();
                // The edit_focus_position extra tells the opened page which field to focus. The
                // signature click passes edit_focus_at_summary instead.
                bd.putString("edit_focus_position",
                        "edit_focus_at_kandian_id");
                CommonRouter.getInstance().openPage(getContext(), 4, bd);
                StatisticsManager.reportEvent("profilepage_kdid");
            }
        });
        userFollowLy.setOnClickListener(new OnViewClickListener() {
                                            @Override
                                            public void onViewClick(View v) {
                                                // Both list screens need the user ID, so a click
                                                // before user info is known does nothing.
                                                if (null != mUserInfo && null != mUserInfo.getUserBasic()) {
                                                    StatisticsManager.reportEvent("me_fllows");
                                                    FollowActivity.launchFollowed(getActivity(),
                                                            mUserInfo.getUserBasic().getUserId());
                                                }
                                            }
                                        }
        );
        userFanLy.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (mUserInfo == null || mUserInfo.getUserBasic() == null) {
                    return;
                }
                FollowActivity.launchFans(getActivity(),
                        mUserInfo.getUserBasic().getUserId());
            }
        });
        mAddFriend.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                StatisticsManager.reportEvent("addfriend_entrance");
                FollowActivity.launchAddFriend(getActivity(), mUserInfo.getUserBasic().getUserId());
            }
        });
        mAddFriend.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_page_fragment_ui_v3;
    }

    /**
     * Decides for each touch whether the swipe layout may intercept. It returns true when the
     * pager is null, when the raw Y falls strictly inside the header's visible vertical span, or
     * whenever the pager shows page 0; otherwise it returns false. Example: with a visible rect
     * from 0 to 600, raw Y 300 returns true on any page, and raw Y 900 returns true only on page
     * 0.
     */
    private SwipeLayout.TouchInterceptor mTouchInterceptor = new SwipeLayout.TouchInterceptor() {
        Rect visibleRect = new Rect();

        @Override
        public boolean shouldInterceptTouchEvent(MotionEvent event) {
            // The rect comes from getLocalVisibleRect, so it is in the header's own coordinates,
            // while the event Y is a raw screen coordinate.
            mUserHeadLy.getLocalVisibleRect(visibleRect);
            if (mViewPager == null
                    || event.getRawY() > visibleRect.top && event.getRawY() < visibleRect.bottom) {
                return true;
            } else if (mViewPager.getCurrentItem() == 0) {
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldDispatchTouchEvent(MotionEvent ev) {
            return false;
        }
    };

    /**
     * Switches the header's edit area between two modes. When the HP system or the player flag is
     * on, it becomes a transparent bar with task and wallet tabs, and a lone visible tab is
     * widened to full width. Otherwise it is a red invitation button. Example: player on and HP
     * off shows the wallet tab, hides the task tab and widens the wallet tab; player off and HP on
     * does the reverse.
     */
    private void updateUserEditLayout() {
        final boolean playerEnabled = FeatureFlags.isPlayerEnabled();
        boolean hpsysEnabled = enableHpsys();
        if (hpsysEnabled || playerEnabled) {
            mUserEditLayout.setBackgroundResource(R.drawable.transparent);
            mUserEditInfoTxt.setVisibility(View.GONE);
            myTask.setVisibility(enableHpsys() ? View.VISIBLE : View.GONE);
            wallet.setVisibility(!playerEnabled ? View.GONE : View.VISIBLE);
            if (!playerEnabled) {
                ViewGroup.LayoutParams lp = myTask.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (!enableHpsys()) {
                ViewGroup.LayoutParams lp = wallet.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            mUserEditLayout.setBackgroundResource(R.drawable.pv_round_100_red_gradient_bg_selector);
            mUserEditInfoTxt.setVisibility(View.VISIBLE);

            // An empty config value falls back to ApiClientFactory.inviteUrl. The chosen URL is
            // stored as the view's tag rather than shown.
            String url = AppConfig.getInstance().getString("kdhw.invitation.code", "");
            if (TextUtils.isEmpty(url)) {
                url = ApiClientFactory.inviteUrl;
            }
            mUserEditInfoTxt.setTag(url);
            // An empty config title falls back to the built-in string resource.
            String desc = AppConfig.getInstance().getString("kdhw.invitation.code.title", "");
            if (TextUtils.isEmpty(desc)) {
                mUserEditInfoTxt.setText(R.string.str_102012);
            } else {
                mUserEditInfoTxt.setText(desc);
            }

            mUserEditInfoTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * The HP system counts as enabled once HpManager has loaded the user's HP info.
     */
    private boolean enableHpsys() {
        return HpManager.getInstance(getContext()).isHpSysinited();
    }

    /**
     * Resolves the user ID from UserManager, falling back to the cached mUserInfo, and passes null
     * when neither has one. Both callbacks return early once the fragment is no longer added. A
     * null result or a failure redraws the cached mUserInfo instead. The fetched result is shown
     * but never stored back into mUserInfo.
     */
    private void loadUserInfo() {
        String userId = UserManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            if (mUserInfo != null && mUserInfo.getUserBasic() != null) {
                userId = mUserInfo.getUserBasic().getUserId();
            } else {
                userId = null;
            }
        }
        Disposable d = UserServiceProxy.getInstance().fetchUserInfo(userId, new
                UserInfoCallback() {
                    @Override
                    public void onUserInfoUpdated(KdUserInfo userInfo) {
                        if (!isAdded()) return;
                        if (userInfo != null) {
                            showUserInfo(userInfo);
                        } else {
                            showUserInfo(mUserInfo);
                        }
                    }

                    @Override
                    public void onFailure(String errorInfo) {
                        if (!isAdded()) return;
                        showUserInfo(mUserInfo);
                    }
                });
        // A non-null Disposable is handed to addRxDestroy, so the request is registered with the
        // fragment's Rx cleanup.
        if (null != d) {
            addRxDestroy(d);
        }
    }

    private void showUserInfo(KdUserInfo userInfo) {
        if (null != userInfo) {
            UserBasic userBasic = userInfo.getUserBasic();
            MineStatistics mineStatistics = userInfo.getStatistics();
            UserIdentity userIdentity = userInfo.getUserIdentity();
            // Nothing is drawn unless both basic info and statistics are present.
            if (null == userBasic || null == mineStatistics) return;
            bindUserBasic(userInfo);
            showStatistics(mineStatistics);
        }
    }

    /**
     * Rebuilds the pager. Two-tab mode is used when the experiment flag is on or the user owns at
     * least one video: it holds own videos when UGC is enabled, plus favorites. Otherwise a single
     * favorites page is shown, with the second tab left-aligned and preselected. Because the
     * adapter is reused and cleared, repeated calls from login and view creation replace the pages
     * instead of appending to them.
     */
    private void setupViewPager() {
        mNavItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.reportEvent("me_upvbtn");
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0, true);
                }
            }
        });
        // Taken from UserManager's cached statistics. Example: 0 uploads with the experiment off
        // gives the single-page layout.
        int videoNum = 0;
        if (UserManager.getInstance().getUserInfo() != null
                && UserManager.getInstance().getUserInfo().getStatistics() != null) {
            videoNum = UserManager.getInstance().getUserInfo().getStatistics().getVideoNumOwn();
        }
        if (FeatureFlags.ExperimentFlags.isExperimentOn()
                || videoNum > 0) {
            mNavItem1.setVisibility(View.VISIBLE);
            mNavItem2.setGravity(Gravity.CENTER);
            mNavItem2.setPadding(0, 0, 0, 0);
            mNavItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsManager.reportEvent("me_like");
                    if (mViewPager.getCurrentItem() != 1) {
                        mViewPager.setCurrentItem(1, true);
                    }
                }
            });
            if (mPagerAdapter == null) {
                mPagerAdapter = new UserHomeActivity.ListFragmentPagerAdapter(getChildFragmentManager());
            }
            mPagerAdapter.clear();
            List<android.support.v4.app.Fragment> mFragments = new ArrayList<>();
            // Index 0 holds own videos when UGC is enabled and favorites otherwise; either way
            // that page gets this fragment as its listener right away.
            if (DeviceIds.isUgcEnabled()) {
                android.support.v4.app.Fragment userVideoFragment = UserVideoListFragment.newInstance(
                        UserManager.getInstance().getUserInfo().getUserBasic(), isInterceptEnabled());
                if (userVideoFragment != null) {
                    mFragments.add(userVideoFragment);
                }
            }
            mFragments.add(UserFavoriteVideoListFragment.newInstance(
                    UserManager.getInstance().getUserId(), isInterceptEnabled()));
            ((AbsCommentCardItemListFragment) mFragments.get(0)).setListener(UserHomeFragmentV1.this);
            mPagerAdapter.setFragments(mFragments);
            mViewPager.setAdapter(mPagerAdapter);
        } else {
            mNavItem1.setVisibility(View.GONE);
            mNavItem2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mNavItem2.setPadding(DensityUtils.dip2px(getContext(), 15), 0, 0, 0);
            mNavItem2.setSelected(true);
            if (mPagerAdapter == null) {
                mPagerAdapter = new UserHomeActivity.ListFragmentPagerAdapter(getChildFragmentManager());
            }
            mPagerAdapter.clear();
            List<android.support.v4.app.Fragment> mFragments = new ArrayList<>();
            AbsCommentCardItemListFragment fragment = (AbsCommentCardItemListFragment)
                    UserFavoriteVideoListFragment.newInstance(
                            UserManager.getInstance().getUserId(), isInterceptEnabled());
            fragment.setListener(UserHomeFragmentV1.this);
            mFragments.add(fragment);
            mPagerAdapter.setFragments(mFragments);
            mViewPager.setAdapter(mPagerAdapter);
        }
        // Each call adds another PageChangeListener to the pager.
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        mPagerAdapter.notifyDataSetChanged();
        // Two-tab mode defers selectPage with post until the pager has run, which also syncs tab
        // selection and the scroll container. Single-page mode sets page 0 as the container
        // directly; its tab was already selected above.
        if (FeatureFlags.ExperimentFlags.isExperimentOn()
                || videoNum > 0) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager != null) {
                        selectPage(mViewPager.getCurrentItem());
                    }
                }
            });
        } else {
            if (mScrollableLayout != null && mPagerAdapter != null) {
                if (mPagerAdapter.getCount() > 0) {
                    mScrollableLayout.getHelper().setCurrentScrollableContainer((
                            ScrollableHelper.ScrollableContainer) mPagerAdapter.getItem(0));
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            attachPageListener(position);
            selectPage(position);
        }

    }

    @Override
    public void loadCardItems(int cursor, @Nullable
            String action, int loadType, @Nullable
            List<CardDataItemForPlayer> cardItems) {

    }

    @Override
    public void loadCardItemsWithExtra(int cursor, @Nullable
            String action, int loadType, @Nullable
            List<CardDataItemForPlayer> cardItems, String extra) {

    }

    /**
     * Returns false in the base class, which installs the swipe interceptor in initViews and
     * passes false to the list fragments.
     */
    public boolean isInterceptEnabled() {
        return false;
    }

    protected void selectPage(int index) {
        // The bounds check skips the container update when index is past the adapter's count or
        // the adapter does not exist yet.
        if (null != mScrollableLayout && null != mPagerAdapter
                && index < mPagerAdapter.getCount()) {
            mScrollableLayout.getHelper()
                    .setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mPagerAdapter.getItem(index));
        }
        // Tab 1 is selected only for index 0 and tab 2 for every other index. In single-page mode,
        // index 0 selects the hidden tab 1.
        mNavItem1.setSelected(index == 0);
        mNavItem2.setSelected(!mNavItem1.isSelected());
    }

    /**
     * Hook that showStatistics calls with the owned-video count, not a page index; it is empty
     * here, and V2 uses it for the guide tip.
     */
    protected void onPageChanged(int position) {

    }

    /**
     * Fills the header from userInfo and returns early when basic info is missing. A missing
     * identity shows the ID line with an empty name.
     */
    private void bindUserBasic(KdUserInfo userInfo) {
        if (null == userInfo || null == userInfo.getUserBasic()) {
            return;
        }
        UserBasic data = userInfo.getUserBasic();
        UserIdentity userIdentity = userInfo.getUserIdentity();
        mUserKandianIdTxt.setText(getString(R.string.user_kandian_id,
                ClipboardUtils.safeText(null != userIdentity ? userIdentity.getIdName() : "")));
        mUserKandianIdTxt.setTextIsSelectable(true);
        //update new user_sign
        mUserSignTxt.setVisibility(View.VISIBLE);
        // A null or whitespace-only summary counts as empty and shows the placeholder tip.
        if (data.getSummary() == null || TextUtils.isEmpty(data.getSummary().trim())) {
            mUserSignTxt.setText(R.string.user_no_sign_tip);
        } else {
            mUserSignTxt.setText(ClipboardUtils.safeText(data.getSummary()).trim());
        }
        mUserSignTxt.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The analytics event reads the current UserManager summary, which can differ from
                // the data bound when this listener was set.
                KdUserInfo info = UserManager.getInstance().getUserInfo();
                if (info != null && info.getUserBasic() != null) {
                    String summary = info.getUserBasic().getSummary();
                    if (TextUtils.isEmpty(summary) || TextUtils.isEmpty(summary.trim())) {
                        StatisticsManager.reportEvent("me_jieshao");
                    } else {
                        StatisticsManager.reportEvent("me_jjclick");
                    }
                }
                Bundle bd = new Bundle();
                bd.putString("edit_focus_position",
                        "edit_focus_at_summary");
                CommonRouter.getInstance().openPage(getContext(), 4, bd);
                StatisticsManager.reportEvent("profilepage_signature");
            }
        });
        mNavUserNameTxt.setText(ClipboardUtils.safeText(data.getUserName()));
        if (mUserIconImg != null) {
            // When offline, the avatar comes from UserManager's local profile instead of the
            // network URL.
            String avatar = NetworkUtils.isNetworkAvailable(AppContext.getContext()) ?
                    data.getUserIcon() : UserManager.getInstance().getLocalProfile();
            ImageLoader.loadImage(
                    getContext(), avatar, mUserIconImg,
                    ImageOptions.avatarOptions());
        }
        UserTagHelper.bindGenderAndConstellation(getContext(),
                userGenderLabelTx, userConstellationLabelTx, isInterceptEnabled(),
                userLabelLy, mUserEditLayout);
    }

    /**
     * Redraws from UserManager's cached info with no fetch and replaces mUserInfo. Before binding,
     * it marks the user's basic info as followed.
     */
    private void refreshUserInfo() {
        mUserInfo = UserManager.getInstance().getUserInfo();
        if (null != mUserInfo) {
            UserBasic userBasic = mUserInfo.getUserBasic();
            if (null != userBasic) {
                //自己是自己的粉丝
                userBasic.setFollow(true);
            }
            bindUserBasic(mUserInfo);
            showStatistics(mUserInfo.getStatistics());
        }
    }

    /**
     * Passes the owned-video count to onPageChanged first, then resets both tab labels to fixed
     * strings. mUserFavTxt receives the hot count, and the follower and following texts get
     * formatted counts. Null statistics leave the views unchanged.
     */
    private void showStatistics(MineStatistics mineStatistics) {
        if (null != mineStatistics) {
            int favouriteNum = mineStatistics.getFavoriteNum();
            int followingNum = mineStatistics.getFollowNum();
            int followerNum = mineStatistics.getFollowerNum();
            int videoNum = mineStatistics.getVideoNumOwn();

            onPageChanged(videoNum);
            String homeText = getString(R.string.str_101001);
            mNavItem1.setText(
                    homeText
            );
            String favText = getString(R.string.str_102002);
            mNavItem2.setText(
                    favText
            );
            mUserFavTxt.setText(CommonTextUtils.formatCount(mineStatistics.getHotNum()));
            mUserFanStateTxt.setText(ClipboardUtils.safeText(CommonTextUtils.formatCount(followerNum)));
            mUserFollowStateTxt.setText(ClipboardUtils.safeText(CommonTextUtils.formatCount(followingNum)));
        }
    }

    @Override
    public boolean dispatchKeyDown(KeyEvent e) {
        return false;
    }

    @Override
    public boolean dispatchKeyUp(KeyEvent e) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 40 re-enables RewardConfig whatever the result code is.
        if (40 == requestCode) {
            RewardConfig.getInstance().enable();
        }
    }

    /**
     * Needed because setupViewPager attaches only one page as listener in two-tab mode; each newly
     * selected page is attached here.
     */
    private void attachPageListener(int position) {

        ((AbsCommentCardItemListFragment) mPagerAdapter.getItem(position))
                .setListener(this);
    }

    @Override
    public int getPageDef() {
        return 22;
    }

    /**
     * Visits each page but applies the comment only to the one the pager currently shows. Any
     * exception, including a null adapter before setupViewPager runs, is swallowed and the comment
     * is dropped.
     */
    @Override
    public void onCommentAdded(CommentBean commentBean) {
        //评论完成,更新评论数
        try {
            //将评论传递给分享视频列表N和喜欢视频列表N
            int count = mPagerAdapter.getCount();
            AbsCommentCardItemListFragment listN;
            for (int i = 0; i < count; i++) {
                listN = (AbsCommentCardItemListFragment) mPagerAdapter.getItem(i);
                if (listN != null) {
                    //先判断当前位置是否是自己
                    if (mViewPager.getCurrentItem() == i) {
                        //执行数据操作
                        listN.applyComment(commentBean);
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same current-page-only rule as onCommentAdded; exceptions are swallowed.
     */
    @Override
    public void onCommentReported(CommentBean commentBean) {
        //分发视频评论数
        try {
            int count = mPagerAdapter.getCount();
            AbsCommentCardItemListFragment listN;
            for (int i = 0; i < count; i++) {
                listN = (AbsCommentCardItemListFragment) mPagerAdapter.getItem(i);
                if (listN != null) {
                    //先判断当前位置是否是自己
                    if (mViewPager.getCurrentItem() == i) {
                        //执行数据操作
                        listN.dispatchCommentToCard(commentBean);
                    }

                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Deletion follows the same current-page-only rule, and exceptions are swallowed.
     */
    @Override
    public void onCommentDeleted(CommentBean commentBean) {
        try {
            int count = mPagerAdapter.getCount();
            AbsCommentCardItemListFragment listN;
            for (int i = 0; i < count; i++) {
                listN = (AbsCommentCardItemListFragment) mPagerAdapter.getItem(i);
                if (listN != null) {
                    //先判断当前位置是否是自己
                    if (mViewPager.getCurrentItem() == i) {
                        //执行数据操作
                        listN.deleteCommentFromCard(commentBean);
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The reply goes only to the current page; every other index is skipped with continue.
     */
    @Override
    public void onReplyAdded(ReplyBean replyBean) {
        try {
            int count = mPagerAdapter.getCount();
            AbsCommentCardItemListFragment listN;
            for (int i = 0; i < count; i++) {
                listN = (AbsCommentCardItemListFragment) mPagerAdapter.getItem(i);
                if (listN != null) {
                    //先判断当前位置是否是自己
                    if (i != mViewPager.getCurrentItem()) {
                        continue;
                    }

                    //执行数据操作
                    listN.applyReply(replyBean);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Toggles playback on the current page with !first and 0, so a first refresh passes false and
     * later refreshes pass true.
     */
    @Override
    public void onRefreshed(boolean first) {
        try {
            int count = mPagerAdapter.getCount();
            AbsCommentCardItemListFragment listN;
            for (int i = 0; i < count; i++) {
                listN = (AbsCommentCardItemListFragment) mPagerAdapter.getItem(i);
                if (listN != null) {
                    //先判断当前位置是否是自己
                    if (mViewPager.getCurrentItem() != i) {
                        continue;
                    }
                    //执行数据操作
                    listN.togglePlayback(!first, 0);
                }

            }
        } catch (Exception e) {
        }

    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    /**
     * The video list's comment input reports false while it is open and true when it closes;
     * swipe-back is off meanwhile.
     */
    @Override
    public void onStateChanged(boolean fromDragging, int newState) {
        // fromDragging is used directly as the enabled flag, and newState is not read.
        SwipeBackLayout swipeBackLayout = SwipeBackHelper.getSwipeBackLayout(getActivity());
        if (swipeBackLayout != null) {
            swipeBackLayout.setSwipeEnabled(fromDragging);
        }
    }

    /**
     * Variant that binds a push-prompt stub and a guide-tip image and listens for uploads. It
     * records visits through mPageStat on resume, pause, hide and show, and returns true from
     * isInterceptEnabled.
     */
    public static class UserHomeFragmentV2 extends UserHomeFragmentV1 implements UploadListener {
        @BindView(R.id.msg_push_notifications_dialog_ly)
        ViewStub mMsgPushNotificationsDialogViewStub;
        @BindView(R.id.user_page_ugc_guide_tip_img)
        ImageView mUgcGuideTipImg;
        PushDialogView mPushDialogView;
        /**
         * Read only in onCreateView, so it must be set before the view is created. The default
         * false leaves the back button invisible.
         */
        private boolean mUgcGuideVisible = false;

        /**
         * Bound through the generated view binding. It asks the hosting MainActivity to open its
         * camera tab and does nothing in any other activity.
         */
        @OnClick(R.id.user_page_ugc_guide_tip_img)
        public void onClickUgcGuideTip() {
            StatisticsManager.reportEvent("ugc_guide_tab_click");
            FragmentActivity activity = super.getActivity();
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).onCameraTabClick();
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // The translucent-status-bar flag is true from API 19 (KitKat) upward.
            mScrollableLayout.setIsTranslucentStatusBar(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
            mTitleBackImg.setVisibility(mUgcGuideVisible ? View.VISIBLE : View.INVISIBLE);
            mViewPager.setPadding(0, 0, 0, DensityUtils.dip2pxRounded(getContext(), 48));
            // The prompt is inflated only while notifications are disabled. A non-null
            // mPushDialogView hides the guide tip until onResume clears it.
            if (!PermissionHelper.isNotificationEnabled(getActivity()) && mMsgPushNotificationsDialogViewStub != null) {
                mPushDialogView = (PushDialogView) mMsgPushNotificationsDialogViewStub.inflate();
                mPushDialogView.bindDialog(getActivity(), 2);
            }
            // Registers on every view creation; onDestroy removes the upload listener.
            registerPluginAndUploadListener();
            // Shown only when the remote config asks for the reward task window. The preference
            // flag is written right after the launch, so this code never shows it again once it
            // has been stored.
            if (!AppPreferences.getInstance().getBoolean("reward_task_dialog_has_shown", false)
                    && RewardConfigManager.getInstance().getConfig() != null
                    && RewardConfigManager.getInstance().getConfig().getRewardSwitchConfig() != null
                    && RewardConfigManager.getInstance().getConfig().getRewardSwitchConfig().isShowRewardTaskWindow()) {
                Intent intent = new Intent(getActivity(), RewardTaskDialogActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.bottom_enter, 0);
                AppPreferences.getInstance().putBoolean("reward_task_dialog_has_shown", true);
            }
            return view;
        }

        @Override
        protected void onPageChanged(int videoNum) {
            if (mUgcGuideTipImg != null) {
                if (RegionConfig.getInstance().isOverSeaOrNews()) {
                    mUgcGuideTipImg.setVisibility(View.GONE);
                } else {
                    updateUgcGuideTip(videoNum);
                }
            }
        }

        public void setUgcGuideVisible(boolean visible) {
            mUgcGuideVisible = visible;
        }

        /**
         * The tip is visible only when tab 1 is selected, the user owns no videos, mPushDialogView
         * is null and UGC is enabled. Example: 0 videos on tab 1 with no prompt shows it, while 1
         * video hides it and stops its animation.
         */
        private void updateUgcGuideTip(int videoNum) {
            if (mUgcGuideTipImg != null
                    && mNavItem1 != null) {
                mUgcGuideTipImg.setVisibility(
                        (mNavItem1.isSelected()
                                && videoNum <= 0
                                && mPushDialogView == null
                                && DeviceIds.isUgcEnabled()) ? View.VISIBLE : View.GONE);
                if (mUgcGuideTipImg.getVisibility() == View.VISIBLE) {
                    // A visible tip moves 10 dp up over 1000 ms and back, repeating without end.
                    // Clearing first restarts it from the start position on each call.
                    TranslateAnimation tran = new TranslateAnimation(
                            0
                            , 0
                            , 0
                            , DensityUtils.dip2px(com.kg.v1.util.AppContext.getContext(), -10)
                    );
                    tran.setDuration(1000);
                    tran.setInterpolator(new AccelerateDecelerateInterpolator());
                    tran.setRepeatCount(Animation.INFINITE);
                    tran.setRepeatMode(Animation.REVERSE);
                    mUgcGuideTipImg.clearAnimation();
                    mUgcGuideTipImg.startAnimation(tran);
                } else {
                    mUgcGuideTipImg.clearAnimation();
                }
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            // Forwards the hidden state to the current pager page, then stops visit timing with
            // false when hidden and starts it again when shown.
            super.onHiddenChanged(hidden);
            // Without an adapter there is no current page. Otherwise the current index must be
            // within getItemTags(), or this throws.
            Fragment cur = mPagerAdapter == null ? null : findFragmentByTag(UserHomeFragmentV2.this,
                    mPagerAdapter.getItemTags()
                            .get(mViewPager.getCurrentItem()));
            if (cur != null) {
                cur.onHiddenChanged(hidden);
            }
            if (hidden) {
                mPageStat.stop(false);
            } else {
                mPageStat.start();
            }
        }

        @Override
        public boolean onBackPressed() {
            return super.onBackPressed();
        }

        @OnClick(R.id.mine_add_user_layout)
        public void onAddFriendIcon() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.user_page_fragment_ui;
        }

        private void registerPluginAndUploadListener() {
            // Looks up the plugin service by its registry key. When the service exists, any plugin
            // result posts UserVideoRefreshEvent, the same event a finished upload posts.
            PluginApi api =
                    (PluginApi) ComponentRegistry.getInstance()
                            .getService("component.bobo.plugin.load");
            if (null != api) {
                api.setResultListener(getContext(),
                        new PluginApi.ResultListener() {
                            @Override
                            public void onResult(int code) {
                                EventBus.getDefault().post(new UserVideoRefreshEvent());
                            }
                        });
            }
            PublishRouter.getInstance().addUploadListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Once notifications are enabled, a visible prompt is hidden and dropped, which lets
            // updateUgcGuideTip show the tip again.
            if (PermissionHelper.isNotificationEnabled(getActivity())
                    && mPushDialogView != null &&
                    mPushDialogView.getVisibility() == View.VISIBLE) {
                mPushDialogView.hide();
                mPushDialogView = null;
            }
            mPageStat.start();
        }

        @Override
        public void onPause() {
            super.onPause();
            // onPause stops timing with true, while hiding uses false.
            mPageStat.stop(true);
        }

        @Override
        protected void selectPage(int index) {
            super.selectPage(index);
            // After the base selection, the tip is refreshed with the cached owned-video count, so
            // switching tabs shows or hides it.
            if (!RegionConfig.getInstance().isOverSeaOrNews()
                    && UserManager.getInstance().getUserInfo() != null
                    && UserManager.getInstance().getUserInfo().getStatistics() != null) {
                updateUgcGuideTip(UserManager.getInstance().getUserInfo().getStatistics().getVideoNumOwn());
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removes the upload listener that registerPluginAndUploadListener added.
            PublishRouter.getInstance().removeUploadListener(this);
        }

        @Override
        public void onUploadSuccess(VSUploadEntity entity) {
            // A finished upload asks the video lists to reload through EventBus.
            EventBus.getDefault().post(new UserVideoRefreshEvent());
        }

        @Override
        public boolean isInterceptEnabled() {
            return true;
        }

        @Override
        public void onNetworkChanged(NetworkTypes.NetworkType networkType) {

        }

        @Override
        public void onUploadStart(VSUploadEntity request) {
        }

        @Override
        public void onUploadProgress(VSUploadEntity request, float progress) {
        }

        @Override
        public void onUploadStop(VSUploadEntity request) {
        }

        @Override
        public void onUploadConvertError(VSUploadEntity request, CodedException e) {
        }

        @Override
        public void onUploadPending(VSUploadEntity request) {
        }

        @Override
        public void onUploadListLoaded(List<VSUploadEntity> reqs) {

        }

        @Override
        public void onUploadStatusChanged(VSUploadEntity request) {
        }

        @Override
        public void onUploadError(VSUploadEntity request, CodedException e) {
        }

    }
}
