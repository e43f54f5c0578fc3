/*
 * Drives one video card in a scrolling feed: it shows a poster over a player container, a loading
 * spinner, a play/pause button, user and operation bars, an optional featured comment and an
 * auto-scrolling comment strip. bindData fills the views from the card's video, sizes the video
 * area and hides the player for deleted or region-limited items. The player side calls
 * handleSquareCommand with numeric commands and gets back the container to attach the player to.
 * Status codes then arrive through onPlayStatusChanged. Clicks go through onCardClick, which turns
 * them into numbered events for the presenter. The flags isPrepared, playStarted and pendingPlay
 * and the poster fade animator carry state between these calls.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.player2.CommentCache;
import com.kg.v1.text.TitleUtils;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util2.ScreenUtils;

import lab.com.commonview.recyclerview.view.SpinnerDrawable;
import lab.com.commonview.sparkbutton.SparkButton;
import lab.com.commonview.view.MarqueeTextViewSimple;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCover;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.playercore.view.VideoViewScaler;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment.FeaturedCommentContainerView;
import video.perfection.com.playermodule.friends.view.FriendCardOperationView;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.player.MusicListPanelActivity;
import video.perfection.com.playermodule.player.util.AutoPlayScrollListener;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.utils.ReportHelper;
import video.perfection.com.playermodule.view.AutoScrollViewController;
import video.perfection.com.playermodule.view.DoubleClickLikeView;
import video.perfection.com.playermodule.view.FullSquareVideoDislikeDialog;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DensityUtils;

/**
 * 单卡片-朋友
 */
@Deprecated
public class FullSquarePlayCardViewItemV2 extends AbsFullSquarePlayCardViewItem implements AutoPlayScrollListener.PlaybackListener {

    private static final String TAG = "FullSquarePlayCardViewItem";
    /**
     * 播放器视图容器
     */
    private FrameLayout videoContainer2;
    /**
     * Poster drawn over the player. fadeOutPoster fades it out once playback is prepared,
     * showPoster brings it back at full opacity, and onPlayerRelease hides it.
     */
    private ImageView coverImage;
    /**
     * Stays null until inflateDoubleClickLike inflates the stub. removeDoubleClickLike dismisses
     * it and clears the reference, so handleEvent 12 can report whether a like animation was
     * actually removed.
     */
    private DoubleClickLikeView doubleClickLikeView;
    /**
     * Inflated lazily in setUpGodLikeComment, and only for a video that contains a featured
     * comment. Once it is set, it is kept and rebound for every later video bound to this card.
     */
    private FeaturedCommentContainerView featuredCommentView;
    /**
     * Direction codes for card transitions. onTransitionProgress and createTransitionAnimator
     * compare their dir argument against these three values.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    //-----------------------------------------------------------------------------------
    // 视图控件
    //-----------------------------------------------------------------------------------
    private View placeholderView;
    private View spacerView;
    private View divisionLine;
    private TextView titleTextView;
    private TextView contentText;
    private View musicContainer;
    private MarqueeTextViewSimple musicNameView;
    private TextView musicTypeView;
    /**
     * Kept as a field so showPoster, onPlayerRelease and fadeOutPoster can cancel a running fade
     * before they reset the poster. Cancelling an ObjectAnimator also runs its end listener, which
     * hides the poster.
     */
    private ObjectAnimator coverFadeAnimator;
    private ImageView playPreviewImage;

    /**
     * Spinner drawn into loadingImage. setLoadingVisible starts it when the spinner is shown and
     * stops it when the spinner is hidden.
     */
    private SpinnerDrawable loadingDrawable;

    //-----------------------------------------------------------------------------------
    // 成员状态
    //-----------------------------------------------------------------------------------
    ValueAnimator animator;

    /**
     * bindData clears this for every new item. dispatchAction type 6 toggles the favorite only
     * while it is true, and clears it in the same step so the toggle happens once.
     */
    private boolean pendingPlay = false;

    /**
     * Alpha applied to the whole card, not just the poster, by setCoverVisible(true) and by
     * createTransitionAnimator for directions other than MODE_ONE. At 0.1 the card is almost
     * transparent.
     */
    private float dimAlpha = 0.1f;
    /**
     * Read from a boolean resource in initViews. When it is false, setOpBottomPart clears the
     * music name even if the video carries one.
     */
    private boolean shotEnabled = true;

    /**
     * Zero means not yet computed. getScreenWidth fills it on first use and returns the stored
     * value after that.
     */
    private int screenWidthCache = 0;
    private ImageView loadingImage;
    /**
     * Set to true by square command 1. While it is true, command 2 restores the poster without
     * dimming the card again.
     */
    private boolean playStarted = false;

    //-----------------------------------------------------------------------------------
    // 构造方法
    //-----------------------------------------------------------------------------------
    public FullSquarePlayCardViewItemV2(Context context) {
        super(context);
    }

    public FullSquarePlayCardViewItemV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullSquarePlayCardViewItemV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //-----------------------------------------------------------------------------------
    // 内部方法
    //-----------------------------------------------------------------------------------
    private void setOpTopPart(CardDataItemForPlayer cardDataItemForPlayer) {
        // The menu is set up from the effective video before refreshSubscribe binds the user info.
        // refreshSubscribe falls back to the default portrait when the video or its user data is
        // missing.
        subscribeView.setUpMenu(cardDataItemForPlayer.getEffectiveVideo());
        refreshSubscribe();
    }

