/*
 * Adds commenting and video deletion to a list fragment of player cards. A card opens the comment
 * input dialog through showCommentInput, and onSubmit sends the text through CommentPresenter.
 * When there is no user, onSubmit stashes the text and starts login instead; the login event
 * replays it once the fragment is resumed. A successful comment posts a CommentEvent, and its
 * subscriber routes the comment to the visible card with the same video id. EventBus delete and
 * unfavorite events open a confirm dialog, call the API, adjust the cached user statistics and
 * post follow-up events that remove matching list items through the card event handler.
 */
package com.smart.video.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.kg.v1.download.DownloadManager2;
import com.kg.v1.monitor.PlaybackHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.eventindex.CommentEvent;
import video.perfection.com.commonbusiness.eventindex.CountedNameEvent;
import video.perfection.com.commonbusiness.eventindex.DeleteVideoEvent;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.eventindex.VideoDeleteEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.contract.CommentContract;
import video.perfection.com.playermodule.comment.CommentInputDialog;
import video.perfection.com.playermodule.comment2.CommentPresenter;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.player.PlayerController;
import video.perfection.com.playermodule.player.PlayerInfoListener;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardEventHandler;
import video.perfection.com.playermodule.playercard.cardview.AbsFullSquarePlayCardViewItem;
import video.perfection.com.playermodule.playercard.cardview.AbsPlayerCardItemView;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import lab.com.commonview.tip.Tip;

