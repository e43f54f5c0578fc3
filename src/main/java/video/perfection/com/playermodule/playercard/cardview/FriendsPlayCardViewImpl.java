/*
 * A full-screen feed card that shows one video item and drives the on-screen controls around its
 * player. bindData fills the cover, title, author, counts and music info from cardData's effective
 * video, and sizes the video area to the video's dimensions. Taps and player callbacks become
 * CardEvents sent through setPresenter or sendEvent, or they become numeric view states for
 * handleSquareCommand, which swaps the preview image, spinner and progress bars. The view fields
 * are found in initViews, so every other method assumes it has already run. A progress max of 0
 * means the duration is not yet known: the reset states set it to 0 and the first progress report
 * fills it in.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.daldevik.player2.CommentCache;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.download.util.StringUtils;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.AppContext;
import com.kg.v1.util2.ScreenUtils;
import com.kg.v1.text.TitleUtils;
import com.kg.v1.monitor.PlaybackHelper;

import java.util.HashMap;

import lab.com.commonview.recyclerview.view.SpinnerDrawable;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.ModelBusinessUtils;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCover;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaStat;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.config.FeatureFlags;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;
import video.perfection.com.playercore.view.VideoViewScaler;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.view.AutoScrollViewController;
import video.perfection.com.playermodule.view.MusicPlayView;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util.SystemBarUtils;
import video.yixia.tv.lab.util.UiUtils;

import yixia.seely.aspect.hp.HpManager;

/**
 * A card view that also listens to its own seek bar and to the auto-scrolling comment controller,
 * which reports comment upvotes back through onUpvoteToggled.
 */
public class FriendsPlayCardViewImpl extends AbsPlayerCardItemView implements SeekBar.OnSeekBarChangeListener, AutoScrollViewController.ControllerCallback {
    protected static final String TAG = "FriendsPlayCardViewImpl";
    protected ImageView previewImage;
    protected FrameLayout playerContainer;
    protected FrameLayout videoAreaContainer;
    protected LinearLayout rightContentArea;
    protected LinearLayout bottomContentArea;

    protected ImageView moreImage;//更多按钮
    protected ImageView closeImage;
    protected TextView movieNameView;//影视名称
    protected TextView musicNameView;//音乐名称
    protected TextView userNameView;//作者的名称
    protected TextView supportView;//喜欢数量
    protected TextView commentView;//评论数量
    protected TextView shareView;//分享数量
    protected TextView shotView;//拍同款
    protected ImageView portraitView;//用户头像
    protected ImageView subscribeView;//订阅（关注）
    protected ImageView loadingImage;
    protected SpinnerDrawable loadingDrawable;
    /**
     * Glide request options used for the cover image, built once in initViews.
     */
    private RequestOptions imageOptions;
    /**
     * May be null when the layout has no such view, so every use below checks it first.
     */
    private AutoScrollViewController autoScrollController;
    private MusicPlayView musicPlayView;//音频旋转控件
    /**
     * The current preview fade-out, kept so a later fade, show or hide can cancel it before
     * changing the preview.
     */
    private ObjectAnimator alphaAnimator;
    /**
     * True from view state 5 until state 2 or 8. States 1 and 7 leave it unchanged.
     */
    private boolean playPrepared;

    public FriendsPlayCardViewImpl(Context context) {
        this(context, null);
    }

    public FriendsPlayCardViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsPlayCardViewImpl(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * On every attach, the card is forced to the screen's short side in width and the parent's
     * full height. For example, a 1080x1920 screen gives a width of 1080 whatever the orientation.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int shortSide = ScreenUtils.getShortSide();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = shortSide;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.bb_friends_player_card_view_ui;
    }

    /**
     * Returns the area that holds the video and takes the play tap, not playerContainer, which is
     * the one handleSquareCommand clears and returns.
     */
    public View getPlayerContainerView() {
        return videoAreaContainer;
    }

    /**
     * Hides the whole overlay, including the music disc and the bottom progress layer. The seek
     * area and mini bar are not touched here.
     */
    public void hideBottomControls() {
        rightContentArea.setVisibility(GONE);
        bottomContentArea.setVisibility(GONE);
        closeImage.setVisibility(GONE);
        moreImage.setVisibility(GONE);

        musicPlayView.setVisibility(GONE);

        bottomLayerView.setVisibility(GONE);

    }

    public void showBottomControls() {
        rightContentArea.setVisibility(VISIBLE);
        bottomContentArea.setVisibility(VISIBLE);
        closeImage.setVisibility(VISIBLE);
        moreImage.setVisibility(VISIBLE);
        bottomLayerView.setVisibility(VISIBLE);

        // The music disc comes back only for videos whose music is still valid, matching
        // updateBottomLayout, so cardData must be bound before this is called.
        if (ModelBusinessUtils.isBbFriendsVideoMusicNotOffLine(cardData.getEffectiveVideo()))
            musicPlayView.setVisibility(VISIBLE);
    }