    /**
     * Must run before setOpBottomPart, which writes to contentText and the music views found here.
     * initViews calls it right after clearPlayerViews.
     */
    private void bindContentViews() {
        deleteTextView = (TextView) findViewById(R.id.friend_article_delete_tx);
        videoContainer2 = (FrameLayout) findViewById(R.id.video_container);
        contentText = (TextView) findViewById(R.id.content);

        musicNameView = (MarqueeTextViewSimple) findViewById(R.id.music_name);
        // The music name starts without scrolling. Square command 1 turns the marquee on and
        // commands 2 and 6 turn it off again.
        musicNameView.setMarquee(false);
        musicContainer = findViewById(R.id.music_container);
        musicTypeView = (TextView) findViewById(R.id.music_type);
        musicTypeView.setOnClickListener(this);
        musicNameView.setOnClickListener(this);
        // LinkMovementMethod lets clickable spans inside the title text react to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setOpBottomPart(CardDataItemForPlayer cardDataItemForPlayer) {
        // The boolean is not read in the shown body. The call fills the subscribe and operation
        // views from the effective video, or only resets the operation view when the card data,
        // the video or its relation is missing.
        setPlaying(true);
        if (cardDataItemForPlayer != null) {
            KdVideoItem videoItem = cardDataItemForPlayer.getEffectiveVideo();
            if (videoItem != null && videoItem.getBasic() != null) {
                String title = videoItem.getBasic().getTitle();
                contentText.setText(title);
                // The tag keeps the raw title string next to the displayed text.
                contentText.setTag(title);

                onVideoItemChanged(videoItem);
                // A music name is shown only when the video has media heel data and the shot
                // resource flag is on. An empty name hides the container.
                if (videoItem.getMediaHeel() != null && shotEnabled) {
                    musicNameView.setText(videoItem.getMediaHeel().getMusicName());
                    boolean hasMusicName = !TextUtils.isEmpty(videoItem.getMediaHeel().getMusicName());
                    musicContainer.setVisibility(hasMusicName ? View.VISIBLE : View.GONE);
                } else {
                    musicNameView.setText("");
                    musicContainer.setVisibility(View.GONE);
                }
            }
            if (videoItem != null && videoItem.getBasic() != null) {
                contentText.setText(videoItem.getBasic().getTitle());
            }
            // Runs after bindData has set isRegionLimited and isFavoriteBlocked, which is taken
            // from the item's deleted flag. An empty title, a region-limited item or a deleted
            // item hides the content text.
            contentText.setVisibility((TextUtils.isEmpty(contentText.getText()) || isRegionLimited || isFavoriteBlocked) ? View.GONE : View.VISIBLE);
        }
        // 音乐栏在此卡片中始终隐藏
        musicContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releasePlayer();
    }

    @Override
    protected void initViews() {
        // clearPlayerViews and bindContentViews run first. The remaining lookups fill the fields
        // shared with the base class, such as playerContainer, subscribeView, operationView and
        // commentScroller.
        clearPlayerViews();
        bindContentViews();

        shotEnabled = getResources().getBoolean(R.bool.enbale_shot);
        videoContainer2 = (FrameLayout) findViewById(R.id.video_container);
        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        deleteTextView = (TextView) findViewById(R.id.friend_article_delete_tx);
        subscribeView = (SubscribeFriendCombinationView) findViewById(R.id.friend_user_info_area);
        operationView = (FriendCardOperationView) findViewById(R.id.friend_base_info_layout);
        recommendReasonView = (TextView) findViewById(R.id.player_video_recommend_reason_tv);
        coverImage = (ImageView) findViewById(R.id.kk_player_square_poster_img);
        loadingImage = (ImageView) findViewById(R.id.kk_player_tip_loading_pb);
        // The spinner is configured as a white stroke on a transparent background and is not
        // animated until setLoadingVisible starts it.
        loadingDrawable = new SpinnerDrawable(getContext(), loadingImage);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.setStyle(1);
        loadingDrawable.setSpeed(1.0f);
        loadingDrawable.setRange(0, 0.5f);
        loadingDrawable.setAnimated(false);
        loadingDrawable.setAlpha(255);
        loadingImage.setImageDrawable(loadingDrawable);

        playPreviewImage = (ImageView) findViewById(R.id.friend_ui_preview_play_img);
        playPreviewImage.setOnClickListener(this);
        topViewArea = findViewById(R.id.friend_base_info_layout);
        // The card itself is a click target. Its id matches none of the branches in onCardClick,
        // so a tap on the card body falls through to event 21.
        setOnClickListener(this);
        //评论
        commentScroller = (AutoScrollViewController) findViewById(R.id.friends_auto_scroll_comment_ctr);

        if (commentScroller != null) {
            // The comment scroller calls back into this card. commentScroller may be absent from
            // the layout, so every use in this class checks it for null first.
            commentScroller.setAutoScrollViewControllerCallback(this);
        }

        loadingImage = (ImageView) findViewById(R.id.kk_player_tip_loading_pb);
        if (loadingImage != null) {
            loadingDrawable = new SpinnerDrawable(getContext(), loadingImage);
            loadingDrawable.setBackgroundColor(R.color.transparent);
            loadingDrawable.setColors(new int[]{getResources().getColor(R.color.white)});
            loadingDrawable.setStyle(1);
            loadingDrawable.setSpeed(1.0f);
            loadingDrawable.setRange(0, 0.5f);
            loadingDrawable.setAnimated(false);
            loadingDrawable.setAlpha(255);
            loadingImage.setImageDrawable(loadingDrawable);
        }

        // bindData looks this view up again if it is still null at bind time.
        divisionLine = findViewById(R.id.division_line);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_full_screen_square_v2;
    }


