/*
 * Adds the data and interaction layer to the full-screen card player. It reacts to likes, follows,
 * comments, deletions and login results, and keeps the cards, their data items and the data load
 * strategy in step. EventBus subscribers, registered in onCreateView and unregistered in
 * onDestroyView, find the affected cells by video or user id, update the KdVideoItem relation or
 * stats, and dispatch numbered actions so the cells redraw. Card taps reach the inner
 * CardActionHandler, which calls VideoDetailModel or CommentPresenter; their results come back
 * through the VideoDetailListener and CommentView callbacks, which post further events or roll
 * back local changes on failure. Actions tried while logged out are parked in fields and replayed
 * by onResume or the login event.
 */
package video.perfection.com.playermodule.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.plugin.PluginApi;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.statistics.InteractionStatistics;
import com.kg.v1.util.AppContext;
import lab.com.commonview.tip.Tip;
import lab.com.commonview.utils.ActivityUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.CollectionUtils;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.reward.ShareConfigManager;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.CommentEvent;
import video.perfection.com.commonbusiness.eventindex.CommentLikeEvent;
import video.perfection.com.commonbusiness.eventindex.CountedNameEvent;
import video.perfection.com.commonbusiness.eventindex.DeleteVideoEvent;
import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.StringEvent;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.eventindex.VideoDeleteEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.MediaHeel;
import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.v1.BaseTitleNav;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment.CommentInputDialog;
import video.perfection.com.playermodule.comment2.CommentPresenter;
import video.perfection.com.playermodule.comment2.DataLoadStrategy;
import video.perfection.com.playermodule.contract.CommentContract;
import video.perfection.com.playermodule.e.ActivityStack;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.detail.VideoDetailModel;
import video.perfection.com.playermodule.model.VideoDetail;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.cardview.AbsPlayerCardItemView;
import video.perfection.com.playermodule.view.VideoDislikeMoreDialog;

/**
 * 描述：实现全屏播放-数据处理等逻辑
 */