    /**
     * Acts only while the music view is shown, and the call it makes on MusicPlayView is
     * startAnimations.
     */
    public void pauseMusicPlayView() {
        if (musicPlayView.getVisibility() == VISIBLE)
            musicPlayView.startAnimations();
    }

    @Override
    protected void initViews() {
        rightContentArea = (LinearLayout) findViewById(R.id.id_bb_friends_right_content_area);
        bottomContentArea = (LinearLayout) findViewById(R.id.id_bb_friends_bottom_content_area);
        hpShowView = (TextView) findViewById(R.id.hp_show);
        hpShowContainer = (ViewGroup) findViewById(R.id.hp_show_container);
        // The hp counter is shown only when the region is overseas and the legacy flag is on.
        // handleEvent action 17 fills its text.
        hpShowContainer.setVisibility(
                RegionConfig.getInstance().isOverSea() &&
                        FeatureFlags.isLegacyEnabled() ? VISIBLE : GONE);
        previewImage = (ImageView) findViewById(R.id.player_ui_preview_img);
        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        loadingImage = (ImageView) findViewById(R.id.player_ui_loading_pb);
        videoAreaContainer = (FrameLayout) findViewById(R.id.video_area_container);

        //InitUI
        userNameView = (TextView) findViewById(R.id.id_bb_friends_bottom_content_user_name_tx);
        movieNameView = (TextView) findViewById(R.id.id_bb_friends_bottom_content_movie_name_tx);
        musicNameView = (TextView) findViewById(R.id.id_bb_friends_bottom_content_music_name_tx);

        supportView = (TextView) findViewById(R.id.id_bb_friends_right_support_tx);
        commentView = (TextView) findViewById(R.id.id_bb_friends_right_comment_tx);
        shareView = (TextView) findViewById(R.id.id_bb_friends_right_share_tx);
        shotView = (TextView) findViewById(R.id.id_bb_friends_right_shot_tx);

        musicPlayView = (MusicPlayView) findViewById(R.id.id_bb_friends_right_music_ly);

        subscribeView = (ImageView) findViewById(R.id.id_bb_friends_bottom_content_subscribe_img);
        portraitView = (ImageView) findViewById(R.id.id_bb_friends_bottom_content_portrait_img);
        moreImage = (ImageView) findViewById(R.id.id_friends_more_img);
        closeImage = (ImageView) findViewById(R.id.id_friends_close_img);

        // The spinner draws a white arc trimmed from 0 to 0.5 of the circle, with no arrow and a
        // transparent background. It starts and stops only in setLoadingVisible.
        loadingDrawable = new SpinnerDrawable(getContext(), loadingImage);
        loadingDrawable.setBackgroundColor(R.color.transparent);
        loadingDrawable.setColorSchemeColors(new int[]{getResources().getColor(R.color.white)});
        loadingDrawable.updateSizes(0);
        loadingDrawable.setArrowScale(1f);
        loadingDrawable.setStartEndTrim(0f, 0.5f);
        loadingDrawable.showArrow(false);
        loadingDrawable.setAlpha(255);
        loadingImage.setImageDrawable(loadingDrawable);
        //点击事件
        commentView.setOnClickListener(this);
        supportView.setOnClickListener(this);
        shotView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        musicNameView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        subscribeView.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        musicPlayView.setOnClickListener(this);
        videoAreaContainer.setOnClickListener(this);


        ImageView titleArea = (ImageView) this.findViewById(R.id.id_friends_title_area);
        ImageView bottomArea = (ImageView) this.findViewById(R.id.id_friends_bottom_area);
        titleArea.setImageResource(R.drawable.bb_friends_shape_top_bg);
        bottomArea.setImageResource(R.drawable.bb_friends_shape_bottom_bg);

        // The controller gets this card as its callback, so comment upvotes arrive in
        // onUpvoteToggled.
        autoScrollController = (AutoScrollViewController) findViewById(R.id.friends_auto_scroll_comment_ctr);
        if (autoScrollController != null) {
            autoScrollController.setAutoScrollViewControllerCallback(this);
        }

        // The progress views are declared further down but are assigned here, before any player
        // event can reach onPlayerEventSimpleChannel.
        miniProgressBar = (ProgressBar) findViewById(R.id.play_progress_mini);
        seekAreaView = findViewById(R.id.play_control_seek_area);
        seekBar = (SeekBar) findViewById(R.id.play_progress);
        seekBar.setOnSeekBarChangeListener(this);
        currentTimeView = (TextView) findViewById(R.id.currentTime);
        durationView = (TextView) findViewById(R.id.durationTime);
        bottomLayerView = findViewById(R.id.play_control_bottom_layer);

        imageOptions = new RequestOptions();
        // The image request is scaled by the screen's alpha factor and merged with the shared
        // default image options.
        imageOptions = imageOptions.sizeMultiplier(ScreenUtils.getAlphaFactor()).apply(ImageOptions.defaultOptions());
    }