    @Override
    public void onPlayProgress(int progress, int duration) {

    }


    @Override
    public Object handleEvent(int cmd, Object... args) {
        // Only command 12 returns a value: a Boolean that says whether a double-click like view
        // was dismissed. Command 9 resets the poster and spinner and hides the play button.
        // Command 500 sends CardEvent 1 with arg1 200 to the presenter. Command 501 saves the
        // comment scroller's cache.
        switch (cmd) {
            case 9:
                onPlayerRelease();
                setLoadingVisible(false);
                playPreviewImage.setVisibility(View.GONE);
                break;
            case 10:
                if (args != null && args.length > 0) {
                    // The first argument is turned into text with String.valueOf. For example, an
                    // Integer 3 becomes "3" and a null argument becomes "null". Missing or empty
                    // args skip the call.
                    setVideoValue(cardData.getEffectiveVideo(), String.valueOf(args[0]));
                }
                break;
            case 11:
                inflateDoubleClickLike();
                break;
            case 12:
                return removeDoubleClickLike();
            case 13:
                pauseAutoScroll();
                break;
            case 500:
                CardEvent event = new CardEvent(1);
                event.setCardView(this);
                event.setArg1(200);
                setPresenter(event);
                break;
            case 501:
                if (commentScroller != null) {
                    commentScroller.saveCache();
                }
                break;
        }
        return null;
    }

    @Override
    public void fillHitRect(Rect r) {
        // The hit area is the player container's visible rectangle in screen coordinates, not the
        // whole card.
        playerContainer.getGlobalVisibleRect(r);
    }

    @Override
    public void getHitRect(Rect outRect) {
        super.getHitRect(outRect);
    }

    @Override
    public void onCardClick(View v) {
        // A deleted item allows only the profile actions: more, avatar or name, like and follow. A
        // region-limited item also allows share and wallet. Any other click on such an item shows
        // the limit toast and stops here, so a share tap on a deleted video only shows the toast.
        if ((isFavoriteBlocked && !isProfileActionId(v.getId())) || (isRegionLimited && !isActionId(v.getId()))) {
            showRegionLimitToast();
            return;
        }

        if (v.getId() == R.id.player_module_player_back_arrow_img) {
            sendEvent(2);
            StatisticsManager.reportEvent("bf_back");
        } else if (v.getId() == R.id.player_module_player_more_dot_img) {
            sendEvent(3);
            StatisticsManager.reportEvent("bf_more");
        } else if (v.getId() == R.id.player_module_player_like_tx || v.getId() == R.id.player_module_player_like_ly) {
            // A like needs a logged-in user. ensureLoggedIn(true) gates the toggle.
            if (ensureLoggedIn(true)) {
                toggleFavorite(false);
            }
        } else if (v.getId() == R.id.player_module_player_user_icon || v.getId() == R.id.player_module_player_user_name_tx) {
            AnimUtils.playScaleIn(subscribeView);
            sendEvent(6);
            StatisticsManager.reportEvent("bf_tx");
        } else if (v.getId() == R.id.player_module_player_comment_tx || v.getId() == R.id.player_module_player_comment_img) {
            // Event 8 is sent when the stats report at least one comment or the scroller already
            // holds comments. Otherwise event 7 is sent. For example, a comment count of 0 with an
            // empty scroller sends 7.
            if ((getCardDataItem() != null && getCardDataItem().getEffectiveVideo() != null &&
                    getCardDataItem().getEffectiveVideo().getStat() != null &&
                    getCardDataItem().getEffectiveVideo().getStat().getCommentNum() > 0) || (commentScroller != null && commentScroller.hasComments())) {
                sendEvent(8);
            } else {
                sendEvent(7);
            }
            StatisticsManager.reportEvent("bf_plicon");
        } else if (v.getId() == R.id.player_module_player_share_img || v.getId() == R.id.player_module_player_wallet) {
            // The chain of getters may throw on a missing item. The catch swallows the exception
            // so the share event 4 and its statistic are still sent.
            try {
                if (getCardDataItem().getEffectiveVideo().isWallet) {
                    new StatisticBuilder().setEventName("share_hb").addZeroParam("click").sendCache();
                }
            } catch (Exception e) {

            }
            sendEvent(4);
            StatisticsManager.reportEvent("bf_share");
        } else if (v.getId() == R.id.tv_player_card_footer) {
            if (cardData != null && cardData.getEffectiveVideo() != null) {
                int fromSource = cardData.getEffectiveVideo().getStatisticFromSource();
                // The footer reacts only for statistic sources 17, 100 and 101. Other sources do
                // nothing.
                if (fromSource == 17 ||
                        fromSource == 100 ||
                        fromSource == 101) {
                    sendEvent(19);
                }
            }
        } else if (v.getId() == R.id.head_menu) {
            showDislikeDialog();
        } else if (v.getId() == R.id.music_name) {
            PlayerStatisticsCollector.getInstance().setFollowPending(true);
            MusicListPanelActivity.startMusicListPanel(getContext(), getCardDataItem());
        } else if (v.getId() == R.id.music_type) {
            sendEvent(25);
        } else if (v.getId() == R.id.head_focus) {
            // The follow flag is flipped on the local relation before event 11 is sent. Without a
            // relation, only the event goes out.
            BbMediaRelation followRelation = getCardDataItem().getEffectiveVideo().getRelation();
            if (followRelation != null) {
                followRelation.toggleFollow();
            }
            sendEvent(11);
        } else if (v.getId() == R.id.friend_ui_preview_play_img) {
            AnimUtils.playScaleIn(playPreviewImage);

            KdVideoItem video = getCardDataItem().getEffectiveVideo();
            // For a special-type source, the play button acts like a plain card tap (event 21).
            // Otherwise it sends CardEvent 1 with arg1 201 to the presenter.
            if (isFromAllowedSource(video)) {
                sendEvent(21);
            } else {
                CardEvent event = new CardEvent(1);
                event.setArg1(201);
                setPresenter(event);
            }
        } else {
            sendEvent(21);
        }
    }

