/*
 * Hosts one floating player view (PolyView) that sits over the card being played in a list and can
 * expand to a full/detail mode or collapse back to the list-sized view. A play request from a card
 * (play or squarePlay) stops the previous video, binds the card view, attaches the PolyView to the
 * player facade and translates it onto the card's on-screen position. The mode lives in the
 * PlayModeManager singleton, where 1 is the list-sized view and 2 the full view.
 * changePlayerViewStatus broadcasts each change through onPlayViewStatusChange, then animates with
 * animZoomIn or animZoomOut, which pass the last list position to each other through
 * PageAnimationHelper. Orientation changes resize the views through checkScreenOrientation, and
 * the lifecycle callbacks drive the facade. stopPlay drops the card binding unless the stop was
 * for entering the play activity, in which case onResume feeds the same video again.
 */
package video.perfection.com.playermodule.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanveto.util.Unobfuscatable;
import com.daldevik.module.primaryplayer.PrimaryPlayerCallback;
import com.daldevik.module.primaryplayer.PlayerEventChannel;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.player2.IntValue;
import com.kg.v1.player2.StatusBarColorEvent;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.playmode.PlayModeManager;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.util2.ScreenUtils;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.background.CardBackgrounds;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.base.AbsHandlerRxFragment;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.eventindex.Dimensions;
import video.perfection.com.commonbusiness.eventindex.NameEvent;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaStat;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.cardview.AbsFullSquarePlayCardViewItem;
import video.perfection.com.playermodule.playercard.cardview.AbsPlayerCardItemView;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util.SystemBarUtils;
import video.yixia.tv.lab.util.UiUtils;

/**
 * General implementation class for player-wrapper UI.
 * <p>
 * [NOTE] : Override should consider following template methods :
 * - {@link #isBbFriendsVideo(CardDataItemForPlayer)}
 * - {@link #anchorFloatView(boolean, View, PolyView, ViewGroup)}
 * </p>
 */
public abstract class AbsOuterSquarePlayFragment extends AbsHandlerRxFragment implements Unobfuscatable, PlayerEventChannel, PlayerController {

    protected final String TAG = "OuterSquarePlayFragment";

    /**
     * Worker-handler message ids, handled in handleMessageImpl and removed again by stopPlay so a
     * delayed check cannot fire against the next video.
     */
    protected static final int MSG_CHECK_DETAILS = 1;
    protected static final int MSG_CHECK_VIDEO_IN_SCREEN = 2;
    /**
     * Delays in milliseconds, used with sendEmptyMessageDelayed.
     */
    protected static final int TIME_CHECK_DETAILS = 100;
    protected static final int TIME_CHECK_VIDEO_IN_SCREEN = 100;
    public static final int UI_EVENT_HIDE_PROGRESS = 1;
    public static final int UI_EVENT_SHOW_PROGRESS = 2;

    /**
     * Card view that currently hosts the player. It is set by squarePlayForFloatPlay, squarePlay
     * and updateSyncView, and cleared by stopPlay unless the stop is for entering the play
     * activity. Its fillLocation supplies the screen position that syncLocation and back handling
     * convert into translations.
     */
    private AbsPlayerCardItemView mPlayerUiSquareImpl;

    /**
     * Inflated only on the first onCreateView and returned again on later calls, so initUI runs
     * once per instance.
     */
    protected View mView;
    /**
     * Wrapper around the player. checkScreenOrientation returns early while it is not VISIBLE, and
     * stopPlay hides it. It is read right after initUI in onCreateView, so it must be assigned by
     * then.
     */
    protected ViewGroup outerView;
    public RelativeLayout outerPlayerContainerReal;
    /**
     * Detail area below the player: visible with alpha 1 in portrait mode 2, GONE with alpha 0 in
     * mode 1 and in landscape.
     */
    protected ViewGroup kg_player_details_area;
    /**
     * Page index passed to the facade constructor. It is saved in onSaveInstanceState and restored
     * in onCreateView before the facade is built. Values 6, 18 and 19 get special handling in this
     * class.
     */
    public int mUsedInWhichPage;
    /**
     * Card data of the video now playing. squarePlay and syncLocation compare it by identity (==)
     * with the card view's data, not with equals.
     */
    public CardDataItemForPlayer mCardDataItemForPlayer;

    // outer control
    protected PolyView mPolyView;
    /**
     * Created in onCreateView when absent, and destroyed and nulled in onDestroyView, so a
     * re-created view gets a new facade. Most callers check it for null first.
     */
    protected com.daldevik.module.primaryplayer.PlayerController mPlayerModuleFacade;
    /**
     * Detail panel driven while in mode 2. It may stay null, and initPlayerDetails is the hook
     * that can create it.
     */
    protected PrimaryPlayerCallback iPlayerDetails;
    /**
     * Set when switching into mode 2 and consumed once by animZoomIn: at once on the non-animated
     * path, otherwise through a delayed MSG_CHECK_DETAILS after the animation ends.
     */
    protected boolean shouldCheckPlayDetails;
    /**
     * Set when a new video starts or the panel shows loading, so the next details check reloads
     * the panel content once and then clears it.
     */
    private boolean needUpdatePlayDetailsContent;
    /**
     * Set when a MODE_PRIMARY event arrives while a video plays in the visible wrapper. While set,
     * stopPlay keeps the card binding, the mode and the wrapper visibility, and onResume feeds the
     * same video to the facade again before clearing it.
     */
    private boolean isStopPlay4EnterPlayActivity;
    /**
     * Set only on the auto-play path of squarePlayForFloatPlay. The zoom-in end listener then
     * starts playback and clears it, so the video begins after the player reaches its full
     * position.
     */
    protected boolean shouldPlayAfter;
    /**
     * True from the start to the end of a zoom animation. syncLocation and back handling skip
     * their translation updates while it is set, so they do not fight the animator.
     */
    protected boolean isAnimationRunning;
    /**
     * Callback supplied by play and squarePlay. Most uses check it for null, and its resolveState
     * gets the state codes 1, 2, 3 and 2305 from this class.
     */
    private PlayerViewState mOuterSquarePlayCallback;
    /**
     * if outer want pause play.
     */
    private boolean outerWantPausePlay;

    // ui behaviour
    private String mCurrentPlayVideoId;

    /**
     * Reusable x,y buffer, filled by the card view's fillLocation or by PageAnimationHelper, so no
     * array is allocated per layout sync.
     */
    protected int[] location = new int[2];

    private final static String SAVE_KEY_FOR_WHICH_PAGE = "savedKeyForWhichPage";
    /**
     * Counts onPrepare calls on the recommend pages for the current binding. stopPlay resets it,
     * and the second count for the same video triggers a pause in
     * showGestureSlideupGuideAnimForReplay.
     */
    private int mVideoPlayTimesInRecommendPlayerPage;
    /**
     * Comment id taken from a play event whose arg1 is 1. It is handed to the detail panel once
     * and then nulled.
     */
    private String mShowCommentId;
    private int mCheckHasStatusBar = 0; // 0未检查 1 有状态栏 -1没有状态栏