@SuppressWarnings("unchecked")
public abstract class AbsSquareDataFragment<T extends BaseTitleNav> extends AbsSquarePlayFragment<T>
        implements CommentContract.CommentView,
        VideoDetailModel.VideoDetailListener {
    /**
     * Bundle key under which onSaveInstanceState stores pageData as a Serializable; onCreateView
     * reads it back only when pageData is still null.
     */
    private static final String KEY_PAGE_DATA = "savekeyforPageData";
    /**
     * 保存navId的key
     */
    private static final String KEY_NAV_ID = "savekeyforNavId";
    protected static final int MODE_REFRESH = 1;
    protected static final int MODE_LOAD_MORE = 2;
    protected static final int MODE_RETRY = 3;
    /**
     * 点赞，关注，评论
     */
    protected VideoDetailModel detailModel;
    /**
     * 评论
     */
    private CommentPresenter commentPresenter;
    /**
     * 评论输入框
     */
    private CommentInputDialog commentDialog;
    /**
     * 点击评论
     */
    private CardDataItemForPlayer commentTargetPlayer;
    /**
     * Receives the bound card's ids, cover url, user id and the comment-sent flag from
     * onCardBound; it is set through setPlayerInfoListener and may stay null, so every use checks
     * it.
     */
    protected PlayerInfoListener playerInfoListener;
    /**
     * 登录前操作的Cell位置，登录后定位Cell刷新
     */
    private int pendingCardIndex = -1;
    /**
     * 不喜欢
     */
    private DislikeMoreListener dislikeListener;
    /**
     * Tab page data, kept across recreation through the saved state bundle.
     */
    protected T pageData;
    protected boolean isLoadingData = false;
    /**
     * Set to true by the login and follow handlers on page 19 so the page reloads later; nothing
     * in this class resets it.
     */
    protected boolean needRefresh = false;
    protected boolean isDataLoaded = false;

    /**
     * 登录前的评论缓存
     */
    private String pendingComment;
    /**
     * 是否刚登录
     */
    private boolean pendingLoginRefresh = false;
    /**
     * 登录前关注的用户id
     */
    private String pendingFollowUserId = null;
    /**
     * 数据请求相关
     */
    protected DataLoadStrategy dataLoadStrategy;
    /**
     * 是否已发表评论
     */
    private boolean commentSent = false;
    /**
     * tab标签
     */
    protected String navId = "";
    /**
     * 处理cell行为
     */
    private CardActionHandler cardEventHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed as both arguments, and addPresenter receives the presenter so it
        // is held with the fragment's other presenters.
        commentPresenter = new CommentPresenter(this, this);
        addPresenter(commentPresenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //详情接口
        if (detailModel == null) {
            // The model survives view recreation; only its listener is reattached each time the
            // view is built.
            detailModel = new VideoDetailModel();
        }
        detailModel.setListener(this);
        //不喜欢
        if (dislikeListener == null) {
            dislikeListener = new DislikeMoreListener();
        }
        //tab标签 页面数据
        if (savedInstanceState != null) {
            // navId falls back to its current value when the key is absent. pageData is restored
            // only if none was set before, so data already supplied to the fragment takes
            // precedence over the saved copy.
            navId = savedInstanceState.getString(KEY_NAV_ID, navId);
            if (pageData == null) {
                pageData = (T) savedInstanceState.getSerializable(KEY_PAGE_DATA);
            }
        }
        // Registration here pairs with unregister in onDestroyView; EventBus throws when the same
        // subscriber registers twice, so both calls must stay in matching view lifecycle
        // callbacks.
        EventBus.getDefault().register(this);
        // The base view is built only after the model, the dislike listener and any restored data
        // are ready.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //登录前的评论、关注，返回页面后重新处理
        resumePendingComment();
        // Comment replay runs before follow replay; resumePendingComment also clears
        // pendingLoginRefresh, which onLoginEvent reads.
        resumePendingFollow();
    }

    @Override
    public void onDestroyView() {
        // The comment dialog is closed with the view so it does not stay on screen after the view
        // is gone.
        super.onDestroyView();
        //销毁评论布局
        dismissCommentDialog();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@io.reactivex.annotations.NonNull Bundle outState) {
        // navId is always saved, pageData only when it is non-null; super runs last with the same
        // bundle.
        outState.putString(KEY_NAV_ID, navId);
        if (pageData != null) {
            outState.putSerializable(KEY_PAGE_DATA, pageData);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setPlayerInfoListener(PlayerInfoListener listener) {
        // Stores the host's listener; onCardBound reports to it every time a card is bound.
        this.playerInfoListener = listener;
    }

    /**
     * 登录
     */
    @Subscribe
    public void onLoginEvent(BoolStateEvent loginEvent) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "onLoginEvent " + loginEvent);
        }
        // Only a successful login (state true) is handled; a false state does nothing.
        if (loginEvent.getState()) {
            //标记已登录
            pendingLoginRefresh = true;
            //评论
            if (!isPaused) {
                // When the page is paused the comment is not sent here; the flag set above
                // survives until onResume calls resumePendingComment.
                resumePendingComment();
            }
            //刷新登录前操作的Cell
            if (pendingCardIndex >= 0) {
                // The cell touched before login (recorded by onCountChanged or onGroupClick)
                // receives action 9, and the index is reset to -1 so that cell is refreshed only
                // once.
                AbsPlayerCardItemView cell = getCardViewAt(pendingCardIndex);
                if (cell != null) {
                    cell.dispatchAction(9);
                }

                pendingCardIndex = -1;
            }
            //钱包状态
            AbsPlayerCardItemView view = getCardViewAt(0);
            // The wallet flag is set on the video at adapter position 0 and action 16 redraws it,
            // only when sharing is enabled and that cell is on screen.
            if (view != null && ShareConfigManager.getInstance().shouldShowShare()) {
                view.getCardDataItem().getEffectiveVideo().isWallet = true;
                view.dispatchAction(16);
            }
            //并更新页面数据
            if (UserServiceProxy.getInstance().getListeners() != null && !UserServiceProxy.getInstance().getListeners().isEmpty()) {
                // Matches are collected in a separate list and removed after the loop, because
                // removing from the list during the for-each loop can throw
                // ConcurrentModificationException.
                List<UserServiceProxy.RequestOptions> peddingActions = null;
                List<UserServiceProxy.RequestOptions> listeners = UserServiceProxy.getInstance().getListeners();
                for (UserServiceProxy.RequestOptions action : listeners) {
                    // An action applies only if it was recorded for this page. When its position
                    // is above 0, it must also carry this tab's navId. Its requestCode is used as
                    // the adapter position and its actionCode as the action sent to that cell.
                    if (action.pageDef != usedInWhichPage) {
                        continue;
                    }
                    // E.g. an option with position 3 and payload "tabA" is skipped unless navId is
                    // "tabA"; an option with position 0 applies whatever navId is.
                    if (action.position > 0 && !action.payload.equals(navId)) {
                        continue;
                    }
                    if (peddingActions == null) {
                        peddingActions = new ArrayList<>();
                    }
                    AbsPlayerCardItemView cell = getCardViewAt(action.requestCode);
                    // selected marks an option as handled. An option whose cell is off screen
                    // (null) is not marked and stays in the list for a later login event.
                    if (cell != null && !action.selected) {
                        cell.dispatchAction(action.actionCode);
                        action.selected = true;
                        peddingActions.add(action);
                    }
                }

                if (peddingActions != null) {
                    for (UserServiceProxy.RequestOptions action : peddingActions) {
                        listeners.remove(action);
                    }
                }
            }

            // On page 19 the page is flagged for reload when the strategy reports a different
            // user, or else when the just-logged-in flag is still set. If the page was not paused,
            // resumePendingComment above has already cleared that flag, so only a user change
            // triggers the reload.
            if (getPageDef() == 19) {
                if (dataLoadStrategy != null && dataLoadStrategy.isUserChanged()) {
                    needRefresh = true;
                } else if (pendingLoginRefresh) {
                    pendingLoginRefresh = false;
                    needRefresh = true;
                }
            }
        }
    }

    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "FollowEvent " + event);
        }
        // A follow change received while page 19 is in the background marks it for reload on
        // return.
        if (usedInWhichPage == 19 && isPaused) {
            needRefresh = true;
        }

        if (recyclerAdapter != null) {
            if (cardAdapter != null) {
                // Every data item whose author matches the followed user id is updated, including
                // items with no cell on screen, and each is saved through the data load strategy.
                for (CardDataItemForPlayer item : cardAdapter.getItems()) {
                    if (item.getEffectiveVideo() == null
                            || item.getEffectiveVideo().getUserBasic() == null) {
                        continue;
                    }
                    if (TextUtils.equals(event.getUserId(), item.getEffectiveVideo().getUserBasic().getUserId())) {
                        item.getEffectiveVideo().getRelation().setFollow(event.isFollowed());
                        notifyPlayerChanged(item);
                    }
                }
            }
            //通知
            List<CardItemView> matchedCells = findCardsByUserId(event.getUserId());//返回推荐流/播放页中操作用户的Cell
            // The cells on screen for that user are then updated and redrawn with action 2; a null
            // result ends the handler.
            if (matchedCells == null) {
                return;
            }
            for (CardItemView cell : matchedCells) {
                try {
                    ((CardDataItemForPlayer) cell.getCardDataItem()).getEffectiveVideo().getRelation().setFollow(event.isFollowed());
                    cell.dispatchAction(2);
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * 喜欢/不喜欢
     */
    @Subscribe
    public void onFavoriteEvent(TopicEvent event) {
        // Applies a like change made elsewhere: topic carries the video id and checked the new
        // state.
        if (event != null) {
            String videoId = event.topic;
            if (!TextUtils.isEmpty(videoId)) {
                CardItemView targetCell = findCardByVideoId(videoId, mSquareRecyclerView);
                if (targetCell != null) {
                    // Only a cell currently present in the square recycler view is updated; a
                    // video with no cell is ignored.
                    CardDataItemForPlayer itemForPlayer = (CardDataItemForPlayer) targetCell.getCardDataItem();
                    if (itemForPlayer.getEffectiveVideo() == null
                            || itemForPlayer.getEffectiveVideo().getRelation() == null) {
                        return;
                    }
                    BbMediaRelation rs = itemForPlayer.getEffectiveVideo().getRelation();
                    // Count and flag change only when the event's state differs from the cell's,
                    // so repeating the same event leaves the count alone. E.g. favoriteNum 10, not
                    // liked, checked true gives 11 and liked.
                    if (event.checked != rs.isFavorite()) {
                        int favoriteNum = itemForPlayer.getEffectiveVideo().getStat().getFavoriteNum();
                        favoriteNum += (event.checked ? 1 : -1);
                        itemForPlayer.getEffectiveVideo().getStat().setFavoriteNum(favoriteNum);
                        rs.setFavorite(event.checked);
                        targetCell.dispatchAction(2);
                    }
                    //刷新显示
                    notifyPlayerChanged(itemForPlayer);
                }
            }
        }
    }

    /**
     * 删除视频
     */
    @Subscribe
    public void onVideoDeleteClickEvent(DeleteVideoEvent deleteVideoEvent) {
        // Runs only while the page is visible and only when the playing card's source page type
        // equals the event's page type; the video id from the event then goes to onDislikeItem,
        // which asks for confirmation.
        if (deleteVideoEvent != null
                && dislikeListener != null
                && !isPaused
                && getPlayingCardView() != null
                && getPlayingCardView().getCardDataItem() != null
                && getPlayingCardView().getCardDataItem().getEffectiveVideo() != null
                && deleteVideoEvent.getVideoId() != null
                && getPlayingCardView().getCardDataItem().getEffectiveVideo().getStatisticFromSource() == deleteVideoEvent.getPageType()) {
            dislikeListener.onDislikeItem(deleteVideoEvent.getVideoId());
        }
    }

    /**
     * 移除不感兴趣的视频
     */
    @Subscribe
    public void onVideoDisLike(VideoDeleteEvent deleteVideoEvent) {
        if (deleteVideoEvent != null) {
            // If the removed video is the one playing, setPageIndex(5) is called before its card
            // is removed.
            if (!TextUtils.isEmpty(getCurrentPlayVideoId()) && TextUtils.equals(deleteVideoEvent.getVideoId(), getCurrentPlayVideoId())) {
                setPageIndex(5);
            }
            if (cardEventHandler != null) {
                if (deleteVideoEvent != null && cardAdapter != null && deleteVideoEvent.getVideoId() != null) {
                    List<CardDataItemForPlayer> datas = cardAdapter.getItems();
                    // Only the first card with a matching video id is removed, and the loop stops
                    // right after the removal so no further iteration runs over a list that may
                    // have just changed.
                    for (CardDataItemForPlayer d : datas) {
                        if (d != null && d.getVideo() != null && TextUtils.equals(d.getVideo().getVideoId(), deleteVideoEvent.getVideoId())) {
                            cardEventHandler.removeCard(d);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCardDelete(StringEvent event) {
        // Same removal as onVideoDisLike, matched on the ad id carried in the event's content;
        // delivered on the main thread because it changes the adapter.
        if (cardEventHandler != null) {
            if (event != null && cardAdapter != null && event.getContent() != null) {
                List<CardDataItemForPlayer> datas = cardAdapter.getItems();
                for (CardDataItemForPlayer d : datas) {
                    if (d != null && d.getAdInfo() != null && d.getAdInfo().getId() != null && d.getAdInfo().getId().equals(event.getContent())) {
                        cardEventHandler.removeCard(d);
                        break;
                    }
                }
            }
        }
    }

    /***
     * 发表评论后，插入这条评论到对应视频详情cell底部
     **/
    @Subscribe
    public void onPostCommentEvent(CommentEvent analyticsEvent) {
        // With a null event or comment the lookup is skipped and cell stays null, so nothing
        // happens.
        CommentBean comment = (analyticsEvent != null ? analyticsEvent.getComment() : null);
        CardItemView cell = (comment != null ? findCardByVideoId(comment.getVideoId(), mSquareRecyclerView)
                : null);
        if (cell != null) {
            // The comment is marked as sent by this user before action 14 inserts it into the
            // cell; the item is then saved through the data load strategy.
            comment.setMySelfSend(true);
            cell.dispatchAction(14, comment);
            notifyPlayerChanged((CardDataItemForPlayer) cell.getCardDataItem());
        }
    }

    /**
     * 关注等特殊操作登录视图处理，并确认本次操作的CardIndex，进行自动刷新处理
     */
    private void resumePendingFollow() {
        //当登录后，自动刷新
        if (UserManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(pendingFollowUserId)) {
            // When logged in and that user's cells are still on screen, the playing cell gets
            // action 9 to refresh its follow state. The pending id is cleared in both branches, so
            // it is replayed at most once.
            if (PlaybackHelper.canPlayWithoutNetwork() && !CollectionUtils.isEmpty(findCardsByUserId(pendingFollowUserId))) {
                AbsPlayerCardItemView playingCell = getPlayingCardView();
                if (playingCell != null) {
                    playingCell.dispatchAction(9);
                }
            }
            pendingFollowUserId = null;
        } else {
            pendingFollowUserId = null;
        }
    }

    /**
     * 普评登录视图处理，并确认本次操作的CardIndex，进行自动刷新处理
     */
    private void resumePendingComment() {
        // A comment typed while logged out is sent only after the login event set
        // pendingLoginRefresh; needLogin is false so it cannot start another login. Both fields
        // are cleared even when nothing was sent.
        if (pendingLoginRefresh && !TextUtils.isEmpty(pendingComment)) {
            sendCommentIfLoggedIn(false, pendingComment);
        }
        pendingLoginRefresh = false;
        pendingComment = null;
    }

    /***
     * 构造处理cell行为的实例
     */
    @Override
    protected CardEventListener<CardDataItemForPlayer, CardEvent> createCardFactory() {
        // Created once and reused, so the base class and the removal handlers here work on the
        // same handler; onVideoDisLike and onAdCardDelete do nothing while it is null.
        if (cardEventHandler == null) {
            cardEventHandler = new CardActionHandler(getActivity());
        }
        return cardEventHandler;
    }


    /**
     * 普评的弹窗
     */
    private void showCommentDialog() {
        // Nothing opens while canPlayWithoutNetwork returns false.
        if (!PlaybackHelper.canPlayWithoutNetwork()) {
            return;
        }
        // sendPlayerCommand(false, 1) here pairs with sendPlayerCommand(true, 1) in
        // CommentActionListener.onDismissed.
        sendPlayerCommand(false, 1);
        // The dialog is built once and reused; it closes itself after a send, and
        // dismissCommentDialog clears its text.
        if (commentDialog == null) {
            commentDialog = new CommentInputDialog(getActivity(), false);
            commentDialog.setListener(new CommentActionListener());
            commentDialog.setDismissOnSend(true);
        }
        CardItemView playingCell = getPlayingCardView();
        if (playingCell != null && playingCell.getCardDataItem() != null
                && ((CardDataItemForPlayer) playingCell.getCardDataItem()).getEffectiveVideo() != null
                && ((CardDataItemForPlayer) playingCell.getCardDataItem()).getEffectiveVideo().getCover() != null) {
            // The playing card's cover url becomes the reply target; without a cover both this
            // call and the click report are skipped, but the dialog still shows.
            commentDialog.setReplyTarget(((CardDataItemForPlayer) playingCell.getCardDataItem()).getEffectiveVideo().getCover().getUrl(), null, 1);
            StatisticsManager.reportCommentClick(((CardDataItemForPlayer) playingCell.getCardDataItem()).getEffectiveVideo().getVideoId(), ((CardDataItemForPlayer) playingCell.getCardDataItem()).getEffectiveVideo().getContentId(), 6);
        }
        commentDialog.show();
        //统计
        StatisticsManager.reportEvent("bfpl_pv");
    }

    /**
     * 清除弹窗视觉
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            // Input is cleared before dismissing so the next opening starts empty.
            commentDialog.resetInput();
            commentDialog.dismiss();
        }
    }

    /**
     * 评论回调
     */
    @Override
    public void onLoadCommentStart(boolean userInvoked, String footer, boolean isLoadMore) {
    }

    @Override
    public void onLoadCommentOk(List<CardDataItemForPlayer> items, String footer, boolean has_more) {
    }

    @Override
    public void onLoadCommentHeaderOk(CardDataItemForPlayer header) {
    }

    @Override
    public void onGetHotComment(String videoId, List<CommentBean> hotCommentBeanList) {
    }

    @Override
    public void onLoadCommentFail() {
    }

    @Override
    public void onNoMoreDataFromServer() {
    }

    @Override
    public void onAddCommentResult(@Nullable CommentBean comment, @Nullable String originInfo, boolean success, int statusCode) {
        // The result can arrive after the fragment is detached; the Activity is needed for the
        // tips below.
        if (getActivity() == null) {
            return;
        }
        if (success) {
            // On success the dialog closes, action 14 inserts the comment into the cell of its
            // video, and the onCommentAdded hook runs, before the success tip.
            dismissCommentDialog();
            insertCommentIntoCard(comment);
            comment.setMySelfSend(true);//自己评论 标记心形
            onCommentAdded(comment);
            Tip.makeText(getActivity(), R.string.player_add_cmt_sucess).show();
        } else {
            if (commentDialog != null) {
                // On failure the send button is re-enabled so the user can retry; the server's
                // message is shown when present, otherwise a generic failure text.
                commentDialog.enableSend();
            }
            if (null != comment && !TextUtils.isEmpty(comment.getMsg())) {
                Tip.makeText(getActivity(), comment.getMsg()).show();
            } else {
                Tip.makeText(getActivity(), R.string.player_module_opt_fail).show();
            }
        }
        if (success) {
            // The success report uses the playing card's video and content ids and an empty
            // comment id when comment is null.
            AbsPlayerCardItemView playingCell = getPlayingCardView();
            if (playingCell != null && playingCell.getCardDataItem() != null
                    && playingCell.getCardDataItem().getVideo() != null) {
                StatisticsManager.reportCommentSuccess(playingCell.getCardDataItem().getVideo().getVideoId(),
                        playingCell.getCardDataItem().getVideo().getContentId(),
                        comment == null ? "" : comment.getCmtId(),
                        originInfo,
                        6);
            }
        }
    }

    /**
     * Left empty here; a subclass may override it.
     */
    public void onReplyAdded(ReplyBean reply) {
    }

    @Override
    public void onCommentOptResult(String cmtId, int replyType, boolean success) {

    }

    public void onCommentRemoved(CommentBean comment) {

    }

    @Override
    public void onDeleteCommentResult(CardDataItemForPlayer item, boolean success, int replyType) {
    }

    /**
     * Finds the cell by the comment's video id in the square recycler view and dispatches action
     * 14 with the comment; a null comment, a null video id or a cell that is not on screen does
     * nothing.
     */
    public void insertCommentIntoCard(CommentBean comment) {
        if (comment == null || comment.getVideoId() == null) {
            return;
        }
        CardItemView additionalCell = findCardByVideoId(comment.getVideoId(), mSquareRecyclerView);
        if (additionalCell != null) {
            additionalCell.dispatchAction(14, comment);
        }
    }

    /**
     * 评论发表成功
     */
    public void onCommentAdded(CommentBean comment) {

    }

    /**
     * 评论
     *
     * @param needLogin 是否需要登录
     * @param content   评论内容
     */
    private boolean sendCommentIfLoggedIn(boolean needLogin, String content) {
        // Login is checked through ModuleProxy's user info. When it is missing, the dialog closes,
        // login starts and the text is parked in pendingComment for resumePendingComment; false
        // goes back to the caller.
        if (needLogin && ModuleProxy.getInstance().getUserInfo() == null) {
            dismissCommentDialog();
            UserServiceProxy.getInstance().startLoginWithAccount(getActivity(), "login_from_comment", LoginStrategy.COMMENT);
            pendingComment = content;
            return false;
        }
        // commentTargetPlayer is set by onGroupShown before the dialog opens; without it nothing
        // is sent.
        if (commentTargetPlayer == null) {
            return false;
        }
        KdVideoItem video = commentTargetPlayer.getEffectiveVideo();
        if (commentTargetPlayer != null && video != null) {
            // Only the video id, the text and type 1 are passed; the subscription is handed to
            // addRxDestroy.
            addRxDestroy(commentPresenter.addComment(
                    video.getVideoId(),
                    null,
                    null,
                    null,
                    content, 1));
            // commentSent is passed to playerInfoListener on every later bind; this class never
            // resets it.
            commentSent = true;
            //统计
            StatisticsManager.reportEvent("bfpl_ts");
        }
        return true;
    }

    /**
     * 添加评论
     */
    private class CommentActionListener implements CommentInputDialog.CommentInputListener {

        @Override
        public boolean onSubmit(@NonNull String comment, int type) {
            // Submissions from the dialog always go through the login check.
            return sendCommentIfLoggedIn(true, comment);
        }

        @Override
        public void onDismissed(boolean cancel) {
            //弹出评论框回调
            sendPlayerCommand(true, 1);
            // The close statistic is reported only when cancel is false, using the playing card's
            // ids.
            AbsPlayerCardItemView c = getPlayingCardView();
            if (c != null && c.getCardDataItem() != null && c.getCardDataItem().getEffectiveVideo() != null) {
                //关闭评论框统计
                if (!cancel) {
                    StatisticsManager.reportCommentReplyCancel(c.getCardDataItem().getEffectiveVideo().getVideoId(),
                            c.getCardDataItem().getEffectiveVideo().getContentId(), 6);
                }
            }
        }

        @Override
        public void onCleared() {
        }

        @Override
        public void onCommentChanged(String comment) {
        }
    }

    /**
     * 点赞/评论/关注
     */
    private class CardActionHandler extends PlayCardAdapter {
        CardActionHandler(Activity act) {
            super(act);
        }

        @Override
        public void onCountChanged(int count) {
            // The count passed in is stored as the index of the cell touched before login;
            // onLoginEvent later refreshes that cell with action 9.
            pendingCardIndex = count;//登录前的点赞操作
        }

        @Override
        protected void onItemLongClick(CardDataItemForPlayer item) {
            // A long press on an item leaves the page through exitPage.
            exitPage();//退出全屏
        }

        @Override
        protected void onItemClick(CardDataItemForPlayer item) {
            // A tap opens the share dialog built from the item's video and this page's id, then
            // reports it.
            if (item == null) {
                return;
            }
            //分享
            ShareBean source = ShareBean.translateFromPerfectVideo(item.getEffectiveVideo(), usedInWhichPage);
            UserServiceProxy.getInstance().showShareDialog(getActivity(), source);
            //分享统计
            HashMap<String, String> map = new HashMap<>();
            map.put("page", String.valueOf(usedInWhichPage));
            map.put("source", String.valueOf(item.getEffectiveVideo().getStatisticFromSource()));
            map.put("video_id", item.getEffectiveVideo().getVideoId());
            // show_on_top is "0" for a selected item and "1" otherwise.
            map.put("show_on_top", item.isSelected() ? "0" : "1");
            StatisticsManager.reportEventMap("share_click_btn", map);
        }

        @Override
        protected void onGroupShown(CardDataItemForPlayer item, CardItemView cell) {
            //点评论
            commentTargetPlayer = item;
            // The tapped item becomes the comment target before the dialog opens, so
            // sendCommentIfLoggedIn posts to this item.
            showCommentDialog();
        }

        @Override
        protected void onCardBound(CardDataItemForPlayer item) {
            //通知播放信息
            if (playerInfoListener != null) {
                // Reports the bound card's ids, cover url (empty when there is no cover) and user
                // id to the host, together with commentSent.
                KdVideoItem kdItem = item.getEffectiveVideo();
                if (kdItem != null) {
                    String videoId = kdItem.getVideoId();
                    String conteId = kdItem.getContentId();
                    String imgUrl = "";
                    if (kdItem.getCover() != null) {
                        imgUrl = kdItem.getCover().getUrl();
                    }
                    String userId = kdItem.getUserId();
                    playerInfoListener.onPlayInfoChanged(videoId,
                            conteId, kdItem.getImpressionId(), commentSent, imgUrl, userId, false, null);
                }
            }
        }

        @Override
        protected void onGroupLongClick(CardDataItemForPlayer item, CardItemView cell) {
            //喜欢
            KdVideoItem kdVideoItem = item.getEffectiveVideo();
            // Chooses between the model's unmarkFavorite and markFavorite by the relation's
            // current flag; a missing user id is sent as an empty string. The relation's favourite
            // flag is then handed to InteractionStatistics.
            if (kdVideoItem == null || kdVideoItem.getRelation() == null) {
                return;
            }
            BbMediaRelation rs = kdVideoItem.getRelation();
            if (rs != null && !rs.isFavorite()) {
                Disposable disposable = detailModel.unmarkFavorite(item.getEffectiveVideo().getVideoId(), item.getEffectiveVideo().getUserBasic() != null && item.getEffectiveVideo().getUserBasic().getUserId() != null ? item.getEffectiveVideo().getUserBasic().getUserId() : "");
                addRxDestroy(disposable);
            } else {
                Disposable disposable = detailModel.markFavorite(item.getEffectiveVideo().getVideoId(), item.getEffectiveVideo().getUserBasic() != null && item.getEffectiveVideo().getUserBasic().getUserId() != null ? item.getEffectiveVideo().getUserBasic().getUserId() : "");
                addRxDestroy(disposable);
            }
            //把状态传给下面页面
            InteractionStatistics.getInstance().setFavorited((rs == null || rs.isFavorite()));
        }

        @Override
        protected void onGroupClick(CardDataItemForPlayer item, CardItemView cell) {
            //关注
            if (item == null || item.getEffectiveVideo() == null) {
                return;
            }
            // When canPlayWithoutNetwork returns false, only the local relation flag is toggled
            // and no request is made.
            if (!PlaybackHelper.canPlayWithoutNetwork()) {
                if (item.getEffectiveVideo().getRelation() != null) {
                    item.getEffectiveVideo().getRelation().toggleFollow();
                }
            } else {
                // Logged out: the flag is toggled locally, the card's selected index is recorded
                // for the refresh after login, and login is started.
                if (!UserManager.getInstance().isLoggedIn() && getActivity() != null) {
                    if (item.getEffectiveVideo().getRelation() != null) {
                        item.getEffectiveVideo().getRelation().toggleFollow();
                    }
                    pendingCardIndex = item.getSelectedIndex();
                    UserServiceProxy.getInstance().startLoginWithAccount(getActivity(), "login_from_follow", LoginStrategy.FOLLOW_TAB);
                } else {
                    BbMediaRelation rs = item.getEffectiveVideo().getRelation();
                    if (item != null && item.getEffectiveVideo() != null && rs != null) {
                        StatisticsManager.reportSubscribed(item.getEffectiveVideo().getUserId(), item.getEffectiveVideo().getStatisticFromSource(), rs.isFollow());
                    }

                    // Logged in: unfollow or follow is chosen from the relation flag, and the
                    // subscription is handed to addRxDestroy; onFollow then handles success or
                    // reverts the flag on failure.
                    if (rs != null && !rs.isFollow()) {
                        Disposable disposable = detailModel.unfollow(item.getEffectiveVideo().getUserId());
                        addRxDestroy(disposable);
                    } else {
                        Disposable disposable = detailModel.follow(item.getEffectiveVideo().getUserId());
                        addRxDestroy(disposable);
                    }
                    //把状态传给下面页面
                    InteractionStatistics.getInstance().setSubscribed((rs == null || rs.isFollow()));
                }
            }
        }

        @Override
        protected void loginFromFollow(CardDataItemForPlayer item) {
            // Besides the base behaviour, stores the author's user id so resumePendingFollow can
            // refresh the playing cell once the user is back and logged in.
            super.loginFromFollow(item);
            if (item != null) {
                KdVideoItem kdItem = item.getEffectiveVideo();
                if (kdItem == null || kdItem.getUserBasic() == null) {
                    return;
                }
                pendingFollowUserId = kdItem.getUserBasic().getUserId();
            }
        }

        public void removeCard(CardDataItemForPlayer item) {
            // On an auto-play page, removing the last card finishes the activity.
            cardAdapter.remove(item);
            if (isAutoPlayPage() && cardAdapter.getItemCount() == 0) {
                getActivity().finish();
            }
        }

        @Override
        protected void onRefresh() {
            //统计
            StatisticsManager.reportEvent("push_page_jump");
            // The current activity is handed to ModuleProxy after the statistic is reported.
            ModuleProxy.getInstance().addActivity(getActivity());
        }

        @Override
        protected void onCommentAction(CommentBean comment, int type) {
            // Needs both a video id and a comment id; otherwise no request is made and no event is
            // posted.
            if (commentPresenter == null || comment == null || TextUtils.isEmpty(comment.getVideoId()) || TextUtils.isEmpty(comment.getCmtId())) {
                return;
            }
            Disposable disposable = commentPresenter.replyComment(comment.getVideoId(), comment, type);
            addRxDestroy(disposable);
            //通知评论点赞
            EventBus.getDefault().post(new CommentLikeEvent(comment.getCmtId(), type));
        }

        @Override
        public void onReport(CardDataItemForPlayer item) {
            // Requires the video's MediaHeel. Its music id, title and download url are put into
            // the parameters, with null title or url sent as empty strings, and plugin page 1
            // opens; nothing opens if the plugin service is not registered.
            if (item == null || item.getEffectiveVideo() == null || item.getEffectiveVideo().getMediaHeel() == null) {
                return;
            }
            MediaHeel mediaHeel = item.getEffectiveVideo().getMediaHeel();
            VideoDetail videoDetail = new VideoDetail();
            videoDetail.musicId = mediaHeel.getHeelId();
            videoDetail.audio = mediaHeel.getMusicUrl();
            videoDetail.duration = mediaHeel.getMusicDuration();
            videoDetail.cover = mediaHeel.getMusicCover();
            videoDetail.title = mediaHeel.getMusicName();
            PluginApi mPluginApi = (PluginApi) ComponentRegistry.getInstance().getService("component.bobo.plugin.load");
            if (mPluginApi == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("musicID", mediaHeel.getHeelId());
            params.put("source", String.valueOf(0));
            String musicName = mediaHeel.getMusicName();
            String url = mediaHeel.getMusicUrl();
            params.put("musicTitle", musicName == null ? "" : musicName);
            params.put("musicDownloadUrl", url == null ? "" : url);
            mPluginApi.openPageQuietly(getActivity(), 1, params);
        }
    }

    /**
     * 刷新数据
     */
    private void notifyPlayerChanged(CardDataItemForPlayer item) {
        // dataLoadStrategy must already be set before any event or handler reaches this method.
        dataLoadStrategy.saveCardData(item);
    }

    /**
     * 不喜欢 + 删除视频后刷新
     */
    class DislikeMoreListener implements VideoDislikeMoreDialog.DislikeActionListener {
        @Override
        public void onRecommendLessClicked() {
            // Sends a reduce request for the playing video with the code "201" and posts
            // VideoDeleteEvent with page type 6, which onVideoDisLike here uses to remove the
            // card.
            if (!PlaybackHelper.canPlayWithoutNetwork()) {
                return;
            }
            CardItemView cell = getPlayingCardView();
            if (cell == null) {
                return;
            }
            CardDataItemForPlayer dataItem = (CardDataItemForPlayer) cell.getCardDataItem();
            if (dataItem != null && dataItem.getEffectiveVideo() != null) {
                String videoId = dataItem.getEffectiveVideo().getVideoId();
                String contentId = dataItem.getEffectiveVideo().getContentId();
                Disposable disposable = detailModel.reduceComment(videoId, "201");
                addRxDestroy(disposable);
                EventBus.getDefault().post(new VideoDeleteEvent(videoId, contentId, 6));
            }
        }

        @Override
        public void onDislikeItemWithReason(String videoId, String contentId) {
            // Opens router page 6 with the report arguments; these key strings must match the ones
            // the report page reads.
            Bundle args = new Bundle();
            args.putInt("report_page_type", 1);
            args.putString("report_id", videoId);
            args.putString("content_id", contentId);
            args.putInt("repoet_item_array_id", R.array.pv_report_video_items);
            CommonRouter.getInstance().openPage(getContext(), 6, args);
            StatisticsManager.reportEvent("video_more_click_report");
        }

        @Override
        public void onDislikeItem(final String videoId) {
            // Only the confirm button deletes the video on the server; the other button just
            // dismisses the dialog.
            DialogUtils.showTipDialog(getActivity(), getString(R.string.pv_delete_my_video), getString(R.string.kg_share_delete_video),
                    getString(R.string.kg_down_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Disposable disposable = ApiServiceManager.getInstance().getApiService().deleteVideo(videoId).
                                    compose(RxTransformers.forFlowableResult()).
                                    compose(RxTransformers.flowableSchedulers()).
                                    subscribe(new Consumer<SimpleResult>() {
                                        @Override
                                        public void accept(@io.reactivex.annotations.NonNull SimpleResult data) throws Exception {
                                            // Return code 1 counts as success; any other code, or
                                            // an error, shows the failure tip.
                                            if (data != null && data.getReturnCode() == 1) {
                                                if (getActivity() != null) {
                                                    //最后一个视频时关闭页面
                                                    if (isAutoPlayPage() && recyclerAdapter.getItemCount() == 1) {
                                                        getActivity().finish();
                                                    }
                                                    //删除下载任务
                                                    DownloadManager2.getInstance().getShortTaskDao().removeTaskById(videoId);
                                                    //更新作品数
                                                    if (UserManager.getInstance().getUserInfo() != null
                                                            && UserManager.getInstance().getUserInfo().getStatistics() != null) {
                                                        int videoNumOwn = UserManager.getInstance().getUserInfo()
                                                                .getStatistics().getVideoNumOwn();
                                                        // The owned video count drops by one and is clamped
                                                        // at zero; e.g. 0 stays 0 instead of becoming -1.
                                                        videoNumOwn = videoNumOwn - 1;
                                                        if (videoNumOwn < 0) {
                                                            videoNumOwn = 0;
                                                        }
                                                        UserManager.getInstance().getUserInfo()
                                                                .getStatistics()
                                                                .setVideoNumOwn(videoNumOwn);
                                                    }
                                                    //通知监听页面数据删除刷新
                                                    EventBus.getDefault().post(new CountedNameEvent(videoId, usedInWhichPage));
                                                }
                                            } else {
                                                if (getActivity() != null) {
                                                    Tip.makeText(getActivity(), R.string.player_delete_mine_video_fail).show();
                                                }
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                            if (getActivity() != null) {
                                                Tip.makeText(getActivity(), R.string.player_delete_mine_video_fail).show();
                                            }
                                        }
                                    });

                            // The delete subscription is collected through addRxDestroy like the
                            // other requests.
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

        @Override
        public void onDislikeCancel() {
        }
    }

    /**
     * 退出全屏
     */
    protected void exitPage() {
        // Only auto-play pages exit: setPageIndex(4) comes first, then all activities finish when
        // more than one type-1 activity is open, otherwise the player is exited.
        if (Logger.isEnabled()) {
            Logger.info("PlayerSyncData", "exit mUsedInWhichPage = " + usedInWhichPage);
        }
        if (isAutoPlayPage()) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "stop play as soon as possible");
            }
            setPageIndex(4);
            if (ActivityStack.countType1Activities() > 1) {
                ActivityUtils.finishAll(getActivity());
            } else {
                PlaybackHelper.exitPlayer(getActivity(), PlaybackHelper.shareEnabled);
            }
        }
    }

    /**
     * 根据位置找排版
     *
     * @param pos 排版的位置
     */
    protected AbsPlayerCardItemView getCardViewAt(int pos) {
        // Returns null when no view is attached at that position or the view is of another type,
        // so every caller checks for null.
        View cell = layoutManager.findViewByPosition(pos);
        if (cell instanceof AbsPlayerCardItemView) {
            return (AbsPlayerCardItemView) cell;
        } else {
            return null;
        }
    }


    /**
     * 是否有tab标签
     */
    protected boolean hasNavId() {
        // An empty navId means the page has no tab.
        return !TextUtils.isEmpty(navId);
    }

    /**
     * 弹窗
     *
     * @param message 数据
     */
    protected void showToast(String message) {
        if (getActivity() != null) {
            Tip.makeText(getActivity(), message).show();
        }
    }

    /**
     * Subclasses implement this for tab selection changes.
     */
    protected abstract void onPageSwitched(boolean selected);

    /********************************数据加载接口回调*****************************************/
    @Override
    public void onGetRelativeVideos(List<CardDataItemForPlayer> datas, List<RecommendAdStyle> ads, boolean force) {
        // A null or empty list leaves the adapter untouched. When the adapter already has items
        // the first new item is hidden before the replace; e.g. 3 shown items and 5 new ones give
        // 5 items with the first hidden.
        if (datas != null && datas.size() > 0) {
            //已有数据时隐藏第一项
            if (cardAdapter.getItems().size() > 0) {
                datas.get(0).setHidden(true);
            }
            cardAdapter.replaceItems(datas);
        }
    }

    /**
     * 收藏
     */
    @Override
    public void onFavorite(String videoId, String clsItem, boolean favorite, boolean success) {
        // On success the cell's current like count is read (0 when the cell or video is missing)
        // and posted in a TopicEvent with the video id, page and new state; clsItem travels as the
        // event title.
        if (success) {
            //点赞事件
            int localV = 0;
            CardItemView cell = findCardByVideoId(videoId, mSquareRecyclerView);//返回推荐流/播放页中该视频的Cell
            if (cell != null) {
                CardDataItemForPlayer dataItem = (CardDataItemForPlayer) cell.getCardDataItem();
                if (dataItem.getEffectiveVideo() != null) {
                    localV = dataItem.getEffectiveVideo().getStat().getFavoriteNum();
                }
            }
            UserManager.getInstance().updateFavoriteNum(favorite, clsItem);
            TopicEvent _event = new TopicEvent(videoId, usedInWhichPage, favorite, localV);
            _event.title = clsItem;
            EventBus.getDefault().post(_event);
        } else {
            // On failure the local change is undone: the count moves by one against the current
            // flag, the flag flips and action 2 redraws. E.g. liked with 11 becomes not liked with
            // 10.
            DialogFactory.getInstance().showMessage(AppContext.getContext(), getResources().getString(R.string.player_module_opt_fail)); //操作失败
            CardItemView cell = findCardByVideoId(videoId, mSquareRecyclerView);
            if (cell != null) {
                CardDataItemForPlayer dataItem = (CardDataItemForPlayer) cell.getCardDataItem();
                if (dataItem.getEffectiveVideo() == null || dataItem.getEffectiveVideo().getRelation() == null) {
                    return;
                }
                BbMediaRelation rs = dataItem.getEffectiveVideo().getRelation();
                int favoriteNum = dataItem.getEffectiveVideo().getStat().getFavoriteNum();
                favoriteNum = favoriteNum + (rs.isFavorite() ? -1 : 1);
                dataItem.getEffectiveVideo().getStat().setFavoriteNum(favoriteNum);
                rs.setFavorite(!rs.isFavorite());
                cell.dispatchAction(2, favorite);
            }
        }
    }

    /**
     * 关注事件
     */
    @Override
    public void onFollow(String userId, boolean follow, boolean success) {
        // Success adjusts the user's follow count by one and posts FollowEvent with source 4;
        // onFollowEvent in this fragment also receives it and updates matching cards.
        if (success) {
            if (follow) {
                UserManager.getInstance().increaseFollowNum();
            } else {
                UserManager.getInstance().decreaseFollowNum();
            }
            FollowEvent event = new FollowEvent(follow, userId);
            event.source = 4;
            EventBus.getDefault().post(event);
            StatisticsManager.reportSubscribed(userId, usedInWhichPage, follow);
        } else {
            // Failure flips the follow flag back on every visible cell of that user and redraws
            // each with action 2.
            DialogFactory.getInstance().showMessage(AppContext.getContext(), getResources().getString(R.string.player_module_opt_fail));
            List<CardItemView> cells = findCardsByUserId(userId);
            if (cells != null && !cells.isEmpty()) {
                for (CardItemView cell : cells) {
                    CardDataItemForPlayer dataItem = (CardDataItemForPlayer) cell.getCardDataItem();
                    if (dataItem.getEffectiveVideo() == null
                            || dataItem.getEffectiveVideo().getRelation() == null) {
                        continue;
                    }
                    BbMediaRelation rs = dataItem.getEffectiveVideo().getRelation();
                    rs.setFollow(!rs.isFollow());
                    cell.dispatchAction(2);
                }
            }
        }
    }

    @Override
    public void onReduceVideoComment(String videoId, boolean success) {
        // The ok or fail text is chosen by success and shown only while the fragment has an
        // Activity.
        showToast(getResources().getString(success ? R.string.pv_dislike_recommend_less_ok : R.string.pv_dislike_recommend_less_fail));
    }
}