    private boolean isFromAllowedSource(KdVideoItem video) {
        // The decision is made entirely by TitleUtils.isSpecialType on the video's statistic
        // source.
        return TitleUtils.isSpecialType(video.getStatisticFromSource());
    }

    private boolean isProfileActionId(int id) {
        // The click ids that stay allowed on a deleted item: more, avatar, user name, the two like
        // targets and follow.
        return id == R.id.player_module_player_more_dot_img || (R.id.player_module_player_user_icon == id || R.id.player_module_player_user_name_tx == id) ||
                (R.id.player_module_player_like_tx == id || R.id.player_module_player_like_ly == id) || R.id.head_focus == id;
    }

    private boolean isActionId(int id) {
        // Same set as isProfileActionId plus share and wallet. These are the ids that stay allowed
        // on a region-limited item.
        return id == R.id.player_module_player_more_dot_img || (R.id.player_module_player_user_name_tx == id || R.id.player_module_player_user_icon == id) ||
                (R.id.player_module_player_like_tx == id || R.id.player_module_player_like_ly == id) || id == R.id.player_module_player_share_img || id == R.id.player_module_player_wallet ||
                R.id.head_focus == id;
    }

    private void setBottomAreaVisible(boolean visible, boolean animated) {
    }

    private int getScreenWidth() {
        // Short screen side minus a 30 dp margin. For example, a 1080 px short side at density 3
        // gives 1080 - 90 = 990. The value is computed once and reused.
        if (screenWidthCache == 0) {
            screenWidthCache = ScreenUtils.getShortSide() - DensityUtils.dp2px(getContext(), 30);
        }
        return screenWidthCache;
    }

    @Override
    protected void bindData(CardDataItemForPlayer cardDataItemForPlayer) {
        // A null item returns early and leaves the views showing whatever was bound before.
        if (cardDataItemForPlayer == null) {
            return;
        }
        if (divisionLine == null) {
            divisionLine = findViewById(R.id.division_line);
        }
        if (divisionLine != null) {
            // The divider shows for every selected index above 0. For index 0 it is INVISIBLE, so
            // it still keeps its space in the layout.
            divisionLine.setVisibility(cardDataItemForPlayer.getSelectedIndex() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        KdVideoItem video = cardDataItemForPlayer.getEffectiveVideo();
        // With no effective video, the card is shrunk to half the short screen side and binding
        // stops.
        if (handleNullItem(video)) {
            return;
        }

        updateUiFromSource(video.getStatisticFromSource());
        BbMediaBasic basic = video == null ? null : video.getBasic();
        // Both flags must be set before setOpBottomPart, which hides the title text when either
        // one is true.
        isFavoriteBlocked = basic != null ? basic.isDeleted() : false;
        isRegionLimited = basic != null ? basic.isRegionLimit() : false;
        pendingPlay = false;

        // Order matters. The bottom part, then the top part, then the poster are bound even for
        // limited items, before updateRegionLimitView may end the bind.
        setOpBottomPart(cardDataItemForPlayer);
        setOpTopPart(cardDataItemForPlayer);
        setCover(video);

        // A deleted or region-limited item stops here. The featured comment, video sizing,
        // onCardBound and setVideoValue are skipped for it.
        if (updateRegionLimitView(basic)) {
            return;
        }

        setUpGodLikeComment(video);

        // Sizing uses getVideo rather than getEffectiveVideo. The returned item, which may be
        // null, is what setVideoValue receives.
        KdVideoItem effectiveVideo = applyVideoSize(cardDataItemForPlayer);

        onCardBound(cardDataItemForPlayer);
        setVideoValue(effectiveVideo, null);
    }

    private boolean handleNullItem(KdVideoItem video) {
        if (video == null) {
            ViewGroup.LayoutParams l = getLayoutParams();
            l.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Shifting right by 1 halves the short side, so 1080 becomes 540.
            l.height = ScreenUtils.getShortSide() >> 1;
            setLayoutParams(l);
            return true;
        }
        return false;
    }

    @Nullable
    private KdVideoItem applyVideoSize(CardDataItemForPlayer cardDataItemForPlayer) {
        // The size comes from the play URL dimensions, falls back to the cover dimensions, and is
        // 0x0 when neither exists. VideoViewScaler.fitVideoSize returns [width, height], which are
        // applied to the video container.
        KdVideoItem effectiveVideo = cardDataItemForPlayer.getVideo();
        if (effectiveVideo != null) {
            int width = 0, height = 0;
            BbVideoPlayUrl playUrl = effectiveVideo.getPlayurl();
            if (playUrl != null) {
                width = playUrl.getWidth();
                height = playUrl.getHeight();
            } else {
                BbMediaCover cover = effectiveVideo.getCover();
                if (cover != null) {
                    width = cover.getWidth();
                    height = cover.getHeight();
                }
            }
            int[] fitedSize = VideoViewScaler.fitVideoSize(width, height);
            width = fitedSize[0];
            height = fitedSize[1];
            // Position 11 makes the whole card wrap its content and leaves the video container's
            // size unchanged.
            if (cardDataItemForPlayer.getPosition() == 11) {
                ViewGroup.LayoutParams l = getLayoutParams();
                l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(l);
            } else {
                ViewGroup.LayoutParams layoutParams = videoContainer2.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                videoContainer2.setLayoutParams(layoutParams);
            }
        } else {
            // With no video, the card is sized like handleNullItem (or wraps its content at
            // position 11), and the poster is cleared.
            if (cardDataItemForPlayer.getPosition() == 11) {
                ViewGroup.LayoutParams l = getLayoutParams();
                l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(l);
            } else {
                ViewGroup.LayoutParams l = getLayoutParams();
                l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                l.height = ScreenUtils.getShortSide() >> 1;
                setLayoutParams(l);
            }
            if (coverImage != null) {
                coverImage.setImageDrawable(null);
            }
        }
        return effectiveVideo;
    }

    @Deprecated
    private boolean updateRegionLimitView(BbMediaBasic basic) {
        // The cast requires topViewArea to sit inside a RelativeLayout. For a limited item the top
        // area is placed below the delete text; otherwise it goes below the featured comment
        // layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topViewArea.getLayoutParams();
        if (basic != null && (basic.isRegionLimit() || basic.isDeleted())) {
            isFavoriteBlocked = basic.isDeleted();
            isRegionLimited = basic.isRegionLimit();
            // When an item is both region-limited and deleted, the region-limit message wins.
            if (basic.isRegionLimit()) {
                deleteTextView.setText(R.string.friend_article_region_limit);
            } else if (basic.isDeleted()) {
                deleteTextView.setText(R.string.friend_article_delete);
            }
            videoContainer2.setVisibility(GONE);
            deleteTextView.setVisibility(VISIBLE);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.friend_article_delete_tx);
            return true;
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.player_featured_comment_layout);
            videoContainer2.setVisibility(VISIBLE);
            deleteTextView.setVisibility(GONE);
        }
        return false;
    }

