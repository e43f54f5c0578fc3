/*
 * A full-screen square video card in a player list. It looks up its child views once in initViews,
 * then keeps the poster, cover, loading spinner, top and bottom overlay areas and the running
 * comment strip in step with the player. Player callbacks arrive by event name in
 * onPlayerEventSimpleChannel, which maps them to numeric commands for handleSquareCommand. The
 * isPrepared flag that handleSquareCommand sets and clears decides how onPlayStatusChanged treats
 * a later status 100. Taps come in through onCardClick, onClickType and onSparkClick. Most of them
 * change the shared card data (relation flags, stat counts) in place and then pass a numbered
 * event on with sendEvent. While the list scrolls, the host drives onTransitionProgress and
 * createTransitionAnimator to fade the overlays, and calls getTransitionMode to learn how much of
 * the player is visible.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lab.com.commonview.sparkbutton.SparkButton;
import lab.com.commonview.sparkbutton.SparkClickListener;
import lab.com.commonview.tip.Tip;
import lab.com.commonview.view.MarqueeTextView;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.eventindex.DeleteVideoEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaStat;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.FriendCardOperationView;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.player.PlayerTransitionHost;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.view.AutoScrollViewController;
import video.perfection.com.playermodule.view.DoubleClickLikeView;
import video.perfection.com.playermodule.view.FullSquareVideoDislikeDialog;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * The card implements several listener interfaces, so it receives key events, spark-button clicks,
 * friend-card click types, list transition callbacks, comment-strip callbacks and dislike-dialog
 * choices itself. The view fields below are filled by initViews and stay null when the inflated
 * layout lacks that id.
 */