    /**
     * Nulls in the video's parts fall back to empty text or labels. adjustVideoSize and the cover
     * lookup use video directly, so the item must have an effective video.
     */
    @Override
    protected void bindData(CardDataItemForPlayer dataItem) {
        KdVideoItem video = dataItem.getEffectiveVideo();
        BbMediaBasic basic = video == null ? null : video.getBasic();
        BbMediaStat stat = video == null ? null : video.getStat();
        UserBasic userBasic = video == null ? null : video.getUserBasic();
        BbMediaRelation relation = video == null ? null : video.getRelation();
        //动态设置 videoAreaContainer 的 width 和 height
        adjustVideoSize(video);
        // preview image
        if (video.getCover() != null) {
            ImageLoader.loadImage(getContext(), video.getCover().getUrl(), previewImage, imageOptions);
        }
        //Title / movieName
        String movieName = basic != null ? basic.getTitle() : "";
        if (TextUtils.isEmpty(movieName)) {
            movieNameView.setVisibility(GONE);
        } else {
            movieNameView.setVisibility(VISIBLE);
            movieNameView.setText(movieName);
        }
        //CommentCount
        if (stat != null && stat.getCommentNum() != 0) {
            String commentStr = CommonTextUtils.padTwoDigits(stat.getCommentNum());
            commentView.setText(commentStr);
        } else {
            commentView.setText(R.string.comment);
        }
        //UserIcon
        if (userBasic != null && userBasic.getUserIcon() != null) {
            ImageLoader.loadImage(getContext(), userBasic.getUserIcon(), portraitView, R.mipmap.user_icon_default);
        }
        //UserName
        String userName = userBasic != null ? userBasic.getUserName() : "";
        if (userName == null)
            userName = "";
        userNameView.setText(userName);
        // refreshStatusViews reads cardData, not dataItem, so cardData must already hold this item
        // when bindData runs.
        refreshStatusViews();

        updateBottomLayout(video);

        //progress related update
        int duration = StringUtils.parseInt(basic != null ? basic.getDuration() : "0", 0);
        updateProgressMode(duration);
    }