    private void setUpGodLikeComment(KdVideoItem video) {
        // The stub is inflated only for a video that has a featured comment and only while no
        // container has been found yet. When the lookup already returns the container, it is used
        // directly.
        if (video.containsFeaturedComment() && featuredCommentView == null) {
            View vv = findViewById(R.id.player_featured_comment_layout);
            if (vv instanceof ViewStub) {
                vv = ((ViewStub) vv).inflate();
                featuredCommentView = (FeaturedCommentContainerView) vv;
            } else if (vv instanceof FeaturedCommentContainerView) {
                featuredCommentView = (FeaturedCommentContainerView) vv;
            }
        }
        if (featuredCommentView != null) {
            // Once the container exists, it is bound for every later video, whether or not that
            // video has a featured comment.
            featuredCommentView.bindVideoItem(this, video);
        }
    }

    private void setCover(KdVideoItem videoItem) {
        String coverImg = videoItem.getListLogoBig();
        // An empty logo URL clears the poster, so the previous video's image is not left on
        // screen.
        if (!TextUtils.isEmpty(coverImg)) {
            ImageLoader.loadImage(getContext(), coverImg, coverImage, ImageOptions.defaultOptions());
        } else {
            coverImage.setImageDrawable(null);
        }
    }

    private void onCardBound(CardDataItemForPlayer cardDataItemForPlayer) {
    }

    @Override
    protected void onVideoItemChanged(KdVideoItem videoItem) {
    }


    @Override
    public Object dispatchAction(int type, Object... args) {
        // After the local handling, every type is also passed to the base class. Type 4 likes only
        // when logged in and the relation's like state is not 1. Type 11 reads a status from
        // args[0] and an optional location from args[1], defaulting to 2, and forwards them with
        // from = 1.
        switch (type) {
            case 4:
                if (cardData != null && ensureLoggedIn(true)) {
                    KdVideoItem videoItem = cardData.getEffectiveVideo();
                    BbMediaRelation relation = videoItem == null ? null : videoItem.getRelation();
                    if (relation != null && relation.getHaveLikeOrUnLike() != 1) {
                        toggleFavorite(true);
                    }
                }
                break;
            case 6:
                if (pendingPlay) {
                    pendingPlay = false;
                    toggleFavorite(true);
                }
                break;
            case 9:
                toggleFollow(false);
                break;
            case 2:
                setPlaying(false);
                break;
            case 3:
                refreshSubscribe();
                break;
            case 11:
                if (args != null && args.length > 0 && args[0] instanceof Integer) {
                    int cmd = (Integer) args[0];
                    int where = 2;
                    if (args.length > 1 && args[1] instanceof Integer) {
                        where = (Integer) args[1];
                    }
                    onPlayStatusChanged(cmd, 1, where);
                }
                break;
            case 16:
                onVideoItemChanged(getCardDataItem().getEffectiveVideo());
                break;
        }
        return super.dispatchAction(type, args);
    }

    @Override
    public void incrementCommentCount() {
        // Requires a logged-in user and stats on the video. The count is raised in place, for
        // example from 4 to 5, and the operation bar is redrawn from it.
        if (ModuleProxy.getInstance().getUserInfo() == null) {
            return;
        }
        if (cardData == null) {
            return;
        }
        KdVideoItem effectiveVideo = cardData.getEffectiveVideo();
        if (effectiveVideo == null || effectiveVideo.getStat() == null) {
            return;
        }
        effectiveVideo.getStat().setCommentNum(effectiveVideo.getStat().getCommentNum() + 1);
        if (operationView != null) {
            operationView.updateCommentCount(effectiveVideo);
        }
    }

