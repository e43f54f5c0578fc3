/*
 * Shows another user's profile page. onCreate reads the uid, follow state and source from the
 * arguments or from saved state, and closes the host activity when no uid is found. Once the view
 * exists, loadUserInfo fetches the user, and bindUserInfo fills the header and labels, then builds
 * one or two pager tabs of video lists. Following goes through toggleFollow: a successful request
 * posts a FollowEvent, which onFollowEvent turns into new counts and button text. Comment
 * callbacks go only to the list fragment on the current pager page.
 */
package com.smart.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kg.v1.statistics.InteractionStatistics;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.ToastUtils;
import com.kg.v1.util2.PageShowRecorder;
import com.smart.video.MainActivity;
import com.smart.video.R;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import lab.com.commonview.recyclerview.view.ScrollableHelper;
import lab.com.commonview.recyclerview.view.ScrollableLayout;
import lab.com.commonview.swip.SwipeBackHelper;
import lab.com.commonview.swip.SwipeBackLayout;
import lab.com.commonview.tip.Tip;
import lab.com.commonview.view.SwipebleViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.config.FeatureFlags;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.MineStatistics;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserConstellation;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserInfoCallback;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.player.AbsPlayerFragmentForSquare;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.yixia.tv.lab.system.ConfigValues;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * Profile screen that also acts as the listener handed to every comment-card list fragment in
 * setupTabs. It receives scroll-state changes through onStateChanged and comment changes through
 * the onComment and onReply callbacks. Page state lives in userInfo, userId, isFollowed,
 * pendingFollow and the two source flags; the pager adapter is built only once user info has
 * arrived.
 */
public class PGCHomeFragment extends AbsPlayerFragmentForSquare implements ScrollStateListener {
    /**
     * Bundle keys shared by the arguments and onSaveInstanceState. They are non-final statics, so
     * reassigning one changes the key for every instance, including when saved state is read back.
     */
    public static String userIdKey = "uid";
    public static String videoIdKey = "videoId";
    public static String contentIdKey = "contentId";
    /**
     * Saved-state key for pendingFollow; onCreate only ever reads it from saved state, never from
     * the arguments.
     */
    public static String pendingFollowKey = "pendding2follow";
    public static String followStateKey = "follow_state";
    private int pageIndex = 0;
    /**
     * Its right edge minus its right padding sets how far the nav user name slides in the scroll
     * listener built in initViews.
     */
    @BindView(R.id.top_back_btn)
    View backBtn;

    @BindView(R.id.view_pager)
    SwipebleViewPager mViewPager;

    @BindView(R.id.user_head_ly)
    RelativeLayout mUserHeadLy;

    @BindView(R.id.user_icon_ic)
    CircleImageView mUserIconImg;

    @BindView(R.id.user_sign_txt)
    TextView mUserSignTxt;

    @BindView(R.id.follower_num_txt)
    TextView mFollowerStateTxt;

    @BindView(R.id.follow_num_txt)
    TextView mFollowStateTxt;

    @BindView(R.id.user_fav_num_txt)
    TextView mUserFavTxt;

    @BindView(R.id.user_kandian_id_txt)
    TextView mUserKandianIdTxt;

    @BindView(R.id.nav_item_1)
    TextView mNavItem1;

    @BindView(R.id.nav_item_2)
    TextView mNavItem2;

    /**
     * Follow button in the collapsed bar; the scroll listener shows it only while the header is
     * floating. Its text and selected state mirror mUserEditInfoTxt through updateFollowState.
     */
    @BindView(R.id.top_follow)
    TextView topFollow;

    @BindView(R.id.tips)
    Tips mTips;
    /**
     * Created lazily in setupTabs and null until user info has bound. The comment forwarders near
     * the end hit a NullPointerException before then, which their try/catch absorbs.
     */
    private UserHomeActivity.ListFragmentPagerAdapter pagerAdapter;

    @BindView(R.id.nav_ly)
    LinearLayout mNavLy;

    /**
     * Collapsible header layout; its current scrollable container must be the fragment of the
     * shown page, so selectPage and setupTabs both reset it.
     */
    @BindView(R.id.refresh_layout)
    ScrollableLayout mScrollableLayout;

    @BindView(R.id.user_edit_info_txt)
    TextView mUserEditInfoTxt;

    @BindView(R.id.share_txt)
    TextView mShareTxt;

    @BindView(R.id.user_edit_info_ly)
    ViewGroup mUserEditInfoLy;

    @BindView(R.id.nav_user_name_txt)
    TextView mNavUserNameTxt;