    /**
     * 点击列表视频开始播放后不会给予用户手势上滑引导动画，
     * 该值控制，未点击视频播放，而是直接重播时，给与用户手势上滑引导动画
     */
    private int mPlayGestureSlideUpGuideTimes = -1;


    // ---------------------------------- generic event subscriber ---------------------------------

    @Subscribe
    public void subscribePlayerEvent(Dimensions event) {
        if (Logger.isDebugEnabled()) {
            Logger.info(TAG, "receive player event " + event);
        }
        // Only MODE_PRIMARY is handled. A non-empty current video id counts as playing, and if the
        // wrapper is also visible the flag keeps the card binding through stopPlay so onResume can
        // restart the same video. safeStopPlay also forces portrait.
        switch (event.getMode()) {
            case Dimensions.MODE_PRIMARY:
                // when launch play activity, should stop float play.
                boolean playing = !TextUtils.isEmpty(mCurrentPlayVideoId);
                if (playing && outerView.getVisibility() == View.VISIBLE) {
                    isStopPlay4EnterPlayActivity = true;
                }
                safeStopPlay(2);
                break;
        }
    }

    // ---------------------------------- lifecycle callback ------------------------------------

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with unregister in onDestroyView, which keeps EventBus registration balanced when
        // the view is destroyed and re-created.
        EventBus.getDefault().register(this);

        // Restored before the facade is built, because the facade constructor takes the page
        // index.
        if (null != savedInstanceState) {
            mUsedInWhichPage = savedInstanceState.getInt(SAVE_KEY_FOR_WHICH_PAGE);
        }

        if (mPlayerModuleFacade == null) {
            final PlayerModuleFacade playerModuleFacade = new PlayerModuleFacade(getActivity(), ShareChannel.Square, mUsedInWhichPage);
            // Makes this fragment the facade's event sink, so player events come in through
            // onPlayerEventSimpleChannel. onDestroyView clears it.
            playerModuleFacade.setEventSink(this);
            playerModuleFacade.startPlayback();

            mPlayerModuleFacade = playerModuleFacade;
        }

        if (mView == null) {
            mView = View.inflate(getContext(), getLayoutRes(), null);
            // initUI must run before onCreateViewForPlayer and checkScreenOrientation, which read
            // the views it prepares.
            initUI();
            onCreateViewForPlayer();

            // Applies the sizes for the current orientation, but only if the wrapper is already
            // visible.
            checkScreenOrientation();
        }