    @Override
    protected void onPlayStatusChanged(final int what, final int from, int where) {
        // Status 1000 shows the poster, dims the card and hides the spinner. Status 99 does the
        // same and sets the control flags. Status 101 also makes the bottom area visible. Status
        // 100 restores full opacity and, if not yet prepared, shows the poster and the spinner.
        if (Logger.isEnabled()) {
            Logger.log("playStatus", "hashCode = " + hashCode() + "; status = " + what + ";from = " + from + ";where = " + where);
        }
        if (what != 1000) {
            switch (what) {
                case 99:
                    setBottomAreaVisible(false, from == 1);
                    setControlsFlags(true, from == 1);
                    setCoverVisible(true);
                    showPoster();
                    setHeaderVisible(false);
                    setLoadingVisible(false);
                    break;
                case 100:
                    setAlpha(1.0f);
                    // isPrepared is set by square command 5. Once prepared, status 100 only hides
                    // the poster and stops, so neither the poster nor the spinner comes back.
                    if (isPrepared) {
                        if (coverImage != null) {
                            coverImage.setVisibility(GONE);
                        }
                        break;
                    }
                    setBottomAreaVisible(false, from == 1);
                    setControlsFlags(false, from == 1);
                    showPoster();
                    setHeaderVisible(true);
                    // The spinner appears only when the location is 2, which is also
                    // dispatchAction's default for type 11.
                    setLoadingVisible(where == 2);
                    break;
                case 101:
                    setBottomAreaVisible(true, from == 1);
                    setControlsFlags(false, from == 1);
                    setCoverVisible(true);
                    showPoster();
                    setHeaderVisible(false);
                    setLoadingVisible(false);
                    break;
                default:
                    break;
            }
        } else {
            setBottomAreaVisible(false, from == 1);
            setControlsFlags(false, from == 1);
            showPoster();
            setCoverVisible(true);
            setHeaderVisible(false);
            setLoadingVisible(false);
        }
    }

    private void onPlayerRelease() {
        // The fade is cancelled before the poster is reset. Its alpha goes back to 1, so the next
        // showPoster starts fully opaque.
        if (coverFadeAnimator != null) {
            coverFadeAnimator.cancel();
        }
        if (coverImage != null) {
            coverImage.setVisibility(GONE);
            coverImage.clearAnimation();
            coverImage.setAlpha(1.0f);
        }
    }

    private void showPoster() {
        // Cancelling runs the fade's end listener, which hides the poster. That is why VISIBLE is
        // set afterwards and not before.
        if (coverFadeAnimator != null) {
            coverFadeAnimator.cancel();
        }
        if (coverImage != null) {
            coverImage.clearAnimation();
            coverImage.setVisibility(VISIBLE);
            coverImage.setAlpha(1.0f);
        }
    }

    protected void setCoverVisible(boolean visible) {
        // The whole card's alpha changes here: 0.1 when true, 1 when false. The poster image
        // itself is not touched.
        setAlpha(visible ? dimAlpha : 1f);
    }