    @BindView(R.id.user_label_ly)
    LinearLayout userLabelLy;

    @BindView(R.id.user_gender_label_tx)
    TextView userGenderLabelTx;

    @BindView(R.id.user_constellation_label_tx)
    TextView userConstellationLabelTx;

    /**
     * Only null-checked before the header is made visible in loadUserInfo.
     */
    @BindView(R.id.nav_ui)
    RelativeLayout mNavUi;
    /**
     * Last user info passed to bindUserInfo, kept even when its basic or statistics part is
     * missing. onFollowEvent and onHotEvent change its statistics in place, so the shown counts
     * and this object stay in step.
     */
    private KdUserInfo userInfo;
    private String userId;
    /**
     * Built with the same page value that getPageDef returns.
     */
    private PageShowRecorder dataLoader;
    /**
     * Follow state that decides between the follow and unfollow requests. It starts from the
     * arguments and is replaced by the server value in bindUserInfo. toggleFollow never changes
     * it; it changes when a matching FollowEvent arrives.
     */
    private boolean isFollowed = false;
    /**
     * Set only for source 4 in the arguments. finishPage then starts MainActivity before
     * finishing, and clears the flag first so this happens at most once.
     */
    private boolean fromMainEntry = false;
    private boolean fromMessage = false;
    /**
     * Set when follow is tapped while logged out, so onResume can repeat the follow after login;
     * it is cleared on every resume.
     */
    private boolean pendingFollow = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigValues.apply(getActivity(), true);
        Bundle bundle = getArguments();
        // Recorder keyed by the same page value that getPageDef returns.
        dataLoader = new PageShowRecorder(9);
        if (bundle != null) {
            userId = bundle.getString(userIdKey, null);
            isFollowed = bundle.getBoolean(followStateKey, false);
            // The arguments never request a pending follow; only saved state can restore one.
            pendingFollow = false;
            // Both flags read "source" with default -1, so a missing source leaves both false, and
            // at most one of them can be true.
            fromMessage = bundle.getInt("source", -1) == 5;
            fromMainEntry = bundle.getInt("source", -1) == 4;
        }

        // Saved state fills the other fields only when the arguments gave no uid; the pending
        // follow is always read back. fromMainEntry is never restored from it; only source 5,
        // which sets fromMessage, is read back.
        if (userId == null && savedInstanceState != null) {
            userId = savedInstanceState.getString(userIdKey);
            isFollowed = savedInstanceState.getBoolean(followStateKey, false);
            pendingFollow = savedInstanceState.getBoolean(pendingFollowKey, false);
            fromMessage = savedInstanceState.getInt("source", -1) == 5;
        }
        if (savedInstanceState != null) {
            pendingFollow = savedInstanceState.getBoolean(pendingFollowKey, false);
        }