@Deprecated
public abstract class AbsFullSquarePlayCardViewItem extends AbsPlayerCardItemView
        implements View.OnKeyListener, SparkClickListener, ClickTypeListener,
        PlayerTransitionHost, AutoScrollViewController.ControllerCallback, FullSquareVideoDislikeDialog.DislikeListener {

    /**
     * Tag for the overlay visibility debug logs written by onPlaybackChanged, setBottomAreaVisible
     * and the transition methods.
     */
    private static final String LOG_TAG = "FullSquarePlayCardViewItem";

    public final static int TYPE_LIKE = 1;
    public final static int TYPE_COMMENT = 2;
    public final static int TYPE_SHARE = 3;
    public final static int TYPE_MORE = 4;

    public final static int ACTION_FOLLOW = 1;
    public final static int ACTION_BACK = 2;
    public final static int ACTION_SHARE = 3;
    public final static int ACTION_COMMENT = 4;
    public final static int ACTION_LIKE = 5;
    /**
     * Optional auto-scrolling comment strip, so every use checks it for null; initViews registers
     * this card as its callback.
     */
    protected AutoScrollViewController commentScroller;
    /**
     * Top overlay area, which this class never assigns. While it is null, onPlaybackChanged
     * returns early and the transition methods skip it.
     */
    protected View topViewArea;
    protected ImageView avatarImage;
    protected TextView deleteTextView;
    /**
     * Hosts the player view. handleSquareCommand empties it on commands 1 and 2 and returns it,
     * and getTransitionMode and getDisplayHitHeigh measure it.
     */
    protected FrameLayout playerContainer;
    /**
     * 播放器已处于准备就绪状态
     */
    protected boolean isPrepared;
    protected FrameLayout videoContainer;
    /**
     * Created lazily by showDislikeDialog and set back to null only after a showing dialog is
     * dismissed, so the next show builds a fresh dialog for the current video.
     */
    FullSquareVideoDislikeDialog dislikeDialog;
    protected SubscribeFriendCombinationView subscribeView;
    protected FriendCardOperationView operationView;
    protected TextView recommendReasonView;
    /**
     * Cover over the player; this class only changes its alpha, never its visibility.
     */
    private View coverView;
    private ImageView posterImage;
    private View bottomArea;

    private MarqueeTextView videoNameText;
    private DoubleClickLikeView doubleClickLikeView;
    private TextView coinText;

    private ProgressBar loadingProgress;
    /**
     * The most recent poster fade. showPoster, hidePoster and the next fadeOutPoster cancel it
     * before touching the poster, so an old fade cannot hide a poster that has since been shown
     * again.
     */
    private ObjectAnimator posterFadeAnimator;

    /**
     * Set returned by the latest createTransitionAnimator, kept so the next call can cancel it.
     */
    private AnimatorSet coverAnimatorSet;
    protected boolean isInitialized = false;
    /**
     * When true, toggleFavorite refuses to add a favorite and shows a toast instead; removing an
     * existing favorite still works.
     */
    protected boolean isFavoriteBlocked = false;
    /**
     * Picks which message showRegionLimitToast shows: the region-limit text when true, the deleted
     * text when false.
     */
    protected boolean isRegionLimited = false;
    public AbsFullSquarePlayCardViewItem(Context context) {
        super(context);
    }

    public AbsFullSquarePlayCardViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFullSquarePlayCardViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Logs the class name, instance hash, changed flag and laid-out height on every layout
        // pass.
        Logger.error("<shadow>", this.getClass().getSimpleName() +" ... "+ hashCode() + "/ changed = " + changed + "  height = " + (bottom - top));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ties releasePlayer to detaching, so any override of it runs each time the card leaves
        // its window.
        releasePlayer();
    }

    /**
     * Fills rect with this card's hit rectangle in its parent's coordinates.
     */
    public void fillHitRect(Rect rect) {
        getHitRect(rect);
    }

    @Override
    protected void initViews() {
        // The card fills its parent in both directions, replacing whatever layout params it had
        // before.
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each lookup returns null when the layout has no view with that id; most later uses check
        // for null.
        deleteTextView = (TextView) findViewById(R.id.friend_article_delete_tx);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        subscribeView = (SubscribeFriendCombinationView) findViewById(R.id.friend_user_info_area);
        operationView = (FriendCardOperationView) findViewById(R.id.friend_base_info_layout);

        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        recommendReasonView = (TextView) findViewById(R.id.player_video_recommend_reason_tv);

        coverView = findViewById(R.id.kk_player_square_cover_view);
        posterImage = (ImageView) findViewById(R.id.kk_player_square_poster_img);
        bottomArea = findViewById(R.id.player_module_player_bottom_area);
        loadingProgress = (ProgressBar) findViewById(R.id.kk_player_tip_loading_pb);
        //金币
        coinText = (TextView) findViewById(R.id.player_module_player_coin);

        // The like container is optional; when present, its taps go to this card's click listener.
        View likeView = findViewById(R.id.player_module_player_like_ly);
        if(likeView != null) {
            likeView.setOnClickListener(this);
        }

        videoNameText = (MarqueeTextView) findViewById(R.id.player_module_player_video_name_tx);

        // The card registers itself as the strip's callback only when the layout contains the
        // strip.
        commentScroller = (AutoScrollViewController) findViewById(R.id.friends_auto_scroll_comment_ctr);
        if (commentScroller != null) {
            commentScroller.setAutoScrollViewControllerCallback(this);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_full_screen_square;
    }

    @Override
    public Object handleEvent(int cardCommand, Object... args) {
        // Command 9 removes the poster and spinner at once; 10 rewrites the title with args[0]
        // appended; 11 inflates and plays the double-click like; 12 returns whether a like overlay
        // was removed; 13 pauses the comment strip. Any other code, and every code except 12,
        // returns null.
        switch (cardCommand) {
            case 9:
                hidePoster();
                setLoadingVisible(false);
                break;
            case 10:
                // String.valueOf turns a null first argument into the text "null", so
                // setVideoValue always receives a non-null value from here. For example, args[0] =
                // 42 with title "Cat" shows "Cat 42".
                if (args != null && args.length > 0) {
                    setVideoValue(cardData.getEffectiveVideo(), String.valueOf(args[0]));
                }
                break;
            case 11:
                inflateDoubleClickLike();
                break;
            case 12:
                return removeDoubleClickLike();
            case 13:
                resetCommentScroll();
                break;
        }
        return null;
    }

    @Override
    public void onClickType(int type) {
        // Types 1 and 3 flip the follow flag in place before sending event 11, so whoever handles
        // the event sees the new state. Type 6 sends event 8 when the stat shows at least one
        // comment and event 7 otherwise; type 4 shares and type 2 sends event 6.
        switch (type) {
            case 1:
            case 3:
                if (getCardDataItem() != null
                        && getCardDataItem().getEffectiveVideo() != null && getCardDataItem().getEffectiveVideo().getRelation() != null) {
                    getCardDataItem().getEffectiveVideo().getRelation().toggleFollow();
                }
                sendEvent(11);
                break;
            case 2:
                sendEvent(6);
                break;
            case 4:
                sendEvent(4);
                StatisticsManager.reportEvent("bf_share");
                break;
            case 5:
                // When the user is logged out, ensureLoggedIn starts login and returns false, so
                // the favorite is not toggled on this tap.
                if (ensureLoggedIn(true)) {
                    toggleFavorite(false);
                }
                break;
            case 6:
                if(getCardDataItem() != null && getCardDataItem().getEffectiveVideo() != null
                        && getCardDataItem().getEffectiveVideo().getStat() != null
                        && getCardDataItem().getEffectiveVideo().getStat().getCommentNum() > 0){
                    sendEvent(8);
                }else {
                    sendEvent(7);
                }
               StatisticsManager.reportEvent("bf_plicon");
                break;
            case 7:
                // Posts the video id and its statistics source to the default EventBus for
                // subscribers of DeleteVideoEvent.
                EventBus.getDefault().post(new DeleteVideoEvent(getCardDataItem().getEffectiveVideo().getVideoId(), getCardDataItem().getEffectiveVideo().getStatisticFromSource()));
                break;
        }
    }

    @Override
    public void onCardClick(View view) {
        // Runs before the id checks, so it happens for every click that reaches this method,
        // whether or not a branch below matches.
        StatisticsManager.updateStickTop(getCardDataItem());
        if (view.getId() == R.id.player_module_player_back_arrow_img) {
            sendEvent(2);
            StatisticsManager.reportEvent("bf_back");
        } else if (view.getId() == R.id.player_module_player_more_dot_img) {
            sendEvent(3);
            StatisticsManager.reportEvent("bf_more");
        } else if (view.getId() == R.id.player_module_player_user_icon
                || view.getId() == R.id.player_module_player_user_name_tx) {
            pulseScale(avatarImage);
            sendEvent(6);
            StatisticsManager.reportEvent("bf_tx");
        } else if (view.getId() == R.id.player_module_player_comment_tx
                || view.getId() == R.id.player_module_player_comment_img) {
            // Event 8 is chosen when the stat shows comments or the strip already reports some.
            // For example, a stat count of 0 with a reply already added to the strip still goes to
            // 8; only when both are empty is event 7 sent.
            if((getCardDataItem() != null && getCardDataItem().getEffectiveVideo() != null
                    && getCardDataItem().getEffectiveVideo().getStat() != null
                    && getCardDataItem().getEffectiveVideo().getStat().getCommentNum() > 0)
                    || (commentScroller != null && commentScroller.hasComments())){
                sendEvent(8);
            }else {
                sendEvent(7);
            }
            StatisticsManager.reportEvent("bf_plicon");
        } else if (view.getId() == R.id.player_module_player_share_img||view.getId() == R.id.player_module_player_wallet) {
            // If the card data or video is missing, the exception is thrown inside the try and
            // only skips the wallet statistic; the share event below is still sent.
            try {
                if (getCardDataItem().getEffectiveVideo().isWallet)
                    new StatisticBuilder().setEventName("share_hb")
                            .addZeroParam("click")
                            .sendCache();
            } catch (Exception e) {
            }
            sendEvent(4);
            StatisticsManager.reportEvent("bf_share");
        }
    }

    /**
     * Scales the view from 0.8 to full size over 350 ms. Both end and cancel reset the scale to 1,
     * so an interrupted pulse never leaves the view shrunk. Below Honeycomb the method does
     * nothing, because ValueAnimator and the scale setters are not available there.
     */
    private void pulseScale(final ImageView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(0.8f, 1.0f).setDuration(350L);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    view.setScaleX(v);
                    view.setScaleY(v);
                }
            });

            scaleAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
            });
            scaleAnim.start();
        }
    }

    @Override
    public Object dispatchAction(int eventId, Object... args) {
        // Only event 14 whose first argument is a CommentBean raises the count; everything else
        // returns null with no effect.
        if (eventId == 14) {
            if (args != null && args.length > 0 && args[0] instanceof CommentBean) {
                if (cardData != null && cardData.getEffectiveVideo() != null && cardData.getEffectiveVideo().getStat() != null) {
                    incrementCommentCount();
                }
            }
        }
        return null;
    }

    /**
     * Adds one to the effective video's comment count in place and refreshes the counter; 4
     * comments become 5 and the operation view shows 5. It does nothing when there is no user
     * info, card data, video or stat.
     */
    public void incrementCommentCount() {
        if (ModuleProxy.getInstance().getUserInfo() == null) {
            return;
        }

        if (cardData == null) {
            return;
        }

        KdVideoItem kdVideoItem = cardData.getEffectiveVideo();
        if (kdVideoItem == null || kdVideoItem.getStat() == null) {
            return;
        }

        kdVideoItem.getStat().setCommentNum(kdVideoItem.getStat().getCommentNum() + 1);

        if (operationView != null) {
            operationView.updateCommentCount(kdVideoItem);
        }
    }

    @Override
    public void onReasonSelected(String reason) {
        // The ids come from getVideo rather than getEffectiveVideo. The ids, the page definition
        // and the chosen reason go to ModuleProxy.startPlayerForType before the dialog closes and
        // the dislike is reported.
        KdVideoItem videoItem = getCardDataItem().getVideo();
        if (videoItem != null) {
            ModuleProxy.getInstance().startPlayerForType((Activity) getContext(),
                    videoItem.getVideoId(),
                    videoItem.getContentId(),
                    getCardDataItem().getPageDef(),
                    reason
            );
        }

        dismissDislikeDialog();
        if (videoItem != null) {
            StatisticsManager.reportPressDislike(videoItem.getVideoId(), reason);
        }
    }

    /**
     * The bundle keys must match exactly what page 6 of CommonRouter reads, so renaming one here
     * breaks the report page. The report-item array tells that page which options to list.
     */
    @Override
    public void onCustomReasonSelected(String reason, String remark) {
        KdVideoItem videoItem = getCardDataItem().getVideo();
        if (videoItem != null) {
            Bundle data = new Bundle();
            data.putInt("report_page_type", 1);
            data.putString("report_id", videoItem.getVideoId());
            data.putString("content_id", videoItem.getContentId());
            data.putInt("repoet_item_array_id", R.array.pv_report_video_items);
            CommonRouter.getInstance().openPage(getContext(), 6, data);
        }

        dismissDislikeDialog();
        if (videoItem != null) {
            StatisticsManager.reportPressReport(videoItem.getVideoId());
        }
    }

    /**
     * An existing dialog is reused as it is, including the video ids it was built with. Nothing
     * happens when the card has no video.
     */
    private void showDislikeDialog() {
        KdVideoItem videoItem = getCardDataItem().getVideo();
        if (videoItem != null) {
            if (dislikeDialog == null) {
                dislikeDialog = new FullSquareVideoDislikeDialog((Activity) getContext(), videoItem.getVideoId(), videoItem.getContentId(), this);
            }
            dislikeDialog.show();
            StatisticsManager.reportPress(videoItem.getVideoId());
        }
    }

    private void dismissDislikeDialog() {
        // Only a showing dialog is dismissed and dropped; one that exists but is hidden stays
        // cached.
        if (dislikeDialog != null && dislikeDialog.isShowing()) {
            dislikeDialog.dismiss();
            dislikeDialog = null;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes only the release of the back key while the dialog is showing, and closes the
        // dialog. Every other key, including the back key's press-down, returns false so normal
        // handling continues.
        if (dislikeDialog != null && dislikeDialog.isShowing() && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDislikeDialog();
            return true;
        }
        return false;
    }

    public void pausePlayer() {

    }

    public void releasePlayer() {

    }

    /**
     * Statuses 99, 101 and 1000 all bring back the poster and cover and hide the spinner. They
     * differ in the overlays: 99 shows the bottom area, 101 shows the top area, and 1000 hides
     * both. Unknown statuses change nothing.
     */
    protected void onPlayStatusChanged(int status, int from, int where) {
        if (Logger.isDebug()) Logger.debug("playStatus", "hashCode = " + hashCode() + "; status = " + status + ";from = " + from + ";where = " + where);
        switch (status) {
            case 99:
                onPlaybackChanged(false, from == 1);
                setBottomAreaVisible(true, from == 1);
                showPoster();
                setCoverVisible(true);
                setPlaying(false);
                setLoadingVisible(false);
                break;
            case 100:
                // Status 100 makes the cover transparent at once. If the player is already
                // prepared, only the poster goes; otherwise both overlays are hidden, the poster
                // stays, and the spinner shows only when where is 2.
                if (coverView != null) {
                    coverView.setAlpha(0f);
                }
                if (isPrepared) {
                    if (posterImage != null) { posterImage.setVisibility(View.GONE); };
                } else {
                    onPlaybackChanged(false, from == 1);
                    setBottomAreaVisible(false, from == 1);
                    showPoster();
                    setPlaying(true);
                    setLoadingVisible(where == 2);
                }
                break;
            case 101:
                onPlaybackChanged(true, from == 1);
                setBottomAreaVisible(false, from == 1);
                setCoverVisible(true);
                showPoster();
                setPlaying(false);
                setLoadingVisible(false);
                break;
            case 1000:
                onPlaybackChanged(false, from == 1);
                setBottomAreaVisible(false, from == 1);
                showPoster();
                setCoverVisible(true);
                setPlaying(false);
                setLoadingVisible(false);
                break;
            default:
                break;
        }
    }

    @Override
    public View getFloatPlayerAnchorView() {
        return playerContainer;
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String eventId, int arg1, int arg2, @Nullable Message message) {
        switch (eventId) {
            case "onPrepare":
                handleSquareCommand(5);
                break;
            case "onComplete":
                handleSquareCommand(3);
                break;
            case "onPause":
                handleSquareCommand(10);
                break;
            case "onStart":
                handleSquareCommand(9);
                break;
            case "onError":
                handleSquareCommand(6);
                break;
            case "onPlayProgressChange":
                onPlayProgress(arg1, arg2);
                break;
            case "onBuffer":
                showLoading(arg1 == 1);
                break;
            case "onPlayerTipLayerShow":
                // A tip layer other than Loading or WaitingPlay removes the poster and spinner
                // through handleEvent(9), so the tip is not covered. A Loading tip shows the
                // spinner instead, and WaitingPlay changes nothing.
                if (message != null && message.obj instanceof AbsUiPlayerTipLayer.TipType) {
                    AbsUiPlayerTipLayer.TipType tipType = (AbsUiPlayerTipLayer.TipType) message.obj;
                    if (tipType != AbsUiPlayerTipLayer.TipType.Loading &&
                            tipType != AbsUiPlayerTipLayer.TipType.WaitingPlay) {
                        handleEvent(9);
                    }

                    if (tipType == AbsUiPlayerTipLayer.TipType.Loading) {
                        setLoadingVisible(true);
                    }
                }
                break;
        }
        return super.onPlayerEventSimpleChannel(eventId, arg1, arg2, message);
    }

    @Override
    public ViewGroup handleSquareCommand(int command) {
        if (Logger.isDebug()) Logger.debug("playStatus", "play hashCode = " + hashCode() + "; cmd = " + command);

        clearPlayerViews();

        if (1 == command || 2 == command) {
            playerContainer.removeAllViews();
            if (commentScroller != null) {
                String videoId = null;

                boolean hasEmptyComments = false;
                if (cardData != null && cardData.getVideo() != null) {
                    videoId = cardData.getVideo().getVideoId();

                    // A missing stat leaves hasEmptyComments false, so the strip is not told the
                    // list is empty.
                    if (cardData.getVideo().getStat() != null && cardData.getVideo().getStat().getCommentNum() <= 0) {
                        hasEmptyComments = true;
                    }
                }
                commentScroller.setVideo(videoId, hasEmptyComments);
            }

            if (command != 1) {
                showPoster();
                setCoverVisible(true);
                setPlaying(false);
            }
        }

        switch (command) {
            case 1:
                // Loads the strip's first comments only when PlaybackHelper.isFeatureFourEnabled
                // is on.
                if (PlaybackHelper.isFeatureFourEnabled() && commentScroller != null) {
                    commentScroller.loadInitial();
                }
                break;
            case 2:
            case 6:
                // Clearing isPrepared sends the next status 100 in onPlayStatusChanged down the
                // not-prepared branch again. Errors and command 2 also close the dislike dialog
                // and the like overlay.
                isPrepared = false;
                setLoadingVisible(false);
                dismissDislikeDialog();
                removeDoubleClickLike();
                break;
            case 5:
                // Marks the player ready and fades the poster out instead of hiding it. The strip
                // schedules its next scroll, and with isFeatureFourEnabled on it also loads
                // initial comments when it wants to auto-scroll.
                isPrepared = true;
                fadeOutPoster();
                setLoadingVisible(false);
                if (commentScroller != null) {
                    commentScroller.scheduleNext();
                }

                if (PlaybackHelper.isFeatureFourEnabled() && commentScroller != null && commentScroller.shouldAutoScroll()) {
                    commentScroller.loadInitial();
                }
                break;
            case 9:
                if (commentScroller != null) {
                    commentScroller.resumeScrolling();
                }
                break;
            case 10:
                if (commentScroller != null) {
                    commentScroller.pauseAutoResume();
                }
                break;
        }

        return playerContainer;
    }

    private void clearPlayerViews() {
    }

    /**
     * Cancels any running fade, then animates alpha to 0 over 300 ms with acceleration and hides
     * the poster when it ends. Alpha stays at 0 until showPoster or hidePoster sets it back to 1.
     */
    private void fadeOutPoster() {
        if (posterImage != null) {
            if (posterFadeAnimator != null) {
                posterFadeAnimator.cancel();
            }
            posterFadeAnimator = ObjectAnimator.ofFloat(posterImage, "alpha", 0f);
            posterFadeAnimator.setDuration(300);
            posterFadeAnimator.setInterpolator(new AccelerateInterpolator());
            posterFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    posterImage.setVisibility(GONE);
                }
            });
            posterFadeAnimator.start();
        }
    }

    private void hidePoster() {
        // Cancelling first stops a running fade from changing the poster's alpha after it has been
        // reset here.
        if (posterFadeAnimator != null) {
            posterFadeAnimator.cancel();
        }

        if (posterImage != null) {
            posterImage.setVisibility(GONE);
            posterImage.clearAnimation();
            // Alpha returns to 1 while the poster is hidden, so it is opaque the next time it is
            // made visible rather than stuck partway through a fade.
            posterImage.setAlpha(1f);
        }
    }

    private void showPoster() {
        // The order matters: a cancelled Android animator still calls onAnimationEnd, which hides
        // the poster, so visibility and alpha are set only after the cancel.
        if (posterFadeAnimator != null) {
            posterFadeAnimator.cancel();
        }

        if (posterImage != null) {
            posterImage.clearAnimation();
            posterImage.setVisibility(View.VISIBLE);
            posterImage.setAlpha(1f);
        }
    }

    private void setPlaying(boolean playing) {
    }

    private void resetPlayerViews() {
    }

    /**
     * Changes only alpha, so the cover keeps its place in the layout and the transition code can
     * fade it.
     */
    private void setCoverVisible(boolean visible) {
        if (coverView != null) {
            coverView.setAlpha(visible ? 1f : 0f);
        }
    }

    /**
     * Sets visibility and alpha together, so a shown area is fully opaque and a hidden one is at
     * alpha 0. Nothing happens while topViewArea is null.
     */
    private void onPlaybackChanged(boolean show, boolean isFullScreen) {
        if (topViewArea == null) {
            return;
        }

        topViewArea.setVisibility(show ? VISIBLE : GONE);
        topViewArea.setAlpha(show ? 1f : 0f);
        if (Logger.isDebug()) Logger.debug(LOG_TAG, "kkTopViewArea " + hashCode() + "; show = " + show);
    }

    private void setBottomAreaVisible(boolean show, boolean isFullScreen) {
        if (bottomArea == null) {
            return;
        }

        bottomArea.setVisibility(show ? VISIBLE : GONE);
        bottomArea.setAlpha(show ? 1f : 0f);
        // The title marquee runs only while the bottom area is shown.
        videoNameText.setMarquee(show);
        if (Logger.isDebug()) Logger.debug(LOG_TAG, "kkBottomViewArea " + hashCode() + "; show = " + show);
    }

    protected void showLoading(boolean show) {
        setLoadingVisible(show);
    }

    protected void setLoadingVisible(boolean show) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(show ? VISIBLE : GONE);
        }
    }

    protected void onVideoItemChanged(KdVideoItem videoItem) {
    }

    /**
     * Binds the operation view to the effective video only when its relation exists; otherwise the
     * view is reset.
     */
    protected void refreshOperation() {
        if (cardData != null && operationView != null
                && cardData.getEffectiveVideo() != null && cardData.getEffectiveVideo().getRelation() != null) {
            KdVideoItem videoItem = cardData.getEffectiveVideo();
            operationView.updateStatus(videoItem);
        } else if (operationView != null) {
            operationView.reset();
        }
    }

    /**
     * Binds the author only when the effective video has user info; otherwise the default portrait
     * is shown.
     */
    protected void refreshSubscribe() {
        if (cardData != null && subscribeView != null
                && cardData.getEffectiveVideo() != null && cardData.getEffectiveVideo().getUserBasic() != null) {
            KdVideoItem videoItem = cardData.getEffectiveVideo();
            subscribeView.bindUserInfo(videoItem);
        } else if (subscribeView != null) {
            subscribeView.setDefaultPortrait();
        }
    }

    /**
     * Does nothing when PlaybackHelper.canPlayWithoutNetwork is false. With no user info it sends
     * event 12 instead of following. Otherwise it creates a relation if one is missing, flips the
     * follow flag and sends event 11.
     */
    private void onFollowClick(boolean fromUser) {
        if (!PlaybackHelper.canPlayWithoutNetwork()) {
            return;
        }
        if (ModuleProxy.getInstance().getUserInfo() == null) {
            sendEvent(12);
            return;
        }
        KdVideoItem videoItem = cardData.getEffectiveVideo();
        BbMediaRelation relation = videoItem.getRelation();
        if (relation == null) {
            relation = new BbMediaRelation();
            videoItem.setRelation(relation);
        }
        // 只处理点击操作，需要取反数据
        relation.setFollow(!relation.isFollow());

        sendEvent(11);
    }

    @Override
    public void onSparkClick(SparkButton button, ImageView imageView, boolean btnState) {
        if (ensureLoggedIn(true)) {
            toggleFavorite(false);
        }
    }

    @Override
    public void onAuthorReported(String authorId) {
    }

    @Override
    protected void bindData(CardDataItemForPlayer item) {
    }

    /**
     * Adds the comment only when its video id equals the card's video id, so comments meant for
     * other cards are dropped.
     */
    public void addComment(CommentBean commentBean) {
        if (commentScroller != null && commentBean != null && commentBean.getVideoId() != null
                && cardData != null && cardData.getVideo() != null
                && TextUtils.equals(commentBean.getVideoId(), cardData.getVideo().getVideoId())) {
            commentScroller.addComment(commentBean);
        }
    }

    /**
     * Shows the video's title; value (the id the player reports in debug builds) is appended.
     */
    protected void setVideoValue(KdVideoItem video, String value) {
        if (videoNameText == null || video == null || video.getBasic() == null) {
            return;
        }
        String title = video.getBasic().getTitle();
        // A null value shows the title alone.
        videoNameText.setText(value == null ? title : title + " " + value);
    }

    /**
     * A reply written under this card's video: its text joins the card's running comments.
     */
    public void showReplyComment(String comment) {
        if (commentScroller == null || TextUtils.isEmpty(comment) || cardData == null || cardData.getVideo() == null) {
            return;
        }
        // The new bean carries only the text and the card's video id, which is enough for the
        // strip to show it under this video.
        CommentBean commentBean = new CommentBean();
        commentBean.setComment(comment);
        commentBean.setVideoId(cardData.getVideo().getVideoId());
        commentScroller.addComment(commentBean);
    }

    public void removeComment(CommentBean commentBean) {
        // Uses the same video-id match as addComment before removing.
        if (commentScroller != null && commentBean != null && commentBean.getVideoId() != null
                && cardData != null && cardData.getVideo() != null
                && TextUtils.equals(commentBean.getVideoId(), cardData.getVideo().getVideoId())) {
            commentScroller.removeComment(commentBean);
        }
    }

    @Override
    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    public void onUpvoteToggled(CommentBean commentBean, boolean isLiked) {
        // Wraps the toggle in card event 23 with arg1 set to 1 for liked and 2 for unliked,
        // attaches the comment, and hands the event to setPresenter.
        CardEvent cardEvent = new CardEvent(23);
        cardEvent.setArg1(isLiked ? 1 : 2);
        cardEvent.setComment(commentBean);
        setPresenter(cardEvent);
    }

    /**
     * The videoId argument is only checked for being empty. The count that drops is always the
     * card's own effective video's: 5 becomes 4. There is no lower bound, so 0 becomes -1.
     */
    public void decrementCommentCount(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }

        if (cardData == null) {
            return;
        }

        KdVideoItem kdVideoItem = cardData.getEffectiveVideo();
        if (kdVideoItem == null || kdVideoItem.getStat() == null) {
            return;
        }

        kdVideoItem.getStat().setCommentNum(kdVideoItem.getStat().getCommentNum() - 1);

        if (operationView != null) {
            operationView.updateCommentCount(kdVideoItem);
        }

    }

    @Override
    public void onTransitionProgress(float ratio, int transition, boolean swap) {
        if (ratio < 0) {
            ratio = 0;
        } else if (ratio > 1) {
            ratio = 1;
        }

        if ((transition == 2 && !swap)
                || (transition == 3 && swap)
                || transition == 1) {
            if (coverView != null) {
                coverView.setAlpha(ratio);
            }
        }

        ratio = ratio / 2;

        // For transition 1 with swap, the bottom area fades in and the top is hidden. Without
        // swap, the top fades in unless the card's selected index is 0 (a null card still shows
        // it), and the bottom is hidden.
        if (transition == 1) {
            if (swap) {
                if (bottomArea != null) {
                    if (bottomArea.getVisibility() != View.VISIBLE) {
                        // A hidden overlay is set to alpha 0 before it becomes visible, so it
                        // fades in from nothing rather than flashing at its old alpha.
                        bottomArea.setAlpha(0);
                        bottomArea.setVisibility(VISIBLE);
                    }
                    bottomArea.setAlpha(ratio);
                }
                if (topViewArea != null) {
                    topViewArea.setVisibility(View.GONE);
                    if (Logger.isDebug()) Logger.debug(LOG_TAG, "kkTopViewArea " + hashCode() + "; show = setCoverAlpha center");
                }
            } else {
                if ((cardData == null || cardData.getSelectedIndex() != 0) && topViewArea != null) {
                    if (topViewArea.getVisibility() != View.VISIBLE) {
                        topViewArea.setAlpha(0);
                        topViewArea.setVisibility(View.VISIBLE);
                    }
                    topViewArea.setAlpha(ratio);
                }

                if (bottomArea != null) {
                    bottomArea.setVisibility(View.GONE);
                    if (Logger.isDebug()) Logger.debug(LOG_TAG, "kkBottomViewArea " + hashCode() + "; show = setCoverAlpha center");
                }
            }
            if (bottomArea != null && swap) {
                if (bottomArea.getVisibility() != View.VISIBLE) {
                    bottomArea.setAlpha(0);
                    bottomArea.setVisibility(VISIBLE);
                }
                bottomArea.setAlpha(ratio);
            }
        } else if (transition != 2 && transition != 4) {
            if ((transition == 3 || transition == 5) && swap) {
                if (topViewArea != null) {
                    if (topViewArea.getVisibility() != View.VISIBLE) {
                        topViewArea.setAlpha(0);
                        topViewArea.setVisibility(View.VISIBLE);
                    }
                    topViewArea.setAlpha(ratio);
                }

                if (bottomArea != null) {
                    bottomArea.setVisibility(View.GONE);
                    if (Logger.isDebug()) Logger.debug(LOG_TAG, "kkBottomViewArea " + hashCode() + "; show = setCoverAlpha P_bottom P_bottom_bottom");
                }
            }
        } else if (!swap) {
            if (bottomArea != null) {
                if (bottomArea.getVisibility() != View.VISIBLE) {
                    bottomArea.setAlpha(0);
                    bottomArea.setVisibility(VISIBLE);
                }
                bottomArea.setAlpha(ratio);
            }
            if (topViewArea != null) {
                topViewArea.setVisibility(View.GONE);
                if (Logger.isDebug()) Logger.debug(LOG_TAG, "kkTopViewArea " + hashCode() + "; show = setCoverAlpha top");
            }
        }
    }

    @Override
    public Animator createTransitionAnimator(int transition) {
        Logger.debug(LOG_TAG, "kkBottomViewArea kkTopViewArea " + hashCode() + "; show = " + transition);
        // Cancelling the old set and removing its listeners before dropping it keeps it from
        // driving alpha alongside the new set.
        if (coverAnimatorSet != null) {
            coverAnimatorSet.cancel();
            coverAnimatorSet.removeAllListeners();
            coverAnimatorSet = null;
        }

        ObjectAnimator coverViewAnimator = null;
        if (coverView != null) {
            boolean showCover = transition == 2
                    || transition == 3
                    || transition == 4;

            coverViewAnimator = ObjectAnimator.ofFloat(coverView, "alpha", showCover ? 1f : 0f);
        }

        ObjectAnimator topViewAnimator = null;
        if (topViewArea != null) {
            boolean showTopView = transition == 2;

            if (topViewArea.getVisibility() != VISIBLE && showTopView) {
                topViewArea.setVisibility(VISIBLE);
            }

            topViewAnimator = ObjectAnimator.ofFloat(topViewArea, "alpha", showTopView ? 1f : 0f);
        }

        ObjectAnimator bottomViewAnimator = null;
        if (bottomArea != null) {
            boolean showBottomView = transition == 3;

            if (bottomArea.getVisibility() != VISIBLE && showBottomView) {
                bottomArea.setVisibility(VISIBLE);
            }

            bottomViewAnimator = ObjectAnimator.ofFloat(bottomArea, "alpha", showBottomView ? 1f : 0f);
        }

        // A view missing from the layout adds no animator; if all three are missing, the set is
        // empty.
        List<Animator> animatorList = new ArrayList<>();

        if (coverViewAnimator != null) {
            animatorList.add(coverViewAnimator);
        }

        if (topViewAnimator != null) {
            animatorList.add(topViewAnimator);
        }

        if (bottomViewAnimator != null) {
            animatorList.add(bottomViewAnimator);
        }


        coverAnimatorSet = new AnimatorSet();
        coverAnimatorSet.playTogether(animatorList);
        return coverAnimatorSet;
    }

    @Override
    public int getTransitionMode() {
        if (playerContainer == null || playerContainer.getHeight() <= 0) {
            return 0;
        }
        int height = playerContainer.getHeight();
        int []locations = new int[2];
        playerContainer.getLocationInWindow(locations);
        int alpha = 0;
        int screenHeight = ScreenUtils.getLongSide() - 200;
        if(locations[1] >= 0) {
            if(locations[1] <= screenHeight) {
                if(locations[1] + height < screenHeight) {
                    alpha = 100;
                } else {
                    alpha = (int) ((screenHeight - locations[1]) * 100f / height);
                }
            }
        } else if(locations[1] < 0){
            alpha = (int) ((locations[1] + height) * 100f / height);
        }

        Log.d("calculation", "calculationItemDisplayPercent : " + alpha);
        return alpha;
    }

    @Override
    public int getDisplayHitHeigh() {
         // Returns 0 when there is no container or it has not been laid out yet.
         if (playerContainer == null || playerContainer.getHeight() <= 0) {
             return 0;
        }
        return playerContainer.getHeight();
    }

    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * When the user is logged out and liking is true, the method registers request options with
     * UserServiceProxy and opens login, then returns false. The options use the selected index as
     * the request code, the card as the payload and action code 4. In every other case, including
     * liking false, it returns true. getContext must be an Activity, or the cast throws.
     */
    protected boolean ensureLoggedIn(boolean liking) {
        if (!UserManager.getInstance().isLoggedIn() && liking) {
            UserServiceProxy.getInstance().addListener(new UserServiceProxy.RequestOptions()
                    .setRequestCode(getCardDataItem().getSelectedIndex())
                    .setPayload(getCardDataItem())
                    .setPosition(PopularConfig.getInstance().position)
                    .setActionCode(4)
                    .setPageDef(getCardDataItem().getEffectiveVideo().getStatisticFromSource()));
            UserServiceProxy.getInstance().loginFromActivity((Activity) getContext(),
                    8, "login_from_like", LoginStrategy.LIKE);
            return false;
        }

        return true;
    }

    /**
     * Inflating replaces a ViewStub in its parent, so only the first call finds the stub and plays
     * the animation; later calls find null and do nothing.
     */
    private void inflateDoubleClickLike() {
        ViewStub stub = (ViewStub) findViewById(R.id.player_module_double_click_like_stub);
        if (stub != null) {
            doubleClickLikeView = (DoubleClickLikeView) stub.inflate();
            doubleClickLikeView.playLikeAnimation();
        }
    }

    /**
     * Returns true only when an overlay existed and was dismissed, which is what handleEvent(12)
     * reports back.
     */
    private boolean removeDoubleClickLike() {
        if (doubleClickLikeView != null) {
            doubleClickLikeView.dismiss();
            doubleClickLikeView = null;

            return true;
        }

        return false;
    }

    private void resetCommentScroll() {
        if (commentScroller != null) {
            commentScroller.pauseScrolling();
        }
    }

    protected void showRegionLimitToast() {
        // getContext must be an Activity for this cast.
        Tip.makeText((Activity) getContext(),
                getContext().getString(isRegionLimited ? R.string.friend_article_region_limit : R.string.friend_article_delete)).show();
    }

    /**
     * Flips the favorite flag on the effective video in place and moves the favorite count by one:
     * an unfavorited video with 10 favorites becomes favorited with 11. Relation and stat objects
     * are created when missing. Afterwards it refreshes the operation view, sends event 5, and
     * reports op 1 when favorited or 2 when unfavorited. It needs cardData and its effective video
     * to be non-null.
     */
    protected void toggleFavorite(boolean fromUser) {
        if (!PlaybackHelper.canPlayWithoutNetwork()) {
            return;
        }

        KdVideoItem videoItem = cardData.getEffectiveVideo();
        BbMediaRelation relation = videoItem.getRelation();
        if (relation == null) {
            relation = new BbMediaRelation();
            videoItem.setRelation(relation);
        }

        // The check uses the state before the flip, so a blocked card can still remove an existing
        // favorite.
        if (!relation.isFavorite() && isFavoriteBlocked) {
            showRegionLimitToast();
            return;
        }

        relation.setFavorite(!relation.isFavorite());
        if (videoItem.getStat() == null) {
            videoItem.setStat(new BbMediaStat());
        }
        videoItem.getStat().setFavoriteNum(videoItem.getStat().getFavoriteNum() + (relation.isFavorite() ? 1 : - 1));


        if (operationView != null) {
            operationView.updateStatus(videoItem);
        }

        sendEvent(5);

        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(cardData.getPageDef()));
        params.put("source", String.valueOf(cardData.getEffectiveVideo().getStatisticFromSource()));
        params.put("video_id", cardData.getEffectiveVideo().getVideoId());
        params.put("content_id", cardData.getEffectiveVideo().getContentId());
        params.put("op", relation.isFavorite() ? "1" : "2");

        StatisticsManager.reportFavoriteClick(params, relation.isFavorite(), fromUser);
    }

}