    @Override
    protected void showLoading(boolean visible) {
        setLoadingVisible(visible);
        // The play button is shown exactly opposite to the spinner.
        playPreviewImage.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            playPreviewImage.setVisibility(View.GONE);
        }
        if (loadingImage != null) {
            // The spinner starts only when it moves from hidden to visible. When
            // CommentCache.consumePending returns true, this call does not show it. Calling stop
            // before start restarts a drawable that is not running from a clean state.
            if (visible && loadingImage.getVisibility() != View.VISIBLE) {
                if (!CommentCache.getInstance().consumePending()) {
                    loadingImage.setVisibility(View.VISIBLE);
                    if (!loadingDrawable.isRunning()) {
                        loadingDrawable.stop();
                        loadingDrawable.start();
                    }
                }
            } else if (!visible && loadingImage.getVisibility() == View.VISIBLE) {
                loadingImage.setVisibility(View.GONE);
                loadingDrawable.stop();
            }
        }
    }

    protected void setPlaying(boolean playable) {
        // Missing card data, video or relation resets only the operation bar. The subscribe view
        // keeps its previous content.
        if (cardData == null || cardData.getEffectiveVideo() == null || cardData.getEffectiveVideo().getRelation() == null) {
            this.operationView.reset();
            return;
        }
        KdVideoItem video = getCardDataItem().getEffectiveVideo();
        subscribeView.setData(video, this);
        this.operationView.setData(video, getCardDataItem().isDivisionLineVisible(), this);
    }

    @Override
    public void onReasonSelected(String reason) {
        KdVideoItem videoItem = getCardDataItem().getVideo();
        if (videoItem != null) {
            // The context is cast to Activity, so this card must live in an activity. The player
            // is opened with the chosen reason before the dialog closes and the statistic is sent.
            ModuleProxy.getInstance().startPlayerForType((Activity) getContext(), videoItem.getVideoId(), videoItem.getContentId(), getCardDataItem().getPageDef(), reason);
        }
        dismissDislikeDialog();
        if (videoItem != null) {
            StatisticsManager.reportPressDislike(videoItem.getVideoId(), reason);
        }
    }

    @Override
    public void onCustomReasonSelected(String reason, String customReason) {
        // The video is reported and the dialog closed. The statistic is recorded only for a
        // non-null reason.
        ReportHelper.reportVideo(getContext(), getCardDataItem().getVideo());
        dismissDislikeDialog();
        if (reason != null) {
            StatisticsManager.reportPressReport(reason);
        }
    }

    private boolean isOwnVideo(KdVideoItem item) {
        // A null item compares as an empty id. A null id on either side makes the result false.
        String loveUserId = item != null ? item.getUserId() : "";
        String mineUserId = UserManager.getInstance().getUserId();
        return loveUserId != null && mineUserId != null && loveUserId.equals(mineUserId);
    }

    /**
     * dislikeDialog2 is paired with dislikeDialogItem. dismissDislikeDialog clears the dialog, so
     * the next open builds a new one.
     */
    FullSquareVideoDislikeDialog dislikeDialog2;
    private KdVideoItem dislikeDialogItem;

    private void showDislikeDialog() {
        KdVideoItem item = getCardDataItem().getEffectiveVideo();
        boolean isOwnVideo = isOwnVideo(item);
        if ((isOwnVideo ? !TextUtils.equals(item.getUserBasic().getUserId(), UserManager.getInstance().getUserId()) : !isOwnVideo) && item != null) {
            boolean isFollow = item.getRelation() != null && item.getRelation().isFollow();
            // The dialog is reused while it belongs to the same video. Later opens for that video
            // only update the report option from the current follow state.
            if (dislikeDialog2 == null || dislikeDialogItem != item) {
                dislikeDialog2 = new FullSquareVideoDislikeDialog((Activity) getContext(), item.getVideoId(), item.getContentId(), item.getUserId(), isFollow, this);
                dislikeDialogItem = item;
            } else {
                dislikeDialog2.setReportVisible(isFollow);
            }
            dislikeDialog2.show();
            // The menu-click statistic is sent on every open, whether the dialog was reused or
            // newly built.
            StatisticsManager.reportDislikeMenuClick(item.getVideoId());
        }
    }

    private void dismissDislikeDialog() {
        // The dialog is cleared only while it is showing. A dialog closed some other way stays
        // cached for reuse with the same video.
        if (dislikeDialog2 != null && dislikeDialog2.isShowing()) {
            dislikeDialog2.dismiss();
            dislikeDialog2 = null;
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A back key released while the dialog is showing closes it and consumes the key.
        // Otherwise false lets other handlers see the key.
        if (dislikeDialog2 != null && dislikeDialog2.isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                dismissDislikeDialog();
                return true;
            }
        }
        return false;
    }

    @Override
    public ViewGroup handleSquareCommand(int cmd) {
        if (Logger.isEnabled()) {
            Logger.log("playStatus", "play hashCode = " + hashCode() + "; cmd = " + cmd);
        }
        // Commands 1 and 2 empty the player container and point the comment scroller at the
        // current video. hasNoComment is true when the stats are missing or the count is 0 or
        // less. Every command returns playerContainer for the caller to use.
        if (1 == cmd || 2 == cmd) {
            playerContainer.removeAllViews();

            if (commentScroller != null) {
                String videoId = null;
                boolean hasNoComment = false;
                if (cardData != null && cardData.getVideo() != null) {
                    videoId = cardData.getVideo().getVideoId();
                    hasNoComment = cardData.getVideo().getStat() == null || cardData.getVideo().getStat().getCommentNum() <= 0;
                }
                commentScroller.setVideo(videoId, hasNoComment);
            }
            // Inside this block, this branch runs for command 2. It restores the poster and dims
            // the card unless playback has already started through command 1, which instead marks
            // the start and restores full opacity.
            if (cmd != 1 && cmd != 9 && cmd != 5) {
                showPoster();
                if (!playStarted) {
                    setCoverVisible(true);
                    playStarted = false;
                }
                setHeaderVisible(false);
            } else if (cmd == 1) {
                playStarted = true;
                setCoverVisible(false);
            }

        }
        switch (cmd) {
            case 1:
                // Command 1 loads the first comments when feature four is enabled, starts the
                // music marquee and shows the play button.
                if (PlaybackHelper.isFeatureFourEnabled() && commentScroller != null) {
                    commentScroller.loadInitial();
                }
                setMuicNameMarquee(true);
                playPreviewImage.setVisibility(VISIBLE);
                break;
            case 2:
            // Commands 2 and 6 clear the prepared flag, hide the spinner, close the dislike
            // dialog, stop the marquee, remove the like animation and switch the button back to
            // the play icon.
            case 6:
                isPrepared = false;
                setLoadingVisible(false);
                dismissDislikeDialog();
                setMuicNameMarquee(false);
                removeDoubleClickLike();
                onFollowClick(false);
                playPreviewImage.setVisibility(VISIBLE);
                break;
            case 5:
                // Setting isPrepared here makes a later status 100 just hide the poster. The
                // poster fades out, the scroller schedules its next item, and comments load when
                // the scroller wants to auto scroll.
                isPrepared = true;
                fadeOutPoster();
                setLoadingVisible(false);
                playPreviewImage.setVisibility(VISIBLE);
                if (commentScroller != null) {
                    commentScroller.scheduleNext();
                }
                if (PlaybackHelper.isFeatureFourEnabled() && commentScroller != null && commentScroller.shouldAutoScroll()) {
                    commentScroller.loadInitial();
                }

                break;
            case 9:
                // Command 9 switches to the pause icon and resumes comment scrolling. Command 10
                // switches to the play icon and pauses it.
                onFollowClick(true);
                if (commentScroller != null) {
                    commentScroller.resumeScrolling();
                }
                break;
            case 10:
                onFollowClick(false);
                if (commentScroller != null) {
                    commentScroller.pauseAutoResume();
                }
                break;
        }
        return playerContainer;
    }

    private void onFollowClick(boolean resume) {
        // Only the button icon changes: true selects the pause selector and false the play
        // selector.
        if (resume) {
            playPreviewImage.setImageResource(R.drawable.bb_friends_feed_player_pause_btn_selector);
        } else {
            playPreviewImage.setImageResource(R.drawable.bb_friends_feed_player_play_btn_selector);
        }
    }

    private void fadeOutPoster() {
        if (coverImage != null) {
            if (coverFadeAnimator != null) {
                coverFadeAnimator.cancel();
            }
            // The poster fades from its current alpha to 0.2 over 450 ms, speeding up as it goes.
            // The end listener then hides it, and it also runs when the fade is cancelled.
            coverFadeAnimator = ObjectAnimator.ofFloat(coverImage, "alpha", 0.2f);
            coverFadeAnimator.setDuration(450).setInterpolator(new AccelerateInterpolator());
            coverFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    coverImage.setVisibility(GONE);
                }
            });
            coverFadeAnimator.start();
        }
    }


    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected void refreshSubscribe() {
        // Any missing piece shows the default portrait instead of user info. Nothing happens when
        // the subscribe view itself is absent.
        if (cardData == null || subscribeView == null || cardData.getEffectiveVideo() == null || cardData.getEffectiveVideo().getUserBasic() == null) {
            if (subscribeView != null) {
                subscribeView.setDefaultPortrait();
            }
            return;
        }
        KdVideoItem videoItem = cardData.getEffectiveVideo();

        subscribeView.bindUserInfo(videoItem);
    }


    private void toggleFollow(boolean updateView) {
        // Returns without effect unless PlaybackHelper.canPlayWithoutNetwork allows it. A missing
        // user sends event 12 instead. A missing relation is created and attached before its
        // follow flag is flipped and event 11 is sent.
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

        relation.setFollow(!relation.isFollow());

        sendEvent(11);
    }

    @Override
    public void onSparkClick(SparkButton button, ImageView operationLike, boolean isChecked) {
        // Same path as a tap on the like text: the favorite is toggled only after the login check
        // passes.
        if (ensureLoggedIn(true)) {
            toggleFavorite(false);
        }
    }

    @Override
    public void onAuthorReported(String authorId) {
        sendEvent(11);
    }

    @Override
    public void decrementCommentCount(String commentId) {
        // An empty comment id is ignored. Unlike incrementCommentCount, no login is checked. The
        // count drops in place, for example from 5 to 4, and the operation bar is redrawn.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (cardData == null) {
            return;
        }
        KdVideoItem effectiveVideo = cardData.getEffectiveVideo();
        if (effectiveVideo == null || effectiveVideo.getStat() == null) {
            return;
        }
        effectiveVideo.getStat().setCommentNum(effectiveVideo.getStat().getCommentNum() - 1);
        if (operationView != null) {
            operationView.updateCommentCount(effectiveVideo);
        }

    }

    @Override
    @RequiresApi(api = 16)
    public void onPlaybackChanged(boolean active, boolean userPause) {

    }

    @Override
    public void pausePlayer() {

    }

    @Override
    public void releasePlayer() {

    }

    @Override
    public void onTransitionProgress(float progress, int dir, boolean autoFinish) {
        // Progress is clamped to [0, 0.8], so the alpha never falls below 0.2. For example, 1.2
        // becomes 0.8 and gives alpha 0.2, and -0.3 becomes 0 and gives alpha 1. MODE_ONE fades
        // every time, MODE_TWO only without autoFinish, MODE_THREE only with it.
        progress = Math.max(Math.min(progress, 0.8f), 0.0f);
        if ((dir == MODE_TWO && !autoFinish) || (dir == MODE_THREE && autoFinish) || (dir == MODE_ONE)) {
            setAlpha(1 - progress);
        }
    }

    public boolean isFullWidth() {
        return true;
    }

    @Override
    public Animator createTransitionAnimator(int dir) {
        // No animator is built. The alpha is set right away, full for MODE_ONE and 0.1 for any
        // other direction, and null is returned.
        setAlpha(dir == MODE_ONE ? 1 : dimAlpha);
        return null;
    }

    private void inflateDoubleClickLike() {
        ViewStub stub = (ViewStub) findViewById(R.id.player_module_double_click_like_stub);
        // The like animation plays on the newly inflated view. When no stub is found, nothing
        // happens.
        if (stub != null) {
            doubleClickLikeView = (DoubleClickLikeView) stub.inflate();
            doubleClickLikeView.playLikeAnimation();
        }
    }

    private boolean removeDoubleClickLike() {
        // Returns true only when a view was dismissed. The reference is cleared so a second call
        // returns false.
        if (doubleClickLikeView != null) {
            doubleClickLikeView.dismiss();
            doubleClickLikeView = null;
            return true;
        }
        return false;
    }

    private void pauseAutoScroll() {
        if (commentScroller != null) {
            commentScroller.pauseScrolling();
        }
    }

    public void setMuicNameMarquee(boolean marquee) {
        // Guards against a layout without the music name view, since handleSquareCommand calls
        // this for commands 1, 2 and 6.
        if (musicNameView != null) {
            musicNameView.setMarquee(marquee);
        }
    }

    private void setControlsFlags(boolean visible, boolean animated) {
    }

    private void setHeaderVisible(boolean visible) {
    }

    private void setDividerVisible(boolean visible) {
    }

    private void clearPlayerViews() {
    }

    private void releaseViews() {
    }
}