        // A page that got no uid from either the arguments or saved state closes its host
        // activity.
        if (userId == null && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The logged-in user's own uid is shown through router page 2 with source 2 instead, and
        // this host is finished.
        if (UserManager.getInstance().isLoggedIn()
                && TextUtils.equals(UserManager.getInstance().getUserId(), userId)) {
            Bundle bundle = new Bundle();
            bundle.putInt("source", 2);
            CommonRouter.getInstance().openPage(getContext(), 2, bundle);
            ((Activity) getContext()).finish();
        }

        // Completes a follow that was started while logged out, once the user comes back logged
        // in. pendingFollow is cleared on both paths, so the retry fires at most once. It is
        // dropped without a request if the user is already followed or still not logged in.
        if (UserManager.getInstance().isLoggedIn() && pendingFollow && !isFollowed) {
            pendingFollow = false;
            toggleFollow();
        } else {
            pendingFollow = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written without a uid. The source is collapsed to 5 or -1, matching the
        // single check onCreate makes when reading it back.
        if (outState != null && userId != null) {
            outState.putString(userIdKey, userId);
            outState.putBoolean(followStateKey, isFollowed);
            outState.putBoolean(pendingFollowKey, pendingFollow);
            outState.putInt("source", fromMessage ? 5 : -1);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts after super so that mTips and the header views are in place;
        // loadUserInfo touches mTips immediately.
        loadUserInfo();
    }

    @Override
    protected void initViews() {
        mTips.setTipCallback(new Tips.TipCallback() {
            @Override
            public void onDefaultClick() {
            }

            @Override
            public void onRetry() {
                loadUserInfo();
            }

            @Override
            public void onAction(int callbackId, Object... params) {

            }
        });
        mUserEditInfoLy.setBackgroundResource(R.color.transparent);
        // Shows the follow state from the arguments until the server value arrives in
        // bindUserInfo.
        updateFollowState(isFollowed);
        mNavLy.setVisibility(View.VISIBLE);
        // The header stays hidden until user info arrives; loadUserInfo makes it visible before
        // binding.
        setHeaderVisibility(View.INVISIBLE);

        mScrollableLayout.addOnScrollListener(new ScrollableLayout.OnScrollListener() {

            private int offset;
            private Interpolator interpolator;

            @Override
            public void onScroll(float f, boolean isFloat) {
                // The offset is measured lazily on the first scroll, once layout has given real
                // positions. Example: name left 120, back right 48 and back padding 12 give an
                // offset of 84. A result of 0 is measured again on the next call.
                if (offset == 0) {
                    offset = mNavUserNameTxt.getLeft()
                            - backBtn.getRight()
                            + backBtn.getPaddingRight();
                }

                if (interpolator == null) {
                    interpolator = new AccelerateInterpolator();
                }

                topFollow.setVisibility(isFloat ? View.VISIBLE : View.GONE);

                // With the default AccelerateInterpolator the value is (1 - f) squared. For offset
                // 84: f = 1 gives 0 (name in place), f = 0.5 gives -21, and f = 0 gives -84, which
                // slides the name left toward the back button.
                mNavUserNameTxt.setTranslationX(-offset * interpolator
                        .getInterpolation(1 - f));
            }
        }, mUserEditInfoTxt, 80);
    }

    /**
     * Returns false, so for this class the guide-text branches in updateLabels never run, and
     * missing labels are hidden instead.
     */
    public boolean isOwnProfile() {
        return false;
    }

    @Override
    public int getPageDef() {
        return 9;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_pgc_home_activity_v1;
    }


    @Subscribe
    public void onFollowEvent(FollowEvent followEvent) {
        // Events for other users are ignored. Events this fragment posts from toggleFollow come
        // back here too, and that is how a successful follow reaches the UI.
        if (TextUtils.equals(followEvent.getUserId(), userId)) {
            // A change of state moves the shown fan count by one, never below zero.
            MineStatistics mineStatistics = userInfo == null ? null : userInfo.getStatistics();
            // Compares against the old isFollowed before overwriting it, so a repeated event with
            // the same state leaves the count alone. Example: 10 fans, not followed, event true
            // gives 11; a second true event gives 11 again.
            if (mineStatistics != null && isFollowed != followEvent.isFollowed()) {
                mineStatistics.setFollowerNum(Math.max(0, mineStatistics.getFollowerNum() + (followEvent.isFollowed() ? 1 : -1)));
                mFollowerStateTxt.setText(ClipboardUtils.formatText(CommonTextUtils.formatCount(mineStatistics.getFollowerNum())));
            }
            isFollowed = followEvent.isFollowed();
            mUserEditInfoLy.setSelected(followEvent.isFollowed());
            updateFollowState(followEvent.isFollowed());
        }
    }

    /**
     * The parameter shadows the field, so this only repaints both follow buttons; it never changes
     * isFollowed.
     */
    private void updateFollowState(boolean isFollowed) {
        mUserEditInfoTxt.setText(isFollowed ? R.string.pv_index_followed : R.string.main_tab_follow);
        topFollow.setText(isFollowed ? R.string.pv_index_followed : R.string.main_tab_follow);
        topFollow.setSelected(isFollowed);
        mUserEditInfoTxt.setSelected(isFollowed);
    }

    @Subscribe
    public void onHotEvent(TopicEvent hotEvent) {
        // Events before user info has loaded are dropped, not queued; the next bind shows the
        // server count.
        if (userInfo == null) {
            return;
        }
        MineStatistics mineStatistics = userInfo.getStatistics();
        // The event's title field is matched against the uid. Example: hot count 0 with checked
        // false gives -1, which is clamped to 0 before being stored and shown.
        if (TextUtils.equals(hotEvent.title, userId) && mineStatistics != null) {
            int increaseNum = hotEvent.checked
                    ? mineStatistics.getHotNum() + 1
                    : mineStatistics.getHotNum() - 1;
            increaseNum = increaseNum < 0 ? 0 : increaseNum;
            mineStatistics.setHotNum(increaseNum);
            mUserFavTxt.setText(ClipboardUtils.formatText(ClipboardUtils.formatNumber(increaseNum)));
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * The video list's comment input reports false while it is open and true when it closes;
     * swipe-back is off meanwhile, and afterwards follows the tab as in selectPage.
     */
    @Override
    public void onStateChanged(boolean fromDragging, int newState) {
        SwipeBackLayout swipeBackLayout = SwipeBackHelper.getSwipeBackLayout(getActivity());
        if (swipeBackLayout != null) {
            // Swipe-back is on only when the input has closed and the first tab is selected. The
            // null check covers calls made before the views are bound.
            swipeBackLayout.setSwipeEnabled(fromDragging && mNavItem1 != null && mNavItem1.isSelected());
        }
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @OnClick(R.id.user_edit_info_ly)
    public void onClickFollowBtn() {
        toggleFollow();
    }

    @OnClick(R.id.top_follow)
    public void onClickTopFollowBtn() {
        toggleFollow();
    }
    @OnClick(R.id.share_txt)
    public void onClickShareBtn() {
        shareUser();
    }

    @OnClick(R.id.top_back_btn)
    public void onClicBack() {
        finishPage(false);
    }

    @Override
    public boolean onBackPressed() {
        // An open comment page takes the back press first and closes without finishing the page.
        if (hideCommentPage(false, true, true)) {
            return true;
        }
        // The finish is requested before super handles the key, so the host closes whatever super
        // returns.
        finishPage(true);
        return super.onBackPressed();
    }

    private void finishPage(boolean byKeyBack) {
        // Only the toolbar back button reports "upman_back"; the hardware key path passes true.
        if (!byKeyBack) {
            StatisticsManager.reportEvent("upman_back");
        }

        if (getActivity() != null) {
            if (fromMainEntry) {
                // Cleared before launching, so a second call only finishes the activity.
                fromMainEntry = false;
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                getActivity().startActivity(intent);
                getActivity().finish();
            } else {
                getActivity().finish();
            }
        }
    }

    private void shareUser() {
        // Does nothing until user info has loaded, since the share data is built from it.
        if (userInfo == null) {
            return;
        }
        ShareBean shareBean = ShareBean.translateFromUser(userInfo, 9);
        UserServiceProxy.getInstance().showShareDialog(getActivity(), shareBean);
        StatisticsManager.reportEvent("ugc_home_share");
    }

    private void toggleFollow() {
        // Logged out, the tap becomes a pending follow and opens login; onResume repeats the call
        // when the user comes back logged in.
        if (!UserManager.getInstance().isLoggedIn()) {
            pendingFollow = true;
            UserServiceProxy.getInstance()
                    .startLoginWithAccount(getActivity(), "login_from_home_follow", LoginStrategy.FOLLOW_TAB);
            return;
        }

        // The statistics record the intended new state before the request is sent, so they are
        // reported even if the request fails.
        StatisticsManager.reportSubscribed(userId, 9, !isFollowed);
        InteractionStatistics.getInstance().setSubscribed(!isFollowed);

        if (userId != null) {
            // The request direction comes from isFollowed. The field flips only when the
            // FollowEvent posted on success comes back through onFollowEvent.
            if (!isFollowed) {
                addRxDestroy(
                        ApiServiceManager
                                .getInstance()
                                .getApiService()
                                .addFollowUser(userId)
                                .compose(RxTransformers.flowableSchedulers())
                                .compose(RxTransformers.forFlowableResult())
                                .subscribe(new Consumer<ResultDataWrapper>() {
                                    @Override
                                    public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                                        // On a successful follow, the current user's follow count
                                        // is raised and a FollowEvent with source 2 is posted.
                                        // Pages opened from source 5 also report a message follow.
                                        if (resultDataWrapper != null && resultDataWrapper.isSucc()) {
                                            UserManager.getInstance().increaseFollowNum();
                                            FollowEvent followEvent = new FollowEvent(true, userId);
                                            followEvent.source = 2;
                                            EventBus.getDefault().post(followEvent);
                                            if (fromMessage) {
                                                StatisticsManager.reportEvent("message_follow_homepage_follow");
                                            }
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {
                                        // The error tip needs a live activity, so it is skipped
                                        // once the fragment is detached.
                                        if (getActivity() != null) {
                                            Tip.makeText(getActivity(),
                                                    R.string.follow_err_tip)
                                                    .show();
                                        }
                                    }
                                })
                );
            } else {
                addRxDestroy(
                        ApiServiceManager.getInstance().getApiService()
                                .removeFollowUser(userId)
                                .compose(RxTransformers.flowableSchedulers())
                                .compose(RxTransformers.forFlowableResult())
                                .subscribe(new Consumer<ResultDataWrapper>() {
                                    @Override
                                    public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                                        // On a successful unfollow, the current user's follow
                                        // count is lowered and a FollowEvent(false) with source 2
                                        // is posted, mirroring the follow branch.
                                        if (resultDataWrapper != null && resultDataWrapper.isSucc()) {
                                            UserManager.getInstance().decreaseFollowNum();
                                            FollowEvent followEvent = new FollowEvent(false, userId);
                                            followEvent.source = 2;
                                            EventBus.getDefault().post(followEvent);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {
                                        // Unfollow failures use a toast, which needs no activity
                                        // check.
                                        ToastUtils.showToast(R.string.un_follow_err_tip);
                                    }
                                })
                );
            }
        }
    }

    private void bindUserInfo(KdUserInfo userInfo) {
        // The info is stored even when incomplete. The page is bound only when both the basic part
        // and the statistics are present; otherwise, or for null, the retry tip is shown.
        if (userInfo != null) {
            this.userInfo = userInfo;
            boolean isOk = userInfo.getUserBasic() != null
                    && userInfo.getStatistics() != null;
            if (isOk) {
                mTips.showTip(Tips.TipType.HideTip);
                bindHeader(userInfo);
                // The server's follow flag replaces the value from the arguments or from saved
                // state.
                isFollowed = userInfo.getUserBasic().isFollow();
                updateFollowState(isFollowed);
                setupTabs(userInfo.getUserBasic(), userInfo.getStatistics());
            } else {
                mTips.showTip(Tips.TipType.Retry);
            }
        } else {
            mTips.showTip(Tips.TipType.Retry);
        }
    }

    /**
     * Builds one of two pager layouts, chosen by the region, the experiment flag and the user's
     * own video count. Each call adds another PageChangeListener to mViewPager.
     */
    private void setupTabs(UserBasic userBasic, final MineStatistics mineStatistics) {

        mNavItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.reportEvent("me_upvbtn");
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0, true);
                }
            }
        });

        // Single-tab case: the region is oversea or news, the experiment is off and the user has
        // no videos of their own. The first tab is hidden, the second is moved left with 15 dp
        // padding and pre-selected, and the pager holds only the favorites list.
        if (RegionConfig.getInstance().isOverSeaOrNews() && !FeatureFlags.ExperimentFlags.isExperimentOn()
                && mineStatistics.getVideoNumOwn() <= 0) {
            mNavItem1.setVisibility(View.GONE);
            mNavItem2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mNavItem2.setPadding(DensityUtils.dpToPx(getContext(), 15), 0, 0, 0);
            mNavItem2.setSelected(true);
            if (userBasic != null) {
                if (pagerAdapter == null) {
                    pagerAdapter = new UserHomeActivity.ListFragmentPagerAdapter(getChildFragmentManager());
                }
                if (mViewPager.getAdapter() == null) {
                    mViewPager.setAdapter(pagerAdapter);
                }


                List<Fragment> fragments = new ArrayList<>();
                fragments.add(UserFavoriteVideoListFragment.newInstance(userId, false));
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        // Only comment-card list fragments get this fragment as their listener,
                        // which lets the comment callbacks below reach them.
                        if (fragment instanceof AbsCommentCardItemListFragment) {
                            ((AbsCommentCardItemListFragment) fragment).setListener(PGCHomeFragment.this);
                        }
                    }
                }
                pagerAdapter.setFragments(fragments);
                mViewPager.addOnPageChangeListener(new PageChangeListener());
                pagerAdapter.notifyDataSetChanged();
                // selectPage is not called in this branch, so the header scroll is linked to the
                // single fragment here.
                if (mScrollableLayout != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
                    mScrollableLayout.getHelper().setCurrentScrollableContainer(
                            (ScrollableHelper.ScrollableContainer) pagerAdapter.getItem(0));
                }

            }
        } else {
            // Two-tab case: page 0 lists the user's videos and page 1 their favorites. Only this
            // branch gives mNavItem2 a click handler.
            mNavItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.reportEvent("me_like");
                    if (mViewPager.getCurrentItem() != 1) {
                        mViewPager.setCurrentItem(1, true);
                    }
                }
            });
            if (userBasic != null) {
                if (pagerAdapter == null) {
                    pagerAdapter = new UserHomeActivity.ListFragmentPagerAdapter(getChildFragmentManager());
                }
                if (mViewPager.getAdapter() == null) {
                    mViewPager.setAdapter(pagerAdapter);
                }


                List<Fragment> fragments = new ArrayList<>();
                fragments.add(UserVideoListFragment.newInstance(userBasic));
                fragments.add(UserFavoriteVideoListFragment.newInstance(userId, false));
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof AbsCommentCardItemListFragment) {
                            ((AbsCommentCardItemListFragment) fragment).setListener(PGCHomeFragment.this);
                        }
                    }
                }
                pagerAdapter.setFragments(fragments);
                mViewPager.addOnPageChangeListener(new PageChangeListener());
                pagerAdapter.notifyDataSetChanged();

                // A user with no videos but some favorites opens on the favorites page. Example: 0
                // videos and 3 favorites jumps to page 1, which fires onPageSelected and so
                // selectPage(1, true). Otherwise the current page is selected without notifying
                // the activity.
                if (mineStatistics.getVideoNum() == 0 && mineStatistics.getFavoriteNum() > 0) {
                    mViewPager.setCurrentItem(1);
                } else {
                    selectPage(mViewPager.getCurrentItem(), false);
                }
            }
        }
    }

    /**
     * Only page selection matters. Every selection, whether by swipe or by tab click, goes to
     * selectPage with notify set to true.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int i) {
            selectPage(i, true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Links the header scroll to the chosen page, marks the tabs, tells a PGCHomeActivityV1 host
     * when notify is set, and reports the page view. Example: index 1 deselects item 1, selects
     * item 2, reports page "1" and turns swipe-back off.
     */
    protected void selectPage(int index, boolean notify) {
        // The bound check keeps an index past the adapter's pages from reaching getItem; the tabs
        // and the report are still updated.
        if (mScrollableLayout != null && pagerAdapter != null && index < pagerAdapter.getCount()) {
            mScrollableLayout.getHelper().setCurrentScrollableContainer(
                    (ScrollableHelper.ScrollableContainer) pagerAdapter.getItem(index));
        }
        mNavItem1.setSelected(index == 0);
        // Item 2 is always the opposite of item 1, so exactly one tab shows as selected.
        mNavItem2.setSelected(!mNavItem1.isSelected());
        if (notify && getActivity() != null && getActivity() instanceof PGCHomeActivityV1) {
            ((PGCHomeActivityV1) getActivity()).markTabChanged();
        }

        HashMap<String, String> params = new HashMap<String, String>(1);
        params.put("page", index + "");
        StatisticsManager.reportEventMap("upman_pv", params);

        // Swipe-back follows the first tab, as in onStateChanged. The try/catch logs any exception
        // from the lookup and moves on.
        try {
            SwipeBackLayout swipeBackLayout = SwipeBackHelper.getSwipeBackLayout(getActivity());
            if (swipeBackLayout != null) {
                swipeBackLayout.setSwipeEnabled(mNavItem1.isSelected());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindHeader(KdUserInfo userInfo) {
        // Needs both the basic part and the statistics. It is only called from bindUserInfo after
        // that same check.
        if (userInfo == null || userInfo.getUserBasic() == null || userInfo.getStatistics() == null) {
            return;
        }
        UserBasic mUserInfo = userInfo.getUserBasic();
        MineStatistics mMineStatistics = userInfo.getStatistics();
        mNavUserNameTxt.setText(ClipboardUtils.formatText(mUserInfo.getUserName()));
        mFollowerStateTxt.setText(ClipboardUtils.formatText(CommonTextUtils.formatCount(mMineStatistics.getFollowerNum())));
        mFollowStateTxt.setText(ClipboardUtils.formatText(CommonTextUtils.formatCount(mMineStatistics.getFollowNum())));
        mUserFavTxt.setText(ClipboardUtils.formatText(CommonTextUtils.formatCount(mMineStatistics.getHotNum())));
        // A missing identity fills the formatted text with an empty string instead of failing.
        mUserKandianIdTxt.setText(getString(R.string.user_kandian_id, userInfo.getUserIdentity() != null ? userInfo.getUserIdentity().getIdentity() : ""));
        String nav_1 = getString(R.string.str_101001);
        mNavItem1.setText(nav_1);
        String nav_2 = getString(R.string.str_102002);
        mNavItem2.setText(nav_2);
        // A summary that is empty or only whitespace hides the signature. The default text is
        // still set, but it stays GONE, and setHeaderVisibility leaves it GONE.
        if (!TextUtils.isEmpty(mUserInfo.getSummary()) && !TextUtils.isEmpty(mUserInfo.getSummary().trim())) {
            mUserSignTxt.setVisibility(View.VISIBLE);
            mUserSignTxt.setText(ClipboardUtils.formatText(mUserInfo.getSummary()));
        } else {
            mUserSignTxt.setText(R.string.user_sign_default_info);
            mUserSignTxt.setVisibility(View.GONE);
        }

        if (mUserIconImg != null) {
            ImageLoader.loadImage(getContext(), mUserInfo.getUserIcon(), mUserIconImg,
                    ImageOptions.avatarOptions());
        }

        updateLabels(userInfo, mUserInfo);
    }

    private void updateLabels(KdUserInfo userInfo, UserBasic mUserInfo) {
        UserConstellation constellation = null;
        if (userInfo.getUserExt() != null) {
            constellation = userInfo.getUserExt().getUserConstellation();
        }

        // Both casts require the label backgrounds to be GradientDrawable instances; their colors
        // are changed in place below.
        GradientDrawable genderBg = (GradientDrawable) userGenderLabelTx.getBackground();
        GradientDrawable constellationBg = (GradientDrawable) userConstellationLabelTx.getBackground();

        boolean isEmptyGender = !mUserInfo.isSexOk();
        boolean isEmptyConstellation = constellation == null || TextUtils.isEmpty(constellation.getText());
        // With neither gender nor constellation, the whole label row is shown only as guide text
        // on one's own profile; otherwise the row is hidden.
        if (isEmptyGender && isEmptyConstellation) {
            userGenderLabelTx.setPadding(DensityUtils.dpToPx(getContext(), 6), 0, DensityUtils.dpToPx(getContext(), 6), 0);
            if (isOwnProfile()) {
                //显示引导文案
                userGenderLabelTx.setText(R.string.user_gender_default_tip);
                userGenderLabelTx.setTextColor(ContextCompat.getColor(getContext(), R.color.pv_white));
                userGenderLabelTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                genderBg.setColor(ContextCompat.getColor(getContext(), R.color.pv_black_14));

                //显示引导文案
                userConstellationLabelTx.setText(R.string.user_constellation_default_tip);
                userConstellationLabelTx.setTextColor(ContextCompat.getColor(getContext(), R.color.pv_white));
                userConstellationLabelTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                constellationBg.setColor(ContextCompat.getColor(getContext(), R.color.pv_black_14));

                userGenderLabelTx.setVisibility(View.VISIBLE);
                userConstellationLabelTx.setVisibility(View.VISIBLE);
                userLabelLy.setVisibility(View.VISIBLE);
            } else {
                userLabelLy.setVisibility(View.GONE);
            }
        } else {
            // Sex "1" shows the male icon on a blue background and "2" the female icon on a red
            // one. Any other value that passes isSexOk hides the gender label.
            if (mUserInfo.isSexOk()) {
                userGenderLabelTx.setText("");
                userGenderLabelTx.setPadding(DensityUtils.dpToPx(getContext(), 2), 0, DensityUtils.dpToPx(getContext(), 2), 0);
                if ("1".equals(mUserInfo.getSex())) {
                    userGenderLabelTx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.user_gender_male_icon, 0, 0, 0);
                    genderBg.setColor(ContextCompat.getColor(getContext(), R.color.color_4A90E2));
                    userGenderLabelTx.setVisibility(View.VISIBLE);
                } else if ("2".equals(mUserInfo.getSex())) {
                    userGenderLabelTx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.user_gender_female_icon, 0, 0, 0);
                    genderBg.setColor(ContextCompat.getColor(getContext(), R.color.color_FD415F));
                    userGenderLabelTx.setVisibility(View.VISIBLE);
                } else {
                    userGenderLabelTx.setVisibility(View.GONE);
                }
            } else {
                userGenderLabelTx.setPadding(DensityUtils.dpToPx(getContext(), 6), 0, DensityUtils.dpToPx(getContext(), 6), 0);
                if (isOwnProfile()) {
                    genderBg.setColor(ContextCompat.getColor(getContext(), R.color.pv_black_14));
                    userGenderLabelTx.setText(R.string.user_gender_default_tip);
                    userGenderLabelTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    userGenderLabelTx.setTextColor(ContextCompat.getColor(getContext(), R.color.pv_white));
                    userGenderLabelTx.setVisibility(View.VISIBLE);
                } else {
                    userGenderLabelTx.setVisibility(View.GONE);
                }
            }

            // Constellation colors come from the server as strings. An empty value, or one
            // Color.parseColor rejects, falls back to the white-14 background and the white-50
            // text color. A value such as "#FF0000" is applied as given.
            if (constellation != null && !TextUtils.isEmpty(constellation.getText())) {
                userConstellationLabelTx.setText(constellation.getText());
                String bgColor = constellation.getBgColor();
                String textColor = constellation.getTextColor();
                if (!TextUtils.isEmpty(bgColor)) {
                    try {
                        constellationBg.setColor(Color.parseColor(bgColor));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        constellationBg.setColor(ContextCompat.getColor(getContext(), R.color.pv_white_14));
                    }
                } else {
                    constellationBg.setColor(ContextCompat.getColor(getContext(), R.color.pv_white_14));
                }


                if (!TextUtils.isEmpty(textColor)) {
                    try {
                        userConstellationLabelTx.setTextColor(Color.parseColor(textColor));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        userConstellationLabelTx.setTextColor(ContextCompat.getColor(getContext(), R.color.pv_white_50));
                    }
                } else {
                    userConstellationLabelTx.setTextColor(ContextCompat.getColor(getContext(), R.color.pv_white_50));
                }

                userConstellationLabelTx.setVisibility(View.VISIBLE);
            } else {
                if (isOwnProfile()) {
                    //显示引导文案
                    constellationBg.setColor(ContextCompat.getColor(getContext(), R.color.pv_black_14));
                    userConstellationLabelTx.setTextColor(ContextCompat.getColor(getContext(), R.color.pv_white));
                    userConstellationLabelTx.setText(R.string.user_constellation_default_tip);
                    userConstellationLabelTx.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    userConstellationLabelTx.setVisibility(View.VISIBLE);
                } else {
                    userConstellationLabelTx.setVisibility(View.GONE);
                }
            }
            // In this branch at least one label has content, so the row stays visible even if both
            // labels end up GONE.
            userLabelLy.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserInfo() {
        // The loading tip covers the page until one of the callbacks replaces it.
        mTips.showTip(Tips.TipType.LoadingTip);
        Disposable disposable = UserServiceProxy.getInstance().fetchUserInfo(userId, new UserInfoCallback() {
            @Override
            public void onUserInfoUpdated(KdUserInfo info) {
                if (mNavUi != null && mScrollableLayout != null) {
                    // The header is made visible before binding, so bindHeader can still hide an
                    // empty signature afterwards.
                    setHeaderVisibility(View.VISIBLE);
                }
                bindUserInfo(info);
            }

            @Override
            public void onFailure(String msg) {
                // Any fetch failure leaves the retry tip, and its retry calls this method again.
                mTips.showTip(Tips.TipType.Retry);
            }
        });
        // A null disposable is allowed; only a real one is registered with addRxDestroy.
        if (disposable != null) {
            addRxDestroy(disposable);
        }
    }

    private void setHeaderVisibility(int v) {
        mUserHeadLy.setVisibility(v);
        mUserIconImg.setVisibility(v);
        // A signature that bindHeader set to GONE stays GONE, so showing the header does not bring
        // back an empty summary.
        if (mUserSignTxt.getVisibility() != View.GONE) {
            mUserSignTxt.setVisibility(v);
        }
        mFollowerStateTxt.setVisibility(v);
        mFollowStateTxt.setVisibility(v);
        mUserEditInfoLy.setVisibility(v);
    }

    @Override
    public void onCommentAdded(CommentBean commentBean) {
        try {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                AbsCommentCardItemListFragment fragment = (AbsCommentCardItemListFragment) pagerAdapter.getItem(i);
                if (fragment != null && mViewPager.getCurrentItem() == i) {
                    fragment.applyComment(commentBean);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCommentDeleted(CommentBean commentBean) {
        try {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                AbsCommentCardItemListFragment fragment = (AbsCommentCardItemListFragment) pagerAdapter.getItem(i);
                if (fragment != null && mViewPager.getCurrentItem() == i) {
                    fragment.dispatchCommentToCard(commentBean);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCommentReported(CommentBean commentBean) {
        try {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                AbsCommentCardItemListFragment fragment = (AbsCommentCardItemListFragment) pagerAdapter.getItem(i);
                if (fragment != null && mViewPager.getCurrentItem() == i) {
                    fragment.deleteCommentFromCard(commentBean);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onReplyAdded(ReplyBean replyBean) {
        try {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                AbsCommentCardItemListFragment fragment = (AbsCommentCardItemListFragment) pagerAdapter.getItem(i);
                if (fragment != null && i == mViewPager.getCurrentItem()) {
                    fragment.applyReply(replyBean);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefreshed(boolean cleared) {
        try {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                AbsCommentCardItemListFragment fragment = (AbsCommentCardItemListFragment) pagerAdapter.getItem(i);
                if (fragment != null && mViewPager.getCurrentItem() == i) {
                    fragment.togglePlayback(!cleared, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void loadCardItems(int from, @Nullable String refreshType, int loadCount, @Nullable List<CardDataItemForPlayer> outputList) {

    }

    @Override
    public void loadCardItemsWithExtra(int from, @Nullable String refreshType, int loadCount, @Nullable List<CardDataItemForPlayer> outputList, String extraParam) {

    }
}