public abstract class AbsCommentCardItemListFragment<Data> extends AbsCardItemSimpleListFragment<Data>
        implements CommentContract.CommentView, CommentInputDialog.CommentInputListener {
    /**
     * The item that a submitted comment belongs to. onPlayerEvent and showCommentInput set it, and
     * onSubmit returns false while it is null.
     */
    protected CardDataItemForPlayer cardDataItem;
    /**
     * The card used as header card, as the non-player-mode current card, and as the source of
     * video ids for cancel and success reports. It is null whenever the last player event's card
     * view was not an AbsPlayerCardItemView.
     */
    protected ICardItemViewForPlayer cardItemView;
    protected PlayerInfoListener player;
    /**
     * Created on first use in showCommentDialog and reused after that. The dismiss and enable-send
     * paths do nothing while it is still null.
     */
    private CommentInputDialog commentDialog;
    /**
     * Told false when the comment dialog opens and true when it is dismissed, with 1 as the second
     * argument both times.
     */
    private ScrollStateListener listener;
    /**
     * Comment text typed while no user was signed in. onSubmit stores it, and
     * restorePendingComment replays it and then clears it.
     */
    private String pendingComment;
    /**
     * Only onSubmit sets this, to true, after a comment request has been started. updatePlayerInfo
     * passes it on to the player listener.
     */
    private boolean commentSent = false;
    /**
     * Set by the login event; read and reset in restorePendingComment, so a stashed comment is
     * replayed at most once per login.
     */
    private boolean loginPending = false;
    /**
     * Created in onCreate, so onSubmit needs onCreate to have run before it.
     */
    private CommentPresenter commentPresenter;
    /**
     * While paused, delete events are ignored and login replay waits for resume.
     */
    private boolean paused;
    /**
     * When non-null, getCurrentPlayCard queries it with command 9 and togglePlayback sends it
     * command 3 to play or 2 otherwise.
     */
    private PlayerController playerControl;
    /**
     * updatePlayerInfo does nothing until a listener has been set here.
     */
    public void setPlayerInfoListener(PlayerInfoListener listener){
        player = listener;
    }
    /**
     * Used by dispatchCommentToCard to search the attached card views.
     */
    public RecyclerView getListView() {
        return mListView;
    }

    @Override
    public void onPlayerEvent(CardDataItemForPlayer data, CardEvent event) {
        cardDataItem = data;
        if (event != null && event.getCardView() instanceof AbsPlayerCardItemView) {
            cardItemView = event.getCardItemView();
        } else {
            cardItemView = null;
        }
    }

    @Override
    public void onCleared() {

    }

    @Override
    protected int getFootViewState() {
        return 0;
    }

    @Subscribe
    public void onLogin(BoolStateEvent event) {
        // 登录成功
        if (UserManager.getInstance().isLoggedIn()) {
            loginPending = true;
            if (!paused) {
                restorePendingComment();
            }
        }
    }

    @Override
    public CardItemView getHeaderCard() {
        // Null until a player card event or showCommentInput supplies a card.
        return cardItemView;
    }

    @Subscribe
    public void onPostCommentEvent(CommentEvent e) {
        CommentBean comment = e != null ? e.getComment() : null;
        dispatchCommentToCard(comment);
    }

    /**
     * Only top-level comments are added, meaning those with an empty reply id or the reply id "0".
     * A comment whose reply id is "57" is skipped. The card must also be a full-square card.
     */
    public void applyComment(CommentBean comment) {
        if (comment == null) {
            return;
        }
        ICardItemViewForPlayer cardView = getCurrentPlayCard();
        if (cardView != null && cardView instanceof AbsFullSquarePlayCardViewItem &&
                (TextUtils.isEmpty(comment.getReplyCmtIdReal()) ||
                        TextUtils.equals(comment.getReplyCmtIdReal(), "0"))) {
            ((AbsFullSquarePlayCardViewItem) cardView).addComment(comment);
        }
    }

    public void dispatchCommentToCard(CommentBean comment) {
        //找到一级评论对应的视频并插入数据
        if (comment == null || comment.getVideoId() == null) {
            return;
        }
        CardItemView targetCard = findCardByVideoId(comment.getVideoId(), getListView());
        if (targetCard != null) {
            targetCard.dispatchAction(14, comment);
        }
    }

    /**
     * Removes the comment only when the current card is a full-square card; any other card leaves
     * it unchanged.
     */
    public void deleteCommentFromCard(CommentBean comment) {
        if (comment == null) {
            return;
        }
        ICardItemViewForPlayer cardView = getCurrentPlayCard();
        if (cardView != null && cardView instanceof AbsFullSquarePlayCardViewItem) {
            ((AbsFullSquarePlayCardViewItem) cardView).removeComment(comment);
        }
    }

    /**
     * Shows the reply in the view right after the current card. For example, if the current card
     * sits at adapter position 4, the view at position 5 gets the reply's comment, but only if it
     * is a full-square card that is laid out.
     */
    public void applyReply(ReplyBean reply) {
        if (reply == null) {
            return;
        }
        ICardItemViewForPlayer c = getCurrentPlayCard();
        if (c != null && c.getView() != null && createLayoutManager() != null) {
            int index = createLayoutManager().getPosition(c.getView()) + 1;
            View nextCard = createLayoutManager().findViewByPosition(index);
            if (nextCard != null && nextCard instanceof AbsFullSquarePlayCardViewItem) {
                ((AbsFullSquarePlayCardViewItem) nextCard).showReplyComment(reply.getComment());
            }
        }
    }

    /**
     * In player mode the card comes from the player controller, and a null or
     * non-AbsPlayerCardItemView answer gives null. Otherwise it is the card remembered in
     * cardItemView.
     */
    protected ICardItemViewForPlayer getCurrentPlayCard() {
        if (isPlayerMode()) {
            if (playerControl != null) {
                Object co = playerControl.simpleCmd(9);
                if (co instanceof AbsPlayerCardItemView) {
                    return (AbsPlayerCardItemView) co;
                }
            }
            return null;
        } else {
            return cardItemView;
        }
    }

    /**
     * Returns false here, so getCurrentPlayCard uses cardItemView unless a subclass overrides
     * this.
     */
    public boolean isPlayerMode() {
        //先默认为非播放器场景
        return false;
    }

    /**
     * Scans the attached children in order and returns the first card whose effective video id
     * equals id, or null if none matches. Every CardItemView child must carry a
     * CardDataItemForPlayer, or the cast fails.
     */
    public CardItemView findCardByVideoId(String id, RecyclerView lv) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            View card = lv.getChildAt(i);
            if (card instanceof CardItemView) {
                CardItemView cv = (CardItemView) card;
                CardDataItemForPlayer item = ((CardDataItemForPlayer) cv.getCardDataItem());
                if (item.getEffectiveVideo() != null
                        && TextUtils.equals(id, item.getEffectiveVideo().getVideoId())) {
                    return cv;
                }
            }
        }
        return null;
    }


    /**
     * Does nothing while playerControl is null.
     */
    protected void togglePlayback(boolean play, int videoIndex) {
        if (playerControl != null) {
            playerControl.simpleCmd(play ? 3 : 2);
        }
    }

    @Subscribe
    public void onDeleteVideo(DeleteVideoEvent deleteEvent) {
        if (deleteEvent != null && getCardAdapter() != null && !paused
                && deleteEvent.getVideoId() != null && getPageDef() == deleteEvent.getPageType()) {
            if (getPageDef() == 10) {
                showUnfavoriteDialog(deleteEvent.getVideoId());
            } else {
                showDeleteVideoDialog(deleteEvent.getVideoId());
            }
        }
    }

    /**
     * Returns the card adapter only when it also implements PlayerCardEventHandler; otherwise it
     * returns null.
     */
    protected PlayerCardEventHandler getCardEventHandler() {
        if (cardAdapter instanceof PlayerCardEventHandler) {
            return (PlayerCardEventHandler) cardAdapter;
        }
        return null;
    }

    @Subscribe
    public void onUgcVideoDeleteConfirmEvent(CountedNameEvent e) {

        if (e != null && dataAdapter != null) {
            String videoId = e.getName();
            if (!TextUtils.isEmpty(videoId)) {
                // Only the first item with a matching video id is handed to onRetryItem, and the
                // loop stops there. After that, an empty data list shows the no-video tip.
                for (CardDataItemForPlayer item : (List<CardDataItemForPlayer>) dataAdapter.getItems()) {
                    if (item != null && item.getVideo() != null
                            && TextUtils.equals(item.getVideo().getVideoId(), videoId)) {
                        getCardEventHandler().onRetryItem(item);
                        if (dataAdapter.getItems().size() == 0) {
                            mTips.showTip(Tips.TipType.NoDataTip_PGC_NO_Video);
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The paused flag makes onDeleteVideo ignore events and makes onLogin defer its replay.
        paused = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // This replays a login that arrived while the fragment was paused.
        if (loginPending) {
            restorePendingComment();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed twice, once as the comment view and once more as the second
        // constructor argument.
        commentPresenter = new CommentPresenter(this, this);
        addPresenter(commentPresenter);
    }

    /**
     * 尝试恢复用户登录前的评论动作
     */
    private void restorePendingComment() {
        //获取未恢复的状态
        if (loginPending) {
            // The stashed text is resubmitted as a normal comment with type 1. If the user is
            // still missing, onSubmit stashes it again and restarts login.
            if (!TextUtils.isEmpty(pendingComment)) {
                onSubmit(pendingComment, 1);
            }

        }
        // Both fields are cleared even when there was nothing to replay, so a later login cannot
        // resend old text.
        loginPending = false;
        pendingComment = null;
    }

    /**
     * Resets the input before dismissing, so the reused dialog does not keep the last text.
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.resetInput();
            commentDialog.dismiss();
        }
    }

    @Override
    public void onCommentChanged(String comment) {
    }

    /**
     * 展示评论输入框
     */
    private void showCommentDialog(CardItemView card) {
        // When PlaybackHelper.canPlayWithoutNetwork() is false, the method returns before the
        // listener is told and before the dialog is shown.
        if (!PlaybackHelper.canPlayWithoutNetwork()) {
            return;
        }
        if (listener != null) {
            listener.onStateChanged(false, 1);
        }
        if (commentDialog == null) {
            commentDialog = new CommentInputDialog(getActivity(), false);
            commentDialog.setListener(this);
            // Listener and dismiss setup happen only once, when the dialog is first created.
            commentDialog.onDismissed(true);
        }
        // The cover URL is set as the reply target and the click is reported only when the card,
        // its item, its effective video and the cover are all present. The dialog opens either
        // way.
        if (card != null && card.getCardDataItem() != null &&
                ((CardDataItemForPlayer) card.getCardDataItem()).getEffectiveVideo() != null &&
                ((CardDataItemForPlayer) card.getCardDataItem()).getEffectiveVideo().getCover() != null) {
            commentDialog.setReplyTarget(
                    ((CardDataItemForPlayer) card.getCardDataItem()).getEffectiveVideo().getCover().getUrl(), null, 1);
            //上报统计
            StatisticsManager.reportCommentItemClick(
                    ((CardDataItemForPlayer) card.getCardDataItem()).getEffectiveVideo(),
                    6);
        }
        commentDialog.show();
        //上报输入框出现
        StatisticsManager.reportEvent("bfpl_pv");
    }

    protected void updatePlayerInfo(CardDataItemForPlayer item) {
        // Nothing is sent while there is no player listener or the item has no effective video.
        // The item itself must be non-null.
        if (player != null) {
            KdVideoItem video = item.getEffectiveVideo();
            if (video != null) {
                String videoId = video.getVideoId();
                String contentId = video.getContentId();
                // A video without a cover is reported with an empty URL.
                String coverUrl = video.getCover() != null ? video.getCover().getUrl() : "";
                String userId = video.getUserId();
                player.onPlayInfoChanged(videoId, contentId, video.getImpressionId(), commentSent, coverUrl, userId, false, null);
            }
        }
    }

    /**
     * Stores the target before opening the dialog, because onSubmit and onDismissed read these
     * fields. The card must implement ICardItemViewForPlayer, or the cast throws.
     */
    protected void showCommentInput(CardDataItemForPlayer data, CardItemView card) {
        cardDataItem = data;
        cardItemView = (ICardItemViewForPlayer) card;
        showCommentDialog(card);
    }

    @Override
    public boolean onSubmit(@NonNull String commentContent, int type) {
        // Who is signed in is taken from ModuleProxy here, while onLogin checks UserManager.
        if (ModuleProxy.getInstance().getUserInfo() == null) {
            dismissCommentDialog();
            UserServiceProxy.getInstance().startLoginWithAccount(
                    getActivity(), "login_from_comment", LoginStrategy.COMMENT);
            pendingComment = commentContent;
            return false;

        }
        if (cardDataItem == null) {
            return false;
        }
        KdVideoItem item = cardDataItem.getEffectiveVideo();
        if (cardDataItem != null && item != null) {
            // The request disposable is handed to addRxDestroy. The presenter reports the outcome
            // through onAddCommentResult.
            addRxDestroy(commentPresenter.addComment(
                    item.getVideoId(), null, null, null, commentContent, 1));
            commentSent = true;
            //上报发送评论
            StatisticsManager.reportEvent("bfpl_ts");
        }
        return true;
    }

    @Override
    public void onDismissed(boolean isPop) {
        if (listener != null) {
            listener.onStateChanged(true, 1);
        }
        ICardItemViewForPlayer card = cardItemView;
        if (card == null || card.getCardDataItem() == null || card.getCardDataItem().getEffectiveVideo() == null) {
            return;
        }
        if (!isPop) {
            StatisticsManager.reportCommentReplyCancel(
                    card.getCardDataItem().getEffectiveVideo().getVideoId(),
                    card.getCardDataItem().getEffectiveVideo().getContentId(),
                    6);
        }
    }


    @Override
    public void onAddCommentResult(@Nullable CommentBean comment, @Nullable String orgUserId, boolean isSuccess, int type) {
        if (getActivity() == null) {
            return;
        }
        if (isSuccess) {
            // 评论成功
            dismissCommentDialog();
            // On success the comment is expected to be non-null; a null comment here would throw.
            comment.setMySelfSend(true);

            applyComment(comment);
            Tip.makeText(getActivity(), R.string.player_add_cmt_sucess).show();
        } else {
            // 评论失败
            if (commentDialog != null) {
                //评论失败，恢复发送按钮状态
                commentDialog.enableSend();
            }
            if (comment != null && !TextUtils.isEmpty(comment.getMsg()))
                Tip.makeText(getActivity(), comment.getMsg()).show();
            else
                Tip.makeText(getActivity(), R.string.player_module_opt_fail).show();
        }
        // Without a remembered card and its video, the method returns here. In that case no
        // CommentEvent is posted and no success is reported, even though the comment was already
        // added above.
        if (isSuccess) {
            ICardItemViewForPlayer card = cardItemView;
            if (card == null) {
                return;
            }
            if (card.getCardDataItem() == null || card.getCardDataItem().getVideo() == null) {
                return;
            }
            // Level 0 or 1 comments are broadcast, and onPostCommentEvent routes them to the
            // visible card with the same video id.
            if (comment != null && (comment.getCommentLevel() == 1 || comment.getCommentLevel() == 0)) {
                // 一级评论
                CommentEvent msg = new CommentEvent(comment);
                EventBus.getDefault().post(msg);
            }
            // A null comment is reported with an empty comment id.
            StatisticsManager.reportCommentSuccess(
                    card.getCardDataItem().getVideo().getVideoId(),
                    card.getCardDataItem().getVideo().getContentId(),
                    comment == null ? "" : comment.getCmtId(), orgUserId, getPageDef()
            );
        }
    }

    /**
     * The listener receives the dialog open and close changes from showCommentDialog and
     * onDismissed.
     */
    public void setListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    /**
     * These CommentView callbacks have empty bodies, so list and option results from the presenter
     * change nothing in this fragment.
     */
    @Override
    public void onNoMoreDataFromServer() {

    }

    @Override
    public void onLoadCommentHeaderOk(CardDataItemForPlayer header) {

    }

    @Override
    public void onLoadCommentOk(List<CardDataItemForPlayer> newItems, String pageToken, boolean hasMoreItems) {

    }

    @Override
    public void onLoadCommentFail() {

    }

    @Override
    public void onCommentOptResult(String commentId, int type, boolean isSuccess) {

    }

    @Override
    public void onDeleteCommentResult(CardDataItemForPlayer item, boolean isSuccess, int type) {

    }

    @Override
    public void onLoadCommentStart(boolean isRefresh, String pageToken, boolean hasHeader) {

    }

    /**
     * 是否为我的视频页面
     */
    private boolean isMyVideoPage() {
        // Returns whether getPageDef() is 6. The delete callbacks use this to close the screen
        // when its last item goes.
        return getPageDef() == 6;
    }

    private void showDeleteVideoDialog(final String videoId) {
        // Confirming calls deleteVideo, and a return code of 1 counts as success. The cancel
        // button only dismisses the dialog.
        DialogUtils.showTipDialog(getActivity(), getString(R.string.pv_delete_my_video),
                getString(R.string.kg_share_delete_video), getString(R.string.kg_down_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Disposable deleteDisposable = ApiServiceManager.getInstance().getApiService().
                                deleteVideo(videoId).
                                compose(RxTransformers.<SimpleResult>forFlowableResult())
                                .compose(RxTransformers.<SimpleResult>flowableSchedulers())
                                .subscribe(
                                        new Consumer<SimpleResult>() {
                                            @Override
                                            public void accept(@io.reactivex.annotations.NonNull SimpleResult result) throws Exception {
                                                if (result != null && result.getReturnCode() == 1) {
                                                    if (getActivity() != null) {
                                                        //视频列表只有后就删除的视频则退出
                                                        if (isMyVideoPage() && dataAdapter.getItemCount() == 1) {
                                                            getActivity().finish();
                                                        }
                                                        DownloadManager2.getInstance()
                                                                .getShortTaskDao()
                                                                .removeTaskById(videoId);
                                                        int videoNum = 0;
                                                        if (UserManager.getInstance().getUserInfo() != null
                                                                && UserManager.getInstance().getUserInfo().getStatistics() != null) {
                                                            // 统计
                                                            videoNum = UserManager.getInstance().getUserInfo().getStatistics().getVideoNumOwn() - 1;
                                                            UserManager.getInstance().getUserInfo().getStatistics().setVideoNumOwn(videoNum < 0 ? 0 : videoNum);
                                                        }
                                                        // onUgcVideoDeleteConfirmEvent picks this up and
                                                        // removes the matching item from the data list.
                                                        EventBus.getDefault().post(new CountedNameEvent(
                                                                videoId,
                                                                getPageDef()
                                                        ));
                                                    }
                                                } else {
                                                    // A response whose return code is not 1 shows the
                                                    // same failure tip as a thrown error.
                                                    if (getActivity() != null) {
                                                        Tip.makeText(getActivity(), R.string.player_delete_mine_video_fail).show();
                                                    }
                                                }
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                                if (getActivity() != null) {
                                                    Tip.makeText(getActivity(), R.string.player_delete_mine_video_fail).show();
                                                }
                                            }
                                        });
                        // This is handed to addRxDestroy like the comment requests.
                        addRxDestroy(deleteDisposable);

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Subscribe
    public void onVideoDisLike(VideoDeleteEvent e) {
        if (getCardEventHandler() != null && e != null && getExtraAdapter() != null) {
            if (e.getVideoId() != null) {
                for (CardDataItemForPlayer item : (List<CardDataItemForPlayer>) getExtraAdapter().getItems()) {
                    if (item != null && item.getVideo() != null
                            && TextUtils.equals(item.getVideo().getVideoId(), e.getVideoId())) {
                        getCardEventHandler().onRetryItem(item);
                        return;
                    }
                }
            }
        }
    }

    private void showUnfavoriteDialog(final String videoId) {
        // The API takes a parameter map whose only key is videoId.
        final Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        DialogUtils.showTipDialog(getActivity(), getString(R.string.str_102013),
                getString(R.string.setting_confirm), getString(R.string.kg_down_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Disposable disposable = ApiServiceManager.getInstance().getApiService().
                                removeFavoriteVideo(params).
                                compose(RxTransformers.<SimpleResult>forFlowableResult())
                                .compose(RxTransformers.<SimpleResult>flowableSchedulers())
                                .subscribe(
                                        new Consumer<SimpleResult>() {
                                            @Override
                                            public void accept(@io.reactivex.annotations.NonNull SimpleResult result) throws Exception {
                                                if (result != null && result.getReturnCode() == 1) {
                                                    if (getActivity() != null) {
                                                        //视频列表只有后就删除的视频则退出
                                                        if (isMyVideoPage() && dataAdapter.getItemCount() == 1) {
                                                            getActivity().finish();
                                                        }
                                                        DownloadManager2.getInstance()
                                                                .getShortTaskDao()
                                                                .removeTaskById(videoId);
                                                        // This stays 0 when there are no cached statistics,
                                                        // so the TopicEvent then carries 0.
                                                        int favoriteNum = 0;
                                                        //统计
                                                        if (UserManager.getInstance().getUserInfo() != null
                                                                && UserManager.getInstance().getUserInfo().getStatistics() != null) {
                                                            // The favorite count drops by one and is clamped at
                                                            // zero. For example, 5 becomes 4 and 0 stays 0.
                                                            favoriteNum = UserManager.getInstance().getUserInfo().getStatistics().getFavoriteNum() - 1;
                                                            UserManager.getInstance().getUserInfo().getStatistics().setFavoriteNum(favoriteNum < 0 ? 0 : favoriteNum);
                                                        }
                                                        // The event carries the video id, this page, false
                                                        // and the new favorite count.
                                                        EventBus.getDefault().post(new TopicEvent(
                                                                videoId,
                                                                getPageDef(),
                                                                false,
                                                                favoriteNum
                                                        ));
                                                    }
                                                } else {
                                                    // A response whose return code is not 1 shows the
                                                    // generic failure tip, the same as a thrown error.
                                                    if (getActivity() != null) {
                                                        Tip.makeText(getActivity(), R.string.player_module_opt_fail).show();

                                                    }
                                                }
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                                if (getActivity() != null) {
                                                    Tip.makeText(getActivity(), R.string.player_module_opt_fail).show();
                                                }
                                            }
                                        });
                        addRxDestroy(disposable);

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