    /**
     * Takes the duration in seconds. For example, 59 shows the thin mini bar and 60 shows the
     * draggable seek area. The progress handler calls it again with the real duration, for example
     * 59999 ms / 1000 = 59, which again picks the mini bar.
     */
    private void updateProgressMode(int duration) {
        if (duration >= 60) {  // 60 seconds or longer
            seekAreaView.setVisibility(VISIBLE);
            miniProgressBar.setVisibility(GONE);
        } else {
            seekAreaView.setVisibility(GONE);
            miniProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * The play URL's size wins over the cover's size. With neither, 0x0 is passed to the scaler.
     */
    private void adjustVideoSize(KdVideoItem video) {
        int videoWidth;
        int videoHeight;
        BbVideoPlayUrl playUrl = video.getPlayurl();
        if (playUrl != null) {
            videoWidth = playUrl.getWidth();
            videoHeight = playUrl.getHeight();
        } else {
            BbMediaCover coverUrl = video.getCover();
            if (coverUrl != null) {
                videoWidth = coverUrl.getWidth();
                videoHeight = coverUrl.getHeight();
            } else {
                videoWidth = 0;
                videoHeight = 0;
            }
        }
        int[] scaleSize = VideoViewScaler.calculateVideoViewScale(videoWidth, videoHeight);
        ViewGroup.LayoutParams layoutParams = videoAreaContainer.getLayoutParams();
        // The scaler result is used only if both sides exceed 10 px and it fits the short side and
        // the long side minus the status bar. For example, on 1080x1920 with a 72 px bar, the
        // height must be at most 1848. Otherwise the area fills its parent.
        if (scaleSize[0] > 10 && scaleSize[1] > 10 && scaleSize[0] <= ScreenUtils.getShortSide() && scaleSize[1] <= (ScreenUtils.getLongSide() - SystemBarUtils.getStatusBarHeight(AppContext.getContext()))) {
            layoutParams.width = scaleSize[0];
            layoutParams.height = scaleSize[1];
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoAreaContainer.setLayoutParams(layoutParams);
    }

    /**
     * Whether the music is valid decides the music name, the spinning disc and, with the
     * TitleUtils feature also on, the shoot-same button.
     */
    private void updateBottomLayout(KdVideoItem video) {
        boolean musicValid = ModelBusinessUtils.isBbFriendsVideoMusicNotOffLine(video);
        musicNameView.setVisibility(musicValid ? VISIBLE : GONE);
        musicPlayView.setVisibility(musicValid ? VISIBLE : GONE);
        shotView.setVisibility(TitleUtils.isFeatureOn() && musicValid ? VISIBLE : GONE);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rightContentArea.getLayoutParams();
        // The right-hand column sits 72dp above the bottom when the music views are shown, and 7dp
        // above it when they are not.
        layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), musicValid ? 72 : 7);
        rightContentArea.setLayoutParams(layoutParams);
    }

    @Override
    public void onCardClick(View v) {
        // Close is handled before the data is read, so it sends event 2 even when no card data is
        // bound.
        if (v.getId() == R.id.id_friends_close_img) {
            sendEvent(2);
            return;
        }

        KdVideoItem data = cardData == null ? null : cardData.getEffectiveVideo();
        if (v.getId() == R.id.id_bb_friends_right_shot_tx) {
            AnimUtils.playScaleIn(v);
            sendEvent(26);
        } else if (v.getId() == R.id.video_area_container) {
            if (Logger.isDebugEnabled()) Logger.debug("playerControlLogic", "watchPreCache", "user Click Play");
            CardEvent mEvent = new CardEvent(1);
            mEvent.setCardView(this);
            setPresenter(mEvent);
        } else if (v.getId() == R.id.id_bb_friends_bottom_content_portrait_img
                || v.getId() == R.id.id_bb_friends_bottom_content_user_name_tx) {
            // The author event is sent only when a video is bound.
            if (data != null) {
                CardEvent mEvent = new CardEvent(6);
                setPresenter(mEvent);
            }
        } else if (v.getId() == R.id.id_bb_friends_right_share_tx) {
            AnimUtils.playScaleIn(v);
            sendEvent(3);
        } else if (v.getId() == R.id.id_bb_friends_right_comment_tx) {
            AnimUtils.playScaleIn(v);
            sendEvent(8);
        } else if (v.getId() == R.id.id_bb_friends_right_support_tx) {
            AnimUtils.playScaleIn(v);
            // A single tap passes manually = false. The double-tap path and handleEvent action 4
            // pass true.
            toggleFavorite(false);
        } else if (v.getId() == R.id.id_bb_friends_bottom_content_subscribe_img) {
            onSubscribeClick();
        } else if (v.getId() == R.id.id_friends_more_img) {
            // The more button sends the same event 3 as the share button.
            sendEvent(3);
        } else if (v.getId() == R.id.id_bb_friends_bottom_content_music_name_tx) {
        } else if (v.getId() == R.id.id_bb_friends_right_music_ly) {
        }
    }

    /**
     * Does nothing when feature one is off or no video is bound. The follow button and
     * dispatchAction 9 both end up here.
     */
    private void onSubscribeClick() {
        if (!PlaybackHelper.isFeatureOneEnabled() || cardData == null || cardData.getEffectiveVideo() == null) {
            return;
        }

        CardDataItemForPlayer dataItem = getCardDataItem();
        if (dataItem.getEffectiveVideo() == null || dataItem.getEffectiveVideo().getRelation() == null) {
            return;
        }

        // The follow flag is flipped in the model before event 11 goes out, so the relation held
        // with the card already has the new state. The button is then redrawn from it.
        dataItem.getEffectiveVideo().getRelation().toggleFollow();
        CardEvent mEvent = new CardEvent(11);
        mEvent.setCardView(FriendsPlayCardViewImpl.this);
        setPresenter(mEvent);
        subscribeView.setSelected(dataItem.getEffectiveVideo().getRelation().isFollow());
    }

    /**
     * Always returns null. Actions other than 2, 504, 505 and 9 are ignored.
     */
    @Override
    public Object dispatchAction(int action, Object... args) {
        if (action == 2) {
            refreshStatusViews();
        } else if (action == 504) {
            // With no args the count is redrawn from the stat as it stands. With any args the stat
            // is bumped by one locally first, for example 9 becomes 10, and Math.max keeps the
            // shown value from going below 0.
            if (args == null) {
                refreshCommentCount();
            } else {
                KdVideoItem item = cardData.getEffectiveVideo();
                if (item != null && item.getStat() != null) {
                    item.getStat().setCommentNum(item.getStat().getCommentNum() + 1);
                    String commentStr = CommonTextUtils.padTwoDigits(Math.max(0, item.getStat().getCommentNum()));
                    commentView.setText(commentStr);
                }
            }
        } else if (action == 505) {
            // The first argument is added to the scroller only if it is a CommentBean.
            // onCommentAdded then checks that it belongs to this video.
            if (args != null && args[0] != null && args[0] instanceof CommentBean) {
                onCommentAdded((CommentBean) args[0]);
            }
        } else if (action == 9) {
            onSubscribeClick();
        }
        return null;
    }

    /**
     * Presenter-driven events. Always returns null, and unknown actions are ignored.
     */
    @Override
    public Object handleEvent(int action, Object... args) {

        if (action == 500) {
            CardEvent cardEvent = new CardEvent(1);
            cardEvent.setCardView(this);
            cardEvent.setArg1(200);
            setPresenter(cardEvent);
        } else if (action == 9) {
            // Action 9 drops the preview and spinner at once, with no fade.
            hidePreview();
            setLoadingVisible(false);
        } else if (action == 501) {
            if (autoScrollController != null) {
                autoScrollController.saveCache();
            }
        } else if (action == 4) {
            toggleFavorite(true);
        } else if (action == 17) {
            HpManager hpManager = HpManager.getInstance(getContext());
            if (hpShowView != null) {
                hpShowView.setText(HpManager.getInstance(getContext()).getShowHpString());
                // The hp badge turns red when HpManager allows the event and gray otherwise. The
                // text is refreshed on every action 17.
                hpShowView.setBackgroundResource(hpManager.checkIfEventAllowed() ?
                        R.drawable.pv_round_100_red_gradient_bg_selector
                        : R.drawable.pv_round_100_gray_gradient_bg_selector);
            }
        }
        return null;
    }

    /**
     * Leaves cardData unchanged and returns false unless the first argument is a
     * CardDataItemForPlayer.
     */
    private boolean setCardData(Object... args) {
        if (args == null || args.length <= 0 || !(args[0] instanceof CardDataItemForPlayer)) {
            return false;
        }

        cardData = (CardDataItemForPlayer) args[0];
        return true;
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String action, int intParam1, int intParam2, @Nullable Message obj) {
        switch (action) {
            // onPrepare becomes view state 5 and onError becomes view state 6.
            case "onPrepare":
                handleSquareCommand(5);
                break;

            case "onError":
                handleSquareCommand(6);
                break;

            case "onStart":
                if (autoScrollController != null) {
                    autoScrollController.resumeScrolling();
                }
                break;

            case "onPause":
                if (autoScrollController != null) {
                    autoScrollController.pauseAutoResume();
                }
                break;
            // Any tip other than Loading or WaitingPlay is treated like an error: view state 6
            // removes the preview and the spinner.
            case "onPlayerTipLayerShow":
                Object tipType = obj != null ? obj.obj : null;
                if (tipType instanceof AbsUiPlayerTipLayer.TipType) {
                    AbsUiPlayerTipLayer.TipType tip = (AbsUiPlayerTipLayer.TipType) tipType;
                    if (tip != AbsUiPlayerTipLayer.TipType.Loading && tip != AbsUiPlayerTipLayer.TipType.WaitingPlay) {
                        handleSquareCommand(6);
                    }
                }
                break;

            case "doubleClick":

                // A double tap only adds a like and never removes one. A video without a relation
                // object is skipped.
                if (cardData != null) {
                    KdVideoItem data = cardData.getEffectiveVideo();
                    BbMediaRelation relation = data == null ? null : data.getRelation();
                    if (data != null && relation != null && !relation.isFavorite()) {
                        //double action here to collect.
                        toggleFavorite(true);
                    }
                }
                break;

            // Here intParam1 is the position and intParam2 is the duration, both in milliseconds,
            // as the time formatting shows.
            case "onPlayProgressChange":
                // A max of 0 means no duration since the last reset, so the first report sets it.
                // It also re-picks the progress mode from the real duration, for example 45000 /
                // 1000 = 45 gives the mini bar.
                if (miniProgressBar.getMax() == 0) {
                    miniProgressBar.setMax(intParam2);
                    updateProgressMode(intParam2 / 1000);
                }

                if (seekBar.getMax() == 0) {
                    seekBar.setMax(intParam2);
                    durationView.setText(UiUtils.formatTimeMs(intParam2));
                }

                // Only the visible progress view is updated. The mini bar is left alone while a
                // drag is in progress.
                if (seekAreaView.getVisibility() == VISIBLE) {
                    updateSeekProgress(intParam1);
                } else if (!seekTracking && miniProgressBar.getVisibility() == VISIBLE) {
                    animateMiniProgress(intParam1);
                }
                break;
        }
        return null;
    }

    @Override
    public ViewGroup handleSquareCommand(int viewState) {
        // when changing state, clear previous player view
        if (viewState == 1 || viewState == 7) {
            playerContainer.removeAllViews();
            setLoadingVisible(true);
            miniProgressBar.setMax(0);
            miniProgressBar.setProgress(0);
            seekBar.setMax(0);
            seekBar.setProgress(0);
        } else if (viewState == 2 || viewState == 8) {
            playerContainer.removeAllViews();
            setLoadingVisible(false);
            showPreview();
            playPrepared = false;
            miniProgressBar.setMax(0);
            miniProgressBar.setProgress(0);
            seekBar.setMax(0);
            seekBar.setProgress(0);
        } else if (viewState == 5) {
            setLoadingVisible(false);
            startPreviewFadeOut();
            playPrepared = true;

            if (autoScrollController != null) {
                // On prepare the scroller schedules its next step. With feature four on and the
                // controller ready to auto-scroll, it also loads its first comments.
                autoScrollController.scheduleNext();
            }
            if (PlaybackHelper.isFeatureFourEnabled() && autoScrollController != null &&
                    autoScrollController.shouldAutoScroll()) {
                autoScrollController.loadInitial();
            }
        } else if (viewState == 6) {
            setLoadingVisible(false);
            hidePreview();
        }

        // For 1, 7, 2 and 8, any half-finished drag is cleared and the scroller is pointed at the
        // current video.
        if (viewState == 1 ||
                viewState == 7 ||
                viewState == 2 ||
                viewState == 8) {
            seekTracking = false;
            if (autoScrollController != null) {
                String videoId = null;
                boolean hasNoComment = false;
                // Without a bound video or stat, the id stays null and hasNoComment stays false.
                // With a stat, a count of zero or below counts as no comments.
                if (cardData != null && cardData.getEffectiveVideo() != null && cardData.getEffectiveVideo().getStat() != null) {
                    videoId = cardData.getEffectiveVideo().getVideoId();
                    hasNoComment = (cardData.getEffectiveVideo().getStat() == null
                            || cardData.getEffectiveVideo().getStat().getCommentNum() <= 0);
                }
                autoScrollController.setVideo(videoId, hasNoComment);
            }

            // The first batch of comments is loaded only on states 1 and 7, and only when feature
            // four is on.
            if ((viewState == 1 ||
                    viewState == 7) &&
                    PlaybackHelper.isFeatureFourEnabled() && autoScrollController != null) {
                autoScrollController.loadInitial();
            }
        }
        // return root player view for later use
        return playerContainer;
    }


    /**
     * Any running fade is cancelled first so two animators never drive the preview's alpha at
     * once. The new fade takes alpha to 0 over 450 ms, speeding up, and then marks the preview
     * GONE.
     */
    private void startPreviewFadeOut() {
        if (previewImage != null) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            alphaAnimator = ObjectAnimator.ofFloat(previewImage, "alpha", 0f);
            alphaAnimator.setDuration(450);
            alphaAnimator.setInterpolator(new AccelerateInterpolator());
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    previewImage.setVisibility(GONE);
                }
            });
            alphaAnimator.start();
        }
    }

    /**
     * 关闭preview
     */
    private void hidePreview() {
        // Cancelling a fade ends it, which runs its listener and sets GONE. The alpha is then
        // reset to 1 so a later showPreview starts fully opaque.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (previewImage != null) {
            previewImage.setVisibility(GONE);
            previewImage.clearAnimation();
            previewImage.setAlpha(1f);
        }
    }

    private void showPreview() {
        // The cancel must come before setVisibility(VISIBLE): a cancelled fade still runs its end
        // listener, which would hide the preview again.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (previewImage != null) {
            previewImage.clearAnimation();
            previewImage.setVisibility(VISIBLE);
            previewImage.setAlpha(1f);
        }
    }

    /**
     * show / hide loading
     *
     * @param visible
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingImage != null) {
            if (visible && loadingImage.getVisibility() != VISIBLE) {
                // When CommentCache reports a pending flag through consumePending, this show
                // request is skipped and the spinner stays hidden.
                if (CommentCache.getInstance().consumePending()) {
                    Logger.info("FriendsPlayCardViewImpl", "ignore show loading");
                } else {
                    loadingImage.setVisibility(VISIBLE);
                    // The drawable is restarted only if it is not already running, so a show does
                    // not reset a spinner that is turning.
                    if (!loadingDrawable.isRunning()) {
                        loadingDrawable.stop();
                        loadingDrawable.start();
                    }
                }
            } else if (!visible && loadingImage.getVisibility() == VISIBLE) {
                loadingImage.setVisibility(GONE);
                loadingDrawable.stop();
            }
        }
    }

    /**
     * cardData and its effective video must be set. Without user info or stats, the like label
     * is shown and both like and follow appear unselected.
     */
    private void refreshStatusViews() {
        // Both the author info and the stats must be present before the counts and selection
        // states are drawn from the model.
        KdVideoItem data = cardData.getEffectiveVideo();
        if (data.getUserBasic() != null && data.getStat() != null) {
            BbMediaRelation relation = data.getRelation();

            boolean isFriend = relation != null && relation.isFollow();
            subscribeView.setSelected(isFriend);

            int favNum = data.getStat().getFavoriteNum();
            boolean isFavorite = (relation != null && relation.isFavorite());
            supportView.setSelected(isFavorite);

            String favStr = CommonTextUtils.padTwoDigits(Math.max(0, favNum));
            supportView.setText(favStr);
            // This branch sets the final like text. A non-zero count shows padTwoDigits of it, and
            // zero shows the like label, for example 0 likes shows the label, not "00".
            if (data.getStat() != null && (data.getStat().getFavoriteNum() != 0)) {
                String codeStr = CommonTextUtils.padTwoDigits(data.getStat().getFavoriteNum());
                supportView.setText(codeStr);
            } else {
                supportView.setText(R.string.msg_fav);
            }
            supportView.setSelected(isFavorite);

            // The follow button is hidden on the viewer's own videos and shown, with the follow
            // state, on anyone else's.
            if (TitleUtils.isSelf(data)) {
                subscribeView.setVisibility(GONE);
            } else {
                // not myself
                subscribeView.setVisibility(VISIBLE);
                boolean following = (relation != null && relation.isFollow());
                subscribeView.setSelected(following);
            }
            return;
        }

        supportView.setText(R.string.msg_fav);
        supportView.setSelected(false);
        subscribeView.setSelected(false);
    }

    /**
     * Returns early when no video or stat is bound. A count of zero or below shows the comment
     * label, and a positive count is padded.
     */
    private void refreshCommentCount() {
        KdVideoItem item = cardData.getEffectiveVideo();
        if (item == null || item.getStat() == null) {
            return;
        }

        if (item.getStat().getCommentNum() == 0) {
            //no comment
            commentView.setText(R.string.comment);
        } else if (item.getStat().getCommentNum() > 0) {
            //set commentCount
            String commentStr = CommonTextUtils.padTwoDigits(item.getStat().getCommentNum());
            commentView.setText(commentStr);
        } else {
            commentView.setText(R.string.comment);
        }
    }

    private void refreshComments() {
        if (autoScrollController != null) {
            autoScrollController.loadComments();
        }
    }

    /**
     * Adds the comment only when its video id matches the bound video, so comments posted on other
     * cards are ignored.
     */
    public void onCommentAdded(CommentBean commentBean) {
        if (autoScrollController != null && commentBean != null && commentBean.getVideoId() != null
                && (cardData != null && cardData.getEffectiveVideo() != null && TextUtils.equals(commentBean.getVideoId(), cardData.getEffectiveVideo().getVideoId()))) {
            autoScrollController.addComment(commentBean);
        }
    }

    /**
     * Uses the same video-id filter as onCommentAdded, then removes the comment from the scroller.
     */
    public void onCommentUpdated(CommentBean commentBean) {
        if (autoScrollController != null && commentBean != null && commentBean.getVideoId() != null
                && (cardData != null && cardData.getEffectiveVideo() != null && TextUtils.equals(commentBean.getVideoId(), cardData.getEffectiveVideo().getVideoId()))) {
            autoScrollController.removeComment(commentBean);
        }
    }

    @Override
    public boolean isPrepared() {
        return playPrepared;
    }

    @Override
    public void onUpvoteToggled(CommentBean comment, boolean liked) {
        CardEvent cardEvent = new CardEvent(9);
        cardEvent.setArg1(liked ? 1 : 2);
        cardEvent.setComment(comment);
        setPresenter(cardEvent);
    }

    private TextView currentTimeView;
    private TextView durationView;
    private SeekBar seekBar;
    private ProgressBar miniProgressBar;
    private View bottomLayerView;
    private View seekAreaView;
    /**
     * Created on first use in animateMiniProgress and then reused, with only its start and end
     * values changed.
     */
    private ValueAnimator progressAnimator = null;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the time label here. Player updates go through updateSeekProgress,
        // which sets the label itself.
        if (fromUser) {
            currentTimeView.setText(UiUtils.formatTimeMs(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While this is true, onPlayProgressChange stops animating the mini bar. The starting
        // position is kept to work out the drag direction.
        seekTracking = true;
        seekStartProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Event 27 carries the released position in milliseconds for the presenter to seek to.
        CardEvent cardEvent = new CardEvent(27);
        cardEvent.setArg1(seekBar.getProgress());
        setPresenter(cardEvent);
        seekTracking = false;

        // The value -1 is only the initial state before the first drag, because nothing resets it
        // afterwards. The direction is 1 for forward and 0 otherwise, for example 30000 to 45000
        // gives 1, and no movement gives 0.
        if (seekStartProgress >= 0) {
            int statsDragWay = seekBar.getProgress() - seekStartProgress > 0 ? 1 : 0;
            PlayerStatisticsCollector.getInstance().setDragWay(statsDragWay);
        }
    }

    private boolean seekTracking;
    /**
     * Set only in onStartTrackingTouch and read in onStopTrackingTouch.
     */
    private int seekStartProgress = -1;

    private TextView hpShowView;
    private ViewGroup hpShowContainer;

    private void updateSeekProgress(int position) {
        if (seekBar == null) {
            return;
        }

        seekBar.setProgress(position);
        currentTimeView.setText(UiUtils.formatTimeMs(position));
    }

    /**
     * Animates the bar toward one second past the reported position over one second, at a steady
     * rate. For example, with the bar at 4000 and a report of 4000, it runs from 4000 to 5000.
     */
    private void animateMiniProgress(int position) {
        if (miniProgressBar == null) {
            return;
        }

        int targetProgress = position + 1000 /* +1s */;
        if (miniProgressBar.getProgress() == targetProgress) {
            // already in place
            return;
        }

        // A full bar goes back to 0 first, so it starts filling again from the beginning.
        if (miniProgressBar.getProgress() == miniProgressBar.getMax()) {
            // restart from zero once the bar is full
            miniProgressBar.setProgress(0);
        }

        if (progressAnimator == null) {
            // On first use the animation starts from the bar's current value. The listener ignores
            // values that arrive when the animator is not running.
            progressAnimator = ValueAnimator.ofInt(miniProgressBar.getProgress(), targetProgress);
            progressAnimator.setDuration(1000);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!animation.isRunning()) {
                        return;
                    }

                    int progress = (Integer) animation.getAnimatedValue();
                    miniProgressBar.setProgress(progress);
                }
            });
        } else {
            int startPosition = miniProgressBar.getProgress();
            // On reuse, a bar already past the target, for example at 8000 when the target is 3000
            // after a backward seek, restarts from 0 instead of moving backward.
            if (startPosition > targetProgress) {
                startPosition = 0;
            }
            progressAnimator.setIntValues(startPosition, targetProgress);
        }

        progressAnimator.start();
    }

    /**
     * @param manually: toggle favorite by single clicking is false
     */
    private void toggleFavorite(boolean manually) {
        if (!PlaybackHelper.isFeatureOneEnabled()) {
            return;
        }

        if (!checkLoginForLike(true)) {
            return;
        }

        KdVideoItem data = cardData.getEffectiveVideo();
        BbMediaRelation relation = data.getRelation();
        // A missing relation or stat is created on the video item, so the toggle and count always
        // have somewhere to be stored.
        if (relation == null) {
            relation = new BbMediaRelation();
            data.setRelation(relation);
        }
        relation.setFavorite(!relation.isFavorite());
        if (data.getStat() == null) {
            data.setStat(new BbMediaStat());
        }
        // The count moves by one in the direction of the new state. For example, 12 unliked
        // becomes 13 liked, and 1 liked becomes 0, which shows the like label. A negative result
        // is shown as padTwoDigits(0).
        int count = data.getStat().getFavoriteNum() + (relation.isFavorite() ? 1 : -1);
        data.getStat().setFavoriteNum(count);

        supportView.setSelected(relation.isFavorite());
        if (count == 0) {
            supportView.setText(R.string.msg_fav);
        } else {
            String countStr = CommonTextUtils.padTwoDigits(Math.max(0, count));
            supportView.setText(countStr);
        }

        sendEvent(5);

        // The statistics report gives op "1" for a like and "2" for an unlike, along with the
        // page, source, video and content ids.
        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(cardData.getPageDef()));
        param.put("source", String.valueOf(cardData.getEffectiveVideo().getStatisticFromSource()));
        param.put("video_id", cardData.getEffectiveVideo().getVideoId());
        param.put("content_id", cardData.getEffectiveVideo().getContentId());
        param.put("op", relation.isFavorite() ? "1" : "2");

        StatisticsManager.reportFavoriteClick(param, relation.isFavorite(), manually);
    }


    /**
     * Only a null user from ModuleProxy with shouldDisplayLogin true blocks the like. The context
     * is cast to Activity, so the card must be inflated with an Activity context or the cast
     * throws.
     */
    private boolean checkLoginForLike(boolean shouldDisplayLogin) {
        boolean ret = true;
        if (ModuleProxy.getInstance().getUserInfo() == null && shouldDisplayLogin) {
            // 未登录时,弹出登录界面.
            supportView.setSelected(false);
            UserServiceProxy.getInstance().loginFromActivity((Activity) getContext(), 8,
                    "login_from_like", LoginStrategy.LIKE);
            ret = false;
        }

        return ret;
    }

    /**
     * Clears the portrait and cover through ImageLoader, so image loads for a detached card do not
     * keep filling these views.
     */
    @Override
    public void onViewDetached() {
        super.onViewDetached();
        portraitView.setImageDrawable(null);
        ImageLoader.clear(portraitView);
        ImageLoader.clear(previewImage);
    }
}