        return mView;
    }

    private void onCreateViewForPlayer() {
        initViewForFloat();
    }

    private void initViewForFloat() {
        // A value of 0 means setUsedInWhichPage has not set a height yet, so the default home-page
        // height is used. A value set earlier is kept.
        if (0 == viewPagerTabStripHeight) {
            viewPagerTabStripHeight = getHomeRecTopHeight();
        }
    }

    /**
     * Sum of the top tab height and the search title height, in pixels, taken from the dimension
     * resources.
     */
    private float getHomeRecTopHeight() {
        float topTabHeight = AppContext.getContext().getResources().getDimension(R.dimen.index_top_tab_height);
        float titleHeight = AppContext.getContext().getResources().getDimension(video.perfection.com.commonbusiness.R.dimen.index_top_search_height);
        return topTabHeight + titleHeight;
    }

    /**
     * Resizes the wrapper and the player for the current orientation. Landscape forces mode 2 and
     * fills the screen with the long side as width. Portrait keeps the mode and sizes by it,
     * adding card margins in mode 1 when card backgrounds are supported. Nothing happens while the
     * wrapper is hidden.
     */
    protected void checkScreenOrientation() {
        if (outerView.getVisibility() != View.VISIBLE) {
            return;
        }

        final Activity activity = getActivity();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// full, horizontal screen
            // Coming into landscape from another mode: switch to mode 2, notify listeners, drop
            // the padding, pin the player to the top-left corner and refresh or create the detail
            // panel. Already in mode 2: only hide the details, since the detail area is GONE in
            // landscape.
            if (PlayModeManager.getInstance().getMode() != 2) {
                PlayModeManager.getInstance().setMode(2);
                onPlayViewStatusChange();

                // when full, should remove outer padding.
                outerView.setPadding(0, 0, 0, 0);

                syncLocation(0, 0);

                if (iPlayerDetails != null) {
                    // Reloads the panel content only once per new video; the false argument tells
                    // the panel the video is not playing.
                    if (needUpdatePlayDetailsContent) {
                        needUpdatePlayDetailsContent = false;
                        iPlayerDetails.resetAndGetNewContent(false);
                    }
                } else {
                    initPlayerDetails();
                }
            } else {
                if (iPlayerDetails != null) {
                    iPlayerDetails.onShowOrHidePlayerDetails(false);
                }
            }

            ViewGroup.LayoutParams wrapperParams = outerView.getLayoutParams();
            wrapperParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wrapperParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            outerView.setLayoutParams(wrapperParams);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            // In landscape the long screen side is passed as width and the short side as height,
            // matching the MATCH_PARENT sizes set here.
            mPlayerModuleFacade.setScreenSize(ScreenUtils.getLongSide(), ScreenUtils.getShortSide());
            mPolyView.setLayoutParams(params);

            kg_player_details_area.setVisibility(View.GONE);
            kg_player_details_area.setAlpha(1);
        } else {  // not full, vertical screen
            // it maybe click 'system home' key right away.
            if (PlayModeManager.getInstance().isPendingSwitch()) {
                PlayModeManager.getInstance().clearPendingSwitch();
                changePlayerViewStatus(2, 1, false, false);
                return;
            }

            ViewGroup.LayoutParams wrapperParams = outerView.getLayoutParams();
            // In mode 2 the wrapper fills the screen. In mode 1 it is exactly one video height
            // tall.
            if (PlayModeManager.getInstance().getMode() == 2) {
                wrapperParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wrapperParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                wrapperParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wrapperParams.height = ScreenUtils.getVideoHeight();
            }
            outerView.setLayoutParams(wrapperParams);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // Card style keeps the same total height: with a video height of 600 and 560 excluding
            // the bar, the player is 560 tall with a 40 bottom margin, and 15dp side margins. The
            // facade then gets the content width instead of the short side.
            if (CardBackgrounds.isSupported() && PlayModeManager.getInstance().getMode() == 1) {// draw white portrait card, only in big area.
                params.leftMargin = DensityUtils.dpToPx(AppContext.getContext(), 15);
                params.rightMargin = DensityUtils.dpToPx(AppContext.getContext(), 15);
                params.height = ScreenUtils.getVideoHeightExcludingBar();
                params.bottomMargin = ScreenUtils.getVideoHeight() - ScreenUtils.getVideoHeightExcludingBar();
                mPlayerModuleFacade.setScreenSize(ScreenUtils.getContentWidth(), params.height);
            } else {
                params.height = ScreenUtils.getVideoHeight();
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.bottomMargin = 0;
                mPlayerModuleFacade.setScreenSize(ScreenUtils.getShortSide(), params.height);
            }
            mPolyView.setLayoutParams(params);

            // Details are shown only in portrait mode 2. In mode 1 they are hidden and made
            // transparent, so a later zoom-in can fade them in from 0.
            if (PlayModeManager.getInstance().getMode() == 2) {
                kg_player_details_area.setAlpha(1);
                kg_player_details_area.setVisibility(View.VISIBLE);

                if (iPlayerDetails != null) {
                    iPlayerDetails.onShowOrHidePlayerDetails(true);
                }
            } else {
                kg_player_details_area.setVisibility(View.GONE);
                kg_player_details_area.setAlpha(0);

                if (iPlayerDetails != null) {
                    iPlayerDetails.onShowOrHidePlayerDetails(false);
                }
            }
        }
    }

    /**
     * Broadcasts a mode change that has already been stored. The order is facade command, the
     * callback state 3, an IntValue carrying the new mode, detail visibility, and card event 507.
     * Callers must call setMode first.
     */
    protected void onPlayViewStatusChange() {
        mPlayerModuleFacade.dispatchCommand(3, new Object[0]);

        // for video play which size is not 1:1
        if (mOuterSquarePlayCallback != null) {
            mOuterSquarePlayCallback.resolveState(3);
        }

        // viewpager manage to turn on/off.
        EventBus.getDefault().post(new IntValue(PlayModeManager.getInstance().getMode()));

        if (iPlayerDetails != null) {
            // Details show only in mode 2 and portrait. In landscape they are hidden at once,
            // because the landscape layout hides the detail area anyway.
            if (PlayModeManager.getInstance().getMode() == 2) {
                if (UiUtils.isLandscape(getActivity())) {// it will disappear soon.
                    iPlayerDetails.onShowOrHidePlayerDetails(false);
                } else {
                    iPlayerDetails.onShowOrHidePlayerDetails(true);
                }
            } else {
                iPlayerDetails.onShowOrHidePlayerDetails(false);
            }
        }

        if (mPlayerUiSquareImpl != null) {
            mPlayerUiSquareImpl.handleEvent(507, new Object[0]);
        }
    }

    /**
     * change view status for accurate controlling animation, and updating view size.
     *
     * @param mode 1 for the small screen, 2 for the full screen
     */
    protected void changePlayerViewStatus(int triggeredEvent, int mode, boolean animationEffect, boolean allowAdWeb) {
        // Mode side effects (broadcast, ad web view) run only when the mode really changes, but
        // the zoom for the target mode runs either way. So repeating mode 2 still resizes and
        // zooms in.
        boolean sameMode = PlayModeManager.getInstance().getMode() == mode;
        if (!sameMode) {
            PlayModeManager.getInstance().setMode(mode);

            onPlayViewStatusChange();

            // The ad web view opens only when the caller allows it, the new mode is 2 and the
            // screen is portrait. In the shown code only playForFloatPlay passes true.
            if (iPlayerDetails != null //
                    && allowAdWeb
                    && PlayModeManager.getInstance().getMode() == 2 //
                    && !UiUtils.isLandscape(getActivity())) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "changePlayerViewStatus onShowAdWebView");
                }
                iPlayerDetails.onShowAdWebView();
            }
        }

        switch (mode) {
            // Mode 1 zooms out to the recorded list position. Mode 2 marks a details check, sets
            // the status bar color, resizes to full and zooms in. Any other mode value changes
            // only the stored mode.
            case 1:// show big area
                animZoomOut(animationEffect);
                break;
            case 2:
                shouldCheckPlayDetails = true;
                setStatusBarBgColor(false);
                updateViewSizeInFull();
                animZoomIn(animationEffect);
                break;
        }

    }

    /**
     * Posts the flag as the string "true" or "false"; listeners receive text, not a boolean.
     */
    protected final void setStatusBarBgColor(boolean fullTransparent) {
        EventBus.getDefault().post(new StatusBarColorEvent(String.valueOf(fullTransparent)));
    }

    public void animZoomIn(boolean animation) {
        // Records where the player sits in the list so a later animZoomOut can return there.
        // animZoomOut reads this position and then resets it.
        PageAnimationHelper.setPosition((int) mPolyView.getTranslationX(),
                (int) mPolyView.getTranslationY());

        // Start point of the zoom-in: main tab height plus the callback's top scroll height plus the
        // present translationY. For example, 150 + 0 + 300 animates translationY from 450 down to
        // 0.
        float startTranslationY = 0;
        startTranslationY += getResources().getDimension(R.dimen.kg_main_tab_height);
        if (mOuterSquarePlayCallback != null) {
            float topScrollHeight = mOuterSquarePlayCallback.getTopScrollHeight();
            startTranslationY += topScrollHeight;
        }
        startTranslationY += mPolyView.getTranslationY();

        // Non-animated path: jump to (0,0), run any pending details check at once, and show the
        // detail area fully.
        if (!animation) {
            syncLocation(0, 0);

            if (shouldCheckPlayDetails) {
                shouldCheckPlayDetails = false;
                checkAndChangePlayerDetails();
            }
            kg_player_details_area.setAlpha(1);

            return;
        }

        // step 1. translation in y axis
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mPolyView, "translationY", startTranslationY, 0);
        // layout direction is top -> bottom.

        // step 2. translation in x axis
        ObjectAnimator translationX = ObjectAnimator.ofFloat(mPolyView, "translationX", 0);

        // step 3. alpha animation
        ObjectAnimator alpha = ObjectAnimator.ofFloat(kg_player_details_area, "alpha", 1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX,
                translationY,
                alpha);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                isAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isAnimationRunning = false;
                kg_player_details_area.setAlpha(1);

                // Deferred start for auto-play. It passes a null video with the executePlay_net
                // flag, so the facade works on the video it was already given in
                // squarePlayForFloatPlay.
                if (shouldPlayAfter) {
                    shouldPlayAfter = false;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("executePlay_net", true);
                    mPlayerModuleFacade.updateVideoInfo(null, 0, bundle);
                }

                if (shouldCheckPlayDetails) {
                    shouldCheckPlayDetails = false;

                    // Any queued check is removed before a new one is posted, so only one details
                    // check runs, 100 ms after the animation ends.
                    mWorkerHandler.removeMessages(MSG_CHECK_DETAILS);
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_CHECK_DETAILS, TIME_CHECK_DETAILS);
                }

                if (outerPlayerContainerReal != null) {
                    // White background while in the full view; the zoom-out start listener clears
                    // it again.
                    outerPlayerContainerReal.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });

        PageAnimationHelper.startAnimation(set);
    }

    public void animZoomOut(boolean animation) {
        // Needs a position recorded by animZoomIn, back handling, ToggleScreen or
        // squarePlayForFloatPlay. Without one it only logs and leaves the player where it is. The
        // position is consumed, so a second zoom-out without a new record does nothing.
        if (!PageAnimationHelper.hasPosition()) {
            Logger.warn(TAG, "cache x,y invalid !!!");
            return;
        }
        location[0] = PageAnimationHelper.getPositionX();
        location[1] = PageAnimationHelper.getPositionY();
        PageAnimationHelper.resetPosition();

        // Non-animated path: jump straight to the recorded position, apply the list sizes and hide
        // the details.
        if (!animation) {
            syncLocation(location[0], location[1]);
            updateViewSizeInListView();

            kg_player_details_area.setVisibility(View.GONE);
            kg_player_details_area.setAlpha(0);

            return;
        }

        // The zoom-out target is the recorded y plus this offset (main tab height plus the
        // callback's top scroll height). The end listener subtracts the same offset again. For
        // example, a recorded 164 with an offset of 150 animates to 314 and then rests at 164.
        float offset = getResources().getDimension(R.dimen.kg_main_tab_height) + (mOuterSquarePlayCallback != null ? mOuterSquarePlayCallback.getTopScrollHeight() : 0);

        // step 1. alpha animation
        ObjectAnimator alpha = ObjectAnimator.ofFloat(kg_player_details_area, "alpha", 0);
        // step 2. translation in y axis
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mPolyView, "translationY", location[1] + offset);// last record y position.


        // The card-style size is applied before the animation starts, so the player already has
        // its list shape while it slides down.
        if (CardBackgrounds.isSupported()) {  // adjust to card style in root page's list.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.leftMargin = DensityUtils.dpToPx(AppContext.getContext(), 15);
            params.rightMargin = DensityUtils.dpToPx(AppContext.getContext(), 15);
            params.height = ScreenUtils.getVideoHeightExcludingBar();
            params.bottomMargin = ScreenUtils.getVideoHeight() - ScreenUtils.getVideoHeightExcludingBar();
            mPolyView.setLayoutParams(params);

            mPlayerModuleFacade.setScreenSize(ScreenUtils.getContentWidth(), ScreenUtils.getVideoHeightExcludingBar());
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                translationY, alpha);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimationRunning = true;

                // while change from full screen to portrait mode, the status bar color needs to change too.
                EventBus.getDefault().post(new StatusBarColorEvent(null, ContextCompat.getColor(AppContext.getContext(), R.color.top_statusbar_bg)));

                if (outerPlayerContainerReal != null) {
                    outerPlayerContainerReal.setBackground(null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimationRunning = false;

                //--- user may have quit the page.
                if (!isAdded()) {
                    return;
                }

                updateViewSizeInListView();

                //--- restore original y to 0 (default value)
                mPolyView.setTranslationY(mPolyView.getTranslationY() - offset);

                kg_player_details_area.setVisibility(View.GONE);
                kg_player_details_area.setAlpha(0);

                // After 100 ms the callback gets state 2305 through handleMessageImpl.
                mWorkerHandler.sendEmptyMessageDelayed(MSG_CHECK_VIDEO_IN_SCREEN, TIME_CHECK_VIDEO_IN_SCREEN);
                // Reads the card's current position again, which may differ from the recorded one
                // if the list moved. This overrides the restored translation, and runs only if the
                // card view still shows the playing card.
                syncLocation();
            }
        });

        PageAnimationHelper.startAnimation(set);
    }

    /**
     * Full-view size: shows the wrapper, drops its padding, and makes the player full width and
     * one video height tall without card margins. The details are made VISIBLE but transparent, so
     * animZoomIn can fade them in.
     */
    protected void updateViewSizeInFull() {
        if (outerView.getVisibility() != View.VISIBLE) {
            outerView.setVisibility(View.VISIBLE);
        }
        outerView.setPadding(0, 0, 0, 0);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtils.getVideoHeight();
        if (CardBackgrounds.isSupported()) {// reset card layout params.
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
        }
        mPlayerModuleFacade.setScreenSize(ScreenUtils.getShortSide(), params.height);
        mPolyView.setLayoutParams(params);

        kg_player_details_area.setAlpha(0);
        kg_player_details_area.setVisibility(View.VISIBLE);
    }

    protected void updateViewSizeInListView() {
        float tabHeight = getResources().getDimension(R.dimen.kg_main_tab_height);

        // The top padding equals the tab strip height and the bottom padding the main tab height.
        // Translations from syncLocation are therefore relative to the area below the strip, which
        // is why syncLocation subtracts the strip height.
        outerView.setPadding(0, (int) getViewPagerTabStripHeight(), 0, (int) tabHeight);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mPolyView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        if (CardBackgrounds.isSupported()) {  // adjust to card style in root page's list.
            params.leftMargin = DensityUtils.dpToPx(AppContext.getContext(), 15);
            params.rightMargin = DensityUtils.dpToPx(AppContext.getContext(), 15);
            params.height = ScreenUtils.getVideoHeightExcludingBar();
            params.bottomMargin = ScreenUtils.getVideoHeight() - ScreenUtils.getVideoHeightExcludingBar();
            mPlayerModuleFacade.setScreenSize(ScreenUtils.getContentWidth(), params.height);
        } else {
            params.height = ScreenUtils.getVideoHeight();
            params.leftMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            mPlayerModuleFacade.setScreenSize(ScreenUtils.getShortSide(), params.height);
        }
        mPolyView.setLayoutParams(params);

        // Only the alpha is reset here; callers decide the visibility of the detail area.
        kg_player_details_area.setAlpha(1);
    }

    protected final void checkAndChangePlayerDetails() {
        if (iPlayerDetails != null) {
            // Hands a pending comment id to the panel once, then forgets it.
            if (!TextUtils.isEmpty(mShowCommentId)) {
                iPlayerDetails.setCommentDetailIdShowLater(mShowCommentId);
                mShowCommentId = null;
            }

            if (needUpdatePlayDetailsContent) {
                needUpdatePlayDetailsContent = false;

                // Stats are synced into the playing video before the reload, so the panel reads
                // the card's current counts.
                syncDataForVideo();
                int status = mPlayerModuleFacade.dispatchCommand(6, new Object[0]);
                // The playing flag passed to the panel is true only when command 6 returns exactly
                // 1.
                boolean playing = 1 == status;
                iPlayerDetails.resetAndGetNewContent(playing);
            } else {
                iPlayerDetails.checkCommentPosition();
            }
        } else {
            // Cleared before the panel is created, so the reload request does not carry over to a
            // later check.
            needUpdatePlayDetailsContent = false;

            if (initPlayerDetails()) {
                // A panel just created by the hook is shown only if the player is already in mode
                // 2.
                if (iPlayerDetails != null
                        && PlayModeManager.getInstance().getMode() == 2) {
                    iPlayerDetails.onShowOrHidePlayerDetails(true);
                }
            }

            if (!TextUtils.isEmpty(mShowCommentId)) {
                iPlayerDetails.setCommentDetailIdShowLater(mShowCommentId);
                mShowCommentId = null;
            }
        }
    }

    /**
     * copies the card's stat and relation into the video that is playing.
     */
    protected final void syncDataForVideo() {
        try {
            PlayDataCenter playDataCenter = mPlayerModuleFacade != null ? mPlayerModuleFacade.getPlayDataCenter() : null;
            VideoInfo playingVideo = playDataCenter != null ? playDataCenter.getActiveVideo() : null;
            if (playingVideo == null) {
                return;
            }

            // Needs both the card's effective video and the playing video's item. If either is
            // missing nothing changes, and any exception is printed and swallowed so the details
            // reload continues.
            KdVideoItem fromTemp = mCardDataItemForPlayer != null ? mCardDataItemForPlayer.getEffectiveVideo() : null;
            KdVideoItem fromPlay = playingVideo.getKdMediaItem();
            if (fromTemp != null && fromPlay != null) {
                fromPlay.setStat(new BbMediaStat(fromTemp.getStat()));
                fromPlay.setRelation(new BbMediaRelation(fromTemp.getRelation()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPlayOtherVideo(KdVideoItem playVideo) {
        // Ignored until a card view is bound and the video has basic info.
        if (mPlayerUiSquareImpl == null || playVideo == null || playVideo.getBasic() == null) {
            return;
        }

        // Makes the current id follow the new video and rebinds the card view, so the card shows
        // the video that is now playing instead of its original one.
        KdVideoItem backupVideo = new KdVideoItem(playVideo);
        mCurrentPlayVideoId = backupVideo.getMediaId();

        CardDataItemForPlayer data = mPlayerUiSquareImpl.getCardDataItem();
        if (Logger.isDebugEnabled()) {
            Logger.info("CardDataItemForMain", "get cardDataItem "
                    + (data == null ? 0 : data.hashCode())  + "; ui = " + mPlayerUiSquareImpl.hashCode());
        }
        data.setUpdatedVideo(backupVideo);
        mPlayerUiSquareImpl.bindCardData2CardView(data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Logs the new orientation next to the one the resources report.
        Log.e(TAG, "onConfigurationChanged:" + newConfig.orientation + ";" + getResources().getConfiguration().orientation);

        if (mPlayerModuleFacade != null) {
            // The facade is told first, then the views are resized for the new orientation and the
            // status bar color is reset.
            mPlayerModuleFacade.onConfigurationChanged();
        }
        checkScreenOrientation();

        setStatusBarBgColor(false);
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_DETAILS: {
                checkAndChangePlayerDetails();
                break;
            }
            case MSG_CHECK_VIDEO_IN_SCREEN: {
                if (mOuterSquarePlayCallback != null) {
                    // Sent 100 ms after a zoom-out ends, once the player has settled over the
                    // card.
                    mOuterSquarePlayCallback.resolveState(2305);
                }
                break;
            }
        }
    }

    private boolean backEventForPlayerView() {
        // In mode 2 a back press is consumed in this order: the detail panel first, then a switch
        // from landscape to portrait, then a zoom-out to mode 1. Any other mode returns false and
        // leaves back to the activity.
        if (PlayModeManager.getInstance().getMode() == 2) {
            if (iPlayerDetails != null && iPlayerDetails.keyBack()) {
                return true;
            }

            if (UiUtils.isLandscape(getActivity())) {
                UiUtils.setLandscape(getActivity(), false);
                return true;
            }

            // The card position is recorded only when no animation runs. If it is skipped,
            // animZoomOut relies on a position recorded earlier and does nothing if none is left.
            if (mPlayerUiSquareImpl != null && !isAnimationRunning) {
                mPlayerUiSquareImpl.fillLocation(location);

                // remove toolbar height.
                location[1] -= (getStatusBarHeight() + getViewPagerTabStripHeight());

                PageAnimationHelper.setPosition(location[0],
                        location[1]);
            }
            changePlayerViewStatus(1, //
                    1, //
                    true, false);
            return true;
        }
        return false;
    }

    /**
     * 是否消耗app的回退事件，true：不再响应Activity剩余的回退处理事件。
     */
    private boolean isConsumeKeyBackEvent() {
        // While a current video plays, back is consumed before any view handling runs. Otherwise
        // the player view handles it only when PlaybackHelper's feature flag is on.
        if (mPlayerModuleFacade != null && !TextUtils.isEmpty(mCurrentPlayVideoId) && mPlayerModuleFacade.isPlaying()) {
            return true;
        }

        return PlaybackHelper.isFeatureOneEnabled() && backEventForPlayerView();
    }

    @Override
    public boolean onBackPressed() {
        return isConsumeKeyBackEvent();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored so onCreateView can rebuild the facade for the same page after the instance is
        // re-created.
        outState.putInt(SAVE_KEY_FOR_WHICH_PAGE, mUsedInWhichPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.exitFullScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.pausePlayback();

            // The flag was set on entering the play activity, when stopPlay kept the card binding.
            // The same card's video is therefore given to the facade again here, and the flag is
            // cleared so this happens only once.
            if (isStopPlay4EnterPlayActivity) {
                isStopPlay4EnterPlayActivity = false;
                // exit play activity, resume floatView when activity restore.
                if (mPlayerUiSquareImpl != null && mPlayerUiSquareImpl.getCardDataItem() != null) {
                    VideoInfo videoInfo = convertCardData2VideoModel(getActivity(), mPlayerUiSquareImpl.getCardDataItem());
                    if (videoInfo != null) {
                        mPlayerModuleFacade.updateVideoInfo(videoInfo, 0, null);
                    }
                }

            }
        }

        if (mPlayerUiSquareImpl != null) {
            // Card events 4 and 3 are the pair sent on resume and pause; simpleCmd cases 3 and 2
            // send the same pair with exitFullScreen and enterFullScreen.
            mPlayerUiSquareImpl.handleEvent(4, new Object[0]);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPlayerModuleFacade != null) {

            mPlayerModuleFacade.stopPlayback();
        }

        if (mPlayerUiSquareImpl != null) {
            mPlayerUiSquareImpl.handleEvent(3, new Object[0]);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.resetPlayer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistered first, so no MODE_PRIMARY event can arrive during teardown.
        EventBus.getDefault().unregister(this);

        // Stop mode 6 skips the card rebind in stopPlay. The facade is destroyed afterwards and
        // only then detached from its sink and nulled.
        safeStopPlay(6);

        if (null != mPlayerModuleFacade) {
            mPlayerModuleFacade.destroy();
            mPlayerModuleFacade.setEventSink(null);
            mPlayerModuleFacade = null;
        }

    }

    private int getPlayGestureSlideUpGuideTimes() {
        // -1 means not loaded yet. The stored count is read once, defaults to 0, and is cached.
        if (mPlayGestureSlideUpGuideTimes == -1) {
            mPlayGestureSlideUpGuideTimes = AppPreferences.getInstance().getInt("video_play_gesture_slide_up_guide_times", 0);
        }
        return mPlayGestureSlideUpGuideTimes;
    }

    private void setPlayGestureSlideUpGuideTimes(int times) {
        // Updates the cache and the stored preference together, so both stay the same.
        mPlayGestureSlideUpGuideTimes = times;
        AppPreferences.getInstance().putInt("video_play_gesture_slide_up_guide_times", times);
    }

    private void showGestureSlideupGuideAnimForReplay() {
        int playGestureSlideUpGuideTimes = getPlayGestureSlideUpGuideTimes();
        // Applies on page 18, or on page 6 when the callback's state 3 answers 18. Each prepare
        // increments the counter. On the second prepare of the same video in a full-square card,
        // the player is paused and the stored count rises by one. Example: the first play makes
        // the counter 1 and nothing happens; a replay of that id makes it 2 and pauses. Later
        // replays do nothing until stopPlay resets the counter.
        if (mUsedInWhichPage == 18//
                || (mUsedInWhichPage == 6 && mOuterSquarePlayCallback.resolveState(3) == 18)) {

            mVideoPlayTimesInRecommendPlayerPage++;
            String lastVideoId = PlayerStatisticsCollector.getInstance().getLastVideoId();
            if (mCurrentPlayVideoId != null
                    && mCurrentPlayVideoId.equals(lastVideoId)
                    && mPlayerUiSquareImpl instanceof AbsFullSquarePlayCardViewItem) {
                if (mVideoPlayTimesInRecommendPlayerPage == 2) {
                    AbsFullSquarePlayCardViewItem cardViewItem = (AbsFullSquarePlayCardViewItem) mPlayerUiSquareImpl;
                    cardViewItem.pausePlayer();

                    setPlayGestureSlideUpGuideTimes(++playGestureSlideUpGuideTimes);
                }
            }
        }
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String identity, int what, int extra, @Nullable Message payload) {
        if (mPlayerUiSquareImpl != null) {
            // The card view sees every event first; this switch then reacts to some identities,
            // and the method always returns null.
            mPlayerUiSquareImpl.onPlayerEventSimpleChannel(identity, what, extra, payload);
        }

        switch (identity) {
            case "onPrepare": {
                onPrepare();
                break;
            }
            case "onCanAutoPreCacheNextVideo": {
                if (mOuterSquarePlayCallback != null) {
                    mOuterSquarePlayCallback.resolveState(2);
                }
                break;
            }

            case "ToggleScreen":
                // From landscape it returns to portrait. From portrait it records the list
                // position if none is held, marks a pending switch and asks for landscape. The
                // actual resize happens in checkScreenOrientation after the configuration change,
                // and the mark stays until its portrait branch or stopPlay clears it.
                if (UiUtils.isLandscape(getActivity())) {
                    UiUtils.setLandscape(getActivity(), false);
                } else {
                    if (!PageAnimationHelper.hasPosition()) {
                        PageAnimationHelper.setPosition((int) mPolyView.getTranslationX(),
                                (int) mPolyView.getTranslationY());
                    }
                    PlayModeManager.getInstance().markPendingSwitch();
                    UiUtils.setLandscape(getActivity(), true);
                }
                break;

            case "Back":
                // Back from inside the player finishes the activity unless the feature flag is on
                // and the player view consumes it.
                if (PlaybackHelper.isFeatureOneEnabled() && backEventForPlayerView()) {
                    // consumed by the player view
                } else {
                    getActivity().finish();
                }
                break;
        }

        return null;
    }

    private void onPrepare() {
        if (mPlayerUiSquareImpl != null) {
            // Runs the replay counter first, then posts a NameEvent with the video id when the
            // card's video belongs to the signed-in user, comparing user ids with equals after
            // null checks at each step.
            showGestureSlideupGuideAnimForReplay();

            if (mPlayerUiSquareImpl.getCardDataItem() != null
                    && mPlayerUiSquareImpl.getCardDataItem().getVideo() != null
                    && mPlayerUiSquareImpl.getCardDataItem().getVideo().getUserBasic() != null
                    && mPlayerUiSquareImpl.getCardDataItem().getVideo().getUserBasic().getUserId() != null
                    && mPlayerUiSquareImpl.getCardDataItem().getVideo().getUserBasic().getUserId().equals(UserManager.getInstance().getUserId())) {
                EventBus.getDefault().post(new NameEvent(mPlayerUiSquareImpl.getCardDataItem().getVideo().getVideoId()));
            }

            if (Logger.isDebugEnabled()) {
                mPlayerUiSquareImpl.handleEvent(10, mPlayerModuleFacade.getVideoId());
            }
        }

        // If simpleCmd 2 was received before, enterFullScreen is sent again once the new video is
        // prepared.
        if (outerWantPausePlay && mPlayerModuleFacade != null) {
            mPlayerModuleFacade.enterFullScreen();
        }

        if (mOuterSquarePlayCallback != null) {
            // The callback gets state 1 on every prepare, whether or not a card view is bound.
            mOuterSquarePlayCallback.resolveState(1);
        }
    }

    // ---------------------------------- some helper methods ---------------------------------

    private void safeStopPlay(int mode) {
        // Stops first and then forces portrait, so a stop never leaves the activity in landscape.
        stopPlay(mode);
        UiUtils.setLandscape(getActivity(), false);
    }

    // -------------------------------------- recycler view callback ---------------------------------

    @Override
    public boolean isVideoViewInPlayStatus() {
        // Requires a facade and a bound card; only then is the facade asked, and only a result of
        // exactly 1 from command 5 counts as playing.
        if (isDataInPlayStatus()) {
            int status = mPlayerModuleFacade.dispatchCommand(5, new Object[0]);
            return 1 == status;
        }
        return false;
    }

    @Override
    public boolean isDataInPlayStatus() {
        return mPlayerModuleFacade != null && mCardDataItemForPlayer != null;
    }

    @Override
    public String getCurrentPlayVideoId() {
        return mCurrentPlayVideoId;
    }

    @Override
    public void stopPlay(int mode) {
        // The facade stops with the caller's mode, and the pending delayed checks are dropped so
        // they cannot act on the next video.
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.stopPlay(mode);
        }

        mWorkerHandler.removeMessages(MSG_CHECK_DETAILS);
        mWorkerHandler.removeMessages(MSG_CHECK_VIDEO_IN_SCREEN);

        // Only when the stop is not for entering the play activity: modes other than 4 and 6 clear
        // the card's updated video and rebind it, the pending orientation switch is cleared, and
        // mode 2 falls back to mode 1 with a broadcast but no animation.
        if (mPlayerUiSquareImpl != null && !isStopPlay4EnterPlayActivity) {
            if (mode != 4
                    && mode != 6) {
                // when visible status, switch video to reset view status.
                mPlayerUiSquareImpl.getCardDataItem().setUpdatedVideo((KdVideoItem) null);
                mPlayerUiSquareImpl.bindCardData2CardView(mPlayerUiSquareImpl.getCardDataItem());
            }

            // remove pending
            PlayModeManager.getInstance().clearPendingSwitch();
            // restore orientation
            if (PlayModeManager.getInstance().getMode() == 2) {
                PlayModeManager.getInstance().setMode(1);
                onPlayViewStatusChange();
            }
        }

        // ready to reset status.
        if (!isStopPlay4EnterPlayActivity) {
            if (outerView != null) {
                outerView.setVisibility(View.GONE);
            }

            if (mPlayerUiSquareImpl != null) {
                mPlayerUiSquareImpl.handleSquareCommand(8);
            }
        }

        // Dropping these references makes isDataInPlayStatus false and makes syncLocation ignore
        // calls until the next play.
        if (!isStopPlay4EnterPlayActivity) {
            mPlayerUiSquareImpl = null;
            mCurrentPlayVideoId = null;
            mCardDataItemForPlayer = null;
        }

        // Reset on every stop, including stops for entering the play activity.
        mVideoPlayTimesInRecommendPlayerPage = 0;
    }

    private PolyView createPolyView() {
        if (mPolyView == null) {
            // Inflated once without a parent and reused for every later play; anchorFloatView and
            // attachPolyView put it in place.
            mPolyView = (PolyView) LayoutInflater.from(getActivity()).inflate(R.layout.poly_player_view, null);
        }

        return mPolyView;
    }

    @Override
    public boolean shouldAbortInterceptVolumeChange(KeyEvent event) {
        return iPlayerDetails != null && iPlayerDetails.shouldAbortInterceptKeyUpKeyDown(event);
    }

    @Override
    public Object simpleCmd(int whatForCmd, Object... payload) {
        // Without a facade every command returns null. Cases 6 and 7 return 0, case 9 returns the
        // bound card view, and the other cases return null after acting.
        if (mPlayerModuleFacade == null) {
            return null;
        }

        switch (whatForCmd) {
            case 2: {
                // Case 2 remembers the request so onPrepare can send enterFullScreen again for the
                // next prepared video; case 3 clears it.
                outerWantPausePlay = true;
                mPlayerModuleFacade.enterFullScreen();

                if (mPlayerUiSquareImpl != null) {
                    mPlayerUiSquareImpl.handleEvent(3, new Object[0]);
                }
                break;
            }

            case 3: {
                outerWantPausePlay = false;
                mPlayerModuleFacade.exitFullScreen();

                if (mPlayerUiSquareImpl != null) {
                    mPlayerUiSquareImpl.handleEvent(4, new Object[0]);
                }
                break;
            }

            case 4: {
                // Cases 4 and 5 send command 7 with 2 and 1 respectively; case 10 forwards the
                // caller's payload unchanged.
                mPlayerModuleFacade.dispatchCommand(7, new Object[]{2});
                break;
            }

            case 5: {
                mPlayerModuleFacade.dispatchCommand(7, new Object[]{1});
                break;
            }

            case 6: {
                return 0;
            }

            case 7: {
                return 0;
            }

            case 9: {
                return mPlayerUiSquareImpl;
            }

            case 10: {
                mPlayerModuleFacade.dispatchCommand(7, payload);
                break;
            }

            case 11: {
                // The item replaces the active video's media item only if its video id matches the
                // current one, so a result for a video that is no longer playing is ignored.
                if (null != payload && payload[0] instanceof KdVideoItem) {
                    final KdVideoItem backupVideo = (KdVideoItem) payload[0];
                    if (TextUtils.equals(backupVideo.getVideoId(), getCurrentPlayVideoId())) {
                        if (mPlayerModuleFacade != null && mPlayerModuleFacade.getPlayDataCenter() != null) {
                            VideoInfo videoInfo = mPlayerModuleFacade.getPlayDataCenter().getActiveVideo();
                            if (videoInfo != null) {
                                videoInfo.setKdMediaItem(backupVideo);
                            }
                        }
                    }
                }
                break;
            }
        }

        return null;
    }

    @Override
    public void play(@NonNull CardDataItemForPlayer data, CardEvent eventPayload, PlayerViewState operate, Bundle bundle) {
        // Keeps the callback for later state calls, then decides between showing the running video
        // and starting a new one.
        this.mOuterSquarePlayCallback = operate;
        playForFloatPlay(data, eventPayload);
    }

    @Override
    public void squarePlay(@NonNull CardDataItemForPlayer data, CardEvent event, PlayerViewState operate, Bundle bundle) {
        if (Logger.isDebugEnabled()) {
            Logger.warnTopic(TAG, "watchPreCache", "enter square play");
        }

        ICardItemViewForPlayer cardItemView;
        // Without a card view there is nowhere to anchor the player, so the request is dropped.
        if (event == null || event.getCardItemView() == null) {
            if (Logger.isDebugEnabled()) {
                Logger.warn(TAG, "card item view is empty, is impossible !!!");
            }
            return;
        }

        cardItemView = event.getCardItemView();
        // The same card data, compared by identity, means this video is already playing. Only the
        // possibly recycled card view is adopted, without restarting or moving the player.
        if (mCardDataItemForPlayer != null && mCardDataItemForPlayer == data) {
            // user click self, but in banner mode or auto play.
            if (Logger.isDebugEnabled()) {
                Logger.warn(TAG, "this video is auto playing next, so we ignore it");
            }
            {
                mPlayerUiSquareImpl = (AbsPlayerCardItemView) cardItemView;
                return;
            }
        }

        this.mOuterSquarePlayCallback = operate;
        // A tap-free start: autoPlay is false, so the video plays in place in mode 1.
        squarePlayForFloatPlay(data, event, false);
    }

    @Override
    public void updateSyncView(CardDataItemForPlayer data, CardItemView view) {
        // Does nothing until a card view is bound.
        if (mPlayerUiSquareImpl == null) {
            return;
        }

        // When a different view now shows the playing card, the old one gets command 8 and the new
        // one command 7, and the player moves to the new view's position.
        if (mPlayerUiSquareImpl != view) {
            mPlayerUiSquareImpl.handleSquareCommand(8);
            mPlayerUiSquareImpl = (AbsPlayerCardItemView) view;
            mPlayerUiSquareImpl.handleSquareCommand(7);
        }

        syncLocation();
    }

    protected boolean isBbFriendsVideo(CardDataItemForPlayer data) {
        // Hook for subclasses; false selects ShareChannel.Square in squarePlayForFloatPlay.
        return false;
    }

    protected void playForFloatPlay(CardDataItemForPlayer data, CardEvent event) {
        // An arg1 of 1 with a String extra carries a comment id for the detail panel to open
        // later.
        if (event.getArg1() == 1 && event.getExtra() != null && event.getExtra() instanceof String) {
            mShowCommentId = (String) event.getExtra();// save comment's position
        }

        // this card is already in play below listview.
        boolean inPlay = data.getEffectiveVideo() != null && (!TextUtils.isEmpty(mCurrentPlayVideoId) && mPlayerModuleFacade != null && TextUtils.equals(mCurrentPlayVideoId, data.getEffectiveVideo().getMediaId()));
        if (inPlay) {
            VideoInfo videoInfo = convertCardData2VideoModel(getActivity(), data);
            // When the panel shows loading for this video, its content is reloaded at the next
            // details check.
            if (iPlayerDetails != null && videoInfo != null && iPlayerDetails.showVideoInfoLoading(videoInfo)) {
                needUpdatePlayDetailsContent = true;
            }

            // Opens the running video in mode 2 with the ad web view allowed, without restarting
            // playback.
            changePlayerViewStatus(3, //
                    2, //
                    true, true);
        } else {
            squarePlayForFloatPlay(data, event, true);
        }
    }

    public static VideoInfo convertCardData2VideoModel(Activity activity, CardDataItemForPlayer data) {
        VideoInfo videoInfo = null;
        // Returns null when the card has no effective video; callers treat null as nothing to
        // play.
        if (data.getEffectiveVideo() != null) {
            videoInfo = PlaybackHelper.convertVideoItem(true, data.getEffectiveVideo());
        }
        return videoInfo;
    }

    protected void anchorFloatView(boolean bbFriendsVideo, View anchor, PolyView view, ViewGroup parent) {
    }

    public void squarePlayForFloatPlay(CardDataItemForPlayer data, CardEvent event, boolean autoPlay) {
        ICardItemViewForPlayer cardItemView = event.getCardItemView();
        // Stops any previous video first. Mode 2 also rebinds the previous card view and clears
        // the old binding before the new one is set below.
        stopPlay(2);
        if (Logger.isDebugEnabled()) {
            Logger.warnTopic(TAG, "watchPreCache", "after stop play");
        }

        VideoInfo _videoInfo = convertCardData2VideoModel(getActivity(), data);
        KdVideoItem _playVideo = data.getEffectiveVideo();

        // With no playable video the method returns after the stop, so nothing plays and the
        // wrapper stays hidden.
        if (_videoInfo == null) {
            return;
        }
        if (Logger.isDebugEnabled()) {
            Logger.warnTopic(TAG, "watchPreCache", "after update video content area size");
        }

        //------------------------------------
        needUpdatePlayDetailsContent = true;

        mPlayerUiSquareImpl = (AbsPlayerCardItemView) cardItemView;
        this.mCardDataItemForPlayer = data;
        mCurrentPlayVideoId = _videoInfo.getVideoId();
        // Command 7 on the card view returns the container the PolyView is anchored in.
        ViewGroup polyViewWrapper = mPlayerUiSquareImpl.handleSquareCommand(7);

        //----
        PolyView polyView = createPolyView();

        boolean bbFriendsVideo = isBbFriendsVideo(data);

        checkPlayStyle(bbFriendsVideo ? ShareChannel.BbFriendsFeed : ShareChannel.Square);

        anchorFloatView(bbFriendsVideo,
                mPlayerUiSquareImpl.getFloatPlayerAnchorView(),
                polyView,
                polyViewWrapper);

        // update play center object for share entity.
        mPlayerModuleFacade.getPlayDataCenter().addRecentItem(_playVideo, true);

        // The view is attached before the video list is set, so the facade has a surface for the
        // new video.
        mPlayerModuleFacade.attachPolyView(polyView);
        mPlayerModuleFacade.updateVideoList(_videoInfo, 0, null);


        // Places the player on the card, then records that spot as the return point for a later
        // zoom-out.
        syncLocation();
        PageAnimationHelper.setPosition((int) mPolyView.getTranslationX(),
                (int) mPolyView.getTranslationY());
        if (autoPlay) {
            shouldPlayAfter = true;

            // Auto-play detaches the player now and starts it only when the zoom-in ends. The
            // details reload stays marked only if the panel reports that it shows loading for this
            // video.
            mPlayerModuleFacade.detachPlayer();

            if (needUpdatePlayDetailsContent && iPlayerDetails != null && !iPlayerDetails.showVideoInfoLoading(_videoInfo)) {
                needUpdatePlayDetailsContent = false;
            }

            changePlayerViewStatus(4, //
                    2, //
                    true, false);
        } else {
            shouldPlayAfter = false;

            // Plays in place at once: an arg1 of 200 passes 4 as the second argument, anything
            // else passes 0. The mode becomes 1 without animation.
            mPlayerModuleFacade.updateVideoInfo(null, //
                    event.getArg1() == 200 ? 4 : 0,//
                    null);


            changePlayerViewStatus(4, 1, false, false);
        }

        // Shown last, after size, position and mode are set.
        outerView.setVisibility(View.VISIBLE);
    }

    protected void onRepeatClickSquareArea(CardDataItemForPlayer data, CardEvent event) {
    }

    private void checkPlayStyle(ShareChannel channel) {
    }

    @Override
    public float getViewPagerTabStripHeight() {
        return viewPagerTabStripHeight;
    }

    @Override
    public void syncLocation() {
        // Skipped with no card view, during an animation, or when the card view now holds other
        // data because it was recycled for another row.
        if (mPlayerUiSquareImpl == null || isAnimationRunning //
                || mPlayerUiSquareImpl.getCardDataItem() != mCardDataItemForPlayer) {//for recycle mode
            if (Logger.isDebugEnabled()) {
                Logger.warn(TAG, "syncLocation ignore");
            }
            return;
        }

        mPlayerUiSquareImpl.fillLocation(location);
        // remove top bar height
        location[1] -= (getStatusBarHeight() + getViewPagerTabStripHeight());

        syncLocation(location[0], location[1]);
    }

    protected void syncLocation(float x, float y) {
        // Sets the translation directly, without animation or checks.
        mPolyView.setTranslationX(x);
        mPolyView.setTranslationY(y);
    }

    /**
     * Height above the list in pixels, set by setUsedInWhichPage or lazily by initViewForFloat; 0
     * means not set yet.
     */
    private float viewPagerTabStripHeight;

    @Override
    public void setUsedInWhichPage(int mIndex) {
        mUsedInWhichPage = mIndex;
        // Page 19 uses the follow-page title height; every other page uses the home tab plus
        // search height.
        if (mIndex == 19) {
            viewPagerTabStripHeight = AppContext.getContext().getResources().getDimension(R.dimen.player_main_page_follow_title_height);
        } else {
            viewPagerTabStripHeight = getHomeRecTopHeight();
        }
    }

    protected boolean initPlayerDetails() {
        // Hook that creates the detail panel and reports whether it did; the base creates none and
        // returns false.
        return false;
    }

    private int getStatusBarHeight() {
        // On API 26 and later, the first call with a wrapper checks whether the wrapper starts at
        // screen y 0 and caches the result: -1 means no status bar and gives 0. Otherwise the flag
        // stays 0 or 1 and the real status bar height is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O //
                && mCheckHasStatusBar == 0 && outerView != null) {
            int[] position = new int[2];
            outerView.getLocationOnScreen(position);
            if (position[1] == 0) {
                mCheckHasStatusBar = -1;
            } else {
                mCheckHasStatusBar = 1;
            }
        }
        return mCheckHasStatusBar == -1 ? 0 : SystemBarUtils.getStatusBarHeight(getContext());
    }

    /**
     * Layout inflated once into mView in onCreateView.
     */
    protected abstract int getLayoutRes();

    /**
     * Called right after inflation and before checkScreenOrientation, which reads outerView.
     */
    protected abstract void initUI();
}
