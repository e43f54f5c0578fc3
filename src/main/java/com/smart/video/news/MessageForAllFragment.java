/*
 * Shows the user's message list as cards, paged from the message list API with category "all" and
 * a page token. Loads go through refreshData and the gated loadData2, and parseResult turns each
 * message into a card by its category. handleResult, onLoadDone and onLoadError then update the
 * swipe spinner and tips. Card taps reach MessageCardCallbacks, which opens videos or report
 * pages, asks before deletes and opens the reply dialog. The injected CommentPresenter runs those
 * requests and calls back through the MessageView methods to show tips or remove cards, while
 * lifecycle and visibility flags time how long the page is shown and report it.
 */
package com.smart.video.news;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.android.common.util.Clock;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.ResourceUtils;
import com.smart.video.MainActivity;
import com.smart.video.R;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.maincard.MainCardClickHandler;
import com.smart.video.ui.AbsCardItemSimpleListFragment;
import com.smart.video.ui.LinearLayoutManagerEx;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.PushMsgNotifyEvent;
import video.perfection.com.commonbusiness.message.MessageManager;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.MessageContent;
import video.perfection.com.commonbusiness.model.MessageDetailBean;
import video.perfection.com.commonbusiness.model.MessageDetailDataWrapper;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.comment.CommentInputDialog;
import video.perfection.com.playermodule.playercard.build.CardTypeResolver;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 消息列表页面
 */
public class MessageForAllFragment extends AbsCardItemSimpleListFragment<MessageDetailDataWrapper>
        implements SwipeRefreshLayout.OnRefreshListener, MainActivity.ActionCallback, MessageActions.MessageView {
    /**
     * Set by the injector in onCreateView before the view is built; every delete and send request
     * goes through it.
     */
    @Inject
    CommentPresenter presenter;
    /**
     * Made on the first reply and reused after that; its listener routes submits to sendComment.
     */
    private CommentInputDialog commentDialog;
    /**
     * The card being replied to. onActionSix (reply) sets it and sendComment reads the video and
     * comment ids from it.
     */
    private CardDataItemForMain currentCardItem;

    @BindView(R.id.msg_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Gate for loadData2: set true by refreshData and by the login-state reset, cleared in
     * onLoadDone. Once a load finishes, only load-more calls get through until the next refresh.
     */
    private boolean needReload = true;
    /**
     * userVisible, resumed and hidden must all allow it before recordShowStart opens a span;
     * showStartTime holds the start millis while a span is open and 0 when none is.
     */
    private boolean userVisible = false;
    private boolean resumed = false;
    private boolean hidden = false;
    private boolean scrollDisabled = false;
    private long showStartTime = 0L;

    /**
     * Handles clicks from the message cards; getCardAdapter creates one instance, and it works
     * directly on the fragment's fields.
     */
    private class MessageCardCallbacks extends MainCardClickHandler {

        MessageCardCallbacks(Activity activity) {
            super(activity);
        }

        @Override
        protected void onToggle(boolean scrollDisabled) {
            // Stores the flag and locks list scrolling while a card asks for it; only
            // LinearLayoutManagerEx supports this, and createLayoutManager always returns one.
            MessageForAllFragment.this.scrollDisabled = scrollDisabled;
            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManagerEx) {
                ((LinearLayoutManagerEx) layoutManager).setScrollEnabled(!scrollDisabled);
            }
        }

        @Override
        protected void onActionNine(CardDataItemForMain data) {
            // Scrolling is unlocked first, undoing any lock from onToggle, before the report page
            // opens.
            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManagerEx) {
                ((LinearLayoutManagerEx) layoutManager).setScrollEnabled(true);
            }
            MessageContent messageContent = data.getMsgDetail().getMsgContent();
            CommentBean commentBean = messageContent.getComment();
            KdVideoItem videoItem = messageContent.getVideo();
            // The report page opens only when both the video id and the comment id exist; the
            // router gets page 6 with type 2, the ids, the video's content id and the report
            // reasons array.
            if (commentBean.getVideoId() != null && commentBean.getCmtId() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("report_page_type", 2);
                bundle.putString("report_id", commentBean.getVideoId());
                bundle.putString("comment_id", commentBean.getCmtId());
                bundle.putString("content_id", videoItem.getContentId());
                bundle.putInt("repoet_item_array_id", R.array.pv_report_video_items);
                CommonRouter.getInstance().openPage(MessageForAllFragment.this.getContext(), 6, bundle);
            }

        }

        @Override
        protected void onActionEight(CardDataItemForMain data) {
            // Also unlocks scrolling, then shows the copy-success tip only while the fragment
            // still has an activity.
            RecyclerView.LayoutManager layoutManager = mListView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManagerEx) {
                ((LinearLayoutManagerEx) layoutManager).setScrollEnabled(true);
            }

            if (MessageForAllFragment.this.getActivity() != null) {
                Tip.makeText(MessageForAllFragment.this.getActivity(),
                        video.perfection.com.playermodule.R.string.player_module_comment_copy_success)
                        .show();
            }
        }

        @Override
        protected void openMoreUserList(CardDataItemForMain cardDataItem) {
            super.openMoreUserList(cardDataItem);
            StatisticsManager.reportEvent("message_like_user_detail");
        }

        @Override
        protected void onCardClick(CardDataItemForMain data, final CardItemView cardItemView) {
            StatisticsManager.reportEvent("message_comment_video");
            // A card without a video takes the one from its message content and caches it on the
            // card, so later clicks skip this step; with neither, the click does nothing.
            if (data.getVideoItem() == null) {
                KdVideoItem videoItem = data.getMsgDetail().getMsgContent().getVideo();
                if (videoItem == null) {
                    return;
                }
                data.setVideoItem(videoItem);
            }
            CommonRouter.getInstance().openVideo(MessageForAllFragment.this.getActivity(), data.getVideoItem(),
                    cardItemView);
        }

        @Override
        protected void onActionFive(CardDataItemForMain data) {
            // Reads the ids from the message's comment; a message without a comment or with an
            // empty id opens no dialog. The comment's deletion flag is passed on as the third
            // argument.
            MessageContent messageContent = data.getMsgDetail().getMsgContent();
            String videoId = null, cmtId = null;
            boolean isDel = false;
            if (messageContent.getComment() != null) {
                videoId = messageContent.getComment().getVideoId();
                cmtId = messageContent.getComment().getCmtId();
                isDel = messageContent.getComment().getIsDel();
            }
            if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(cmtId)) {
                confirmDeleteComment(videoId, cmtId, isDel, data.getMsgDetail().getMsgId(),
                        data.getMsgDetail().getMsgType());
            }
        }

        @Override
        protected void onActionEleven(CardDataItemForMain data) {
            // Deletes the whole message after confirmation, keyed by its id and type; a card
            // without message details does nothing.
            MessageDetailBean messageDetailBean = data.getMsgDetail();
            if (messageDetailBean != null) {
                confirmDeleteMsg(messageDetailBean.getMsgId(), messageDetailBean.getMsgType());
            }
        }

        @Override
        protected void onActionSix(CardDataItemForMain data) {
            currentCardItem = data;
            // Message cards keep their user as the owner user.
            final UserBasic userBasic = data.getOwnerUser() != null ? data.getOwnerUser() : data.getUserInfo();
            // A missing user gives an empty name in the dialog.
            showCommentDialog(userBasic == null ? "" : userBasic.getUserName());
        }
    }

    @Subscribe
    public void onloginEvent(BoolStateEvent boolStateEvent) {
        // Events that arrive after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }
        // A false state resets paging to the first page, empties the list, marks the data dirty
        // and reloads; needReload is set so that loadData2 lets this load run.
        if (!boolStateEvent.getState()) {
            refreshing = false;
            loadingMore = true;
            appendMode = false;
            pageToken = null;
            if (dataAdapter != null && !dataAdapter.isEmpty()) {
                dataAdapter.clear();
            }
            isDataDirty = true;
            needReload = true;
            refreshList();
        } else {
            // A true state loads more at once only while the page is visible to the user;
            // otherwise it just redraws the current cards.
            if (isVisible() && userVisible) {
                mListView.setNoMore(false);
                onLoadMore();
            } else {
                dataAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onPushMsgEvent(PushMsgNotifyEvent pushMsgNotifyEvent) {
        // Only the refresh_msg_list push triggers a reload; any other push event is ignored.
        if (pushMsgNotifyEvent == PushMsgNotifyEvent.refresh_msg_list) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {
        // Scrolls back to the top; skipped when detached or when the list has no items.
        if (!isAdded()) {
            return;
        }
        if (mListView != null && mListView.getAdapter() != null && mListView
                .getAdapter().getItemCount() > 0) {
            mListView.scrollToPosition(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the list type used by the base list fragment to 3.
        this.listType = 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_msg_list_view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Injection runs before the view is built, so presenter is already set when any card click
        // or event can use it.
        DaggerMessageForAllFragmentComponent.builder().setModule(new CommentViewModule(this))
                .build().inject(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The swipe layout is set up after super.onCreateView has returned the view. Pull to
        // refresh starts enabled only when an adapter remains from an earlier view; otherwise
        // handleResult or onLoadError enables it after the first load.
        mSwipeRefreshLayout.setProgressViewOffset(true, 0,
                mSwipeRefreshLayout.getProgressViewEndOffset());
        if (dataAdapter == null) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(
                ResourceUtils
                        .getColor(video.perfection.com.playermodule.R.color.default_tab_select));
        return view;
    }

    @Override
    public void onRefresh() {
        // Shows the spinner and clears MessageManager's messages before the base class starts the
        // refresh.
        mSwipeRefreshLayout.setRefreshing(true);
        MessageManager.getInstance().clearMessages();
        super.onRefresh();
    }

    @Override
    protected void refreshData() {
        // Resets paging to the first page and sets needReload so the gated loadData2 will run; the
        // list stays disabled while the load is under way.
        refreshing = true;
        loadingMore = false;
        appendMode = false;
        needReload = true;
        pageToken = null;
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
        if (mListView != null) {
            mListView.setNoMore(false);
            mListView.setEnabled(false);
        }
        loadData2();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setProgressStyle(14, 1);
        // mTips may be null here; when present, its content is shifted by the margin_55 dimension.
        if (mTips != null) {
            mTips.setContentHeightOffset(getResources().getDimensionPixelOffset(R.dimen.margin_55));
        }
    }

    @Override
    protected int getFootViewState() {
        return 0;
    }

    public String getCategory() {
        return "all";
    }

    /**
     * No load runs at creation. In this class, loads start from refreshData, reloadIfDirty in
     * onResume, push and login events, and load more.
     */
    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getPageDef() {
        return 23;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected PageResult parseResult(MessageDetailDataWrapper dataWrapper) {
        // Always returns a PageResult: a null wrapper gives one with no token and no items, and a
        // null detail list keeps only the token.
        PageResult pageResult = new PageResult();
        if (dataWrapper != null) {
            pageResult.pageToken = dataWrapper.getPageToken();
            List<MessageDetailBean> messageDetailBeans = dataWrapper.getMsgDetails();
            if (messageDetailBeans != null) {
                List resultContent = new ArrayList();
                // Read once, so every card on the page gets the same base time.
                long currentTime = Clock.now();
                for (MessageDetailBean bean : messageDetailBeans) {
                    if (bean == null || bean.getMsgContent() == null) {
                        continue;
                    }
                    // The card type is resolved before the unsupported check; messages whose video
                    // is an unsupported type are then dropped.
                    int cardType = CardTypeResolver
                            .resolveCardType(getPageDef(), bean.getMsgContent().getVideo());
                    if (bean.getMsgContent().getVideo() != null && bean.getMsgContent()
                            .getVideo().isUnSupportType()) {
                        continue;
                    }
                    CardDataItemForMain itemForMain;
                    // The category picks the card's first constructor value: 1 gives 6, 2 gives 8,
                    // 3 gives 5 and 4 gives 7, and any other category is skipped. Example: a
                    // category 2 message becomes new CardDataItemForMain(8, cardType).
                    switch (bean.getMsgCategory()) {
                        case 1:
                            itemForMain = new CardDataItemForMain(6, cardType);
                            break;
                        case 2:
                            itemForMain = new CardDataItemForMain(8, cardType);
                            break;
                        case 3:
                            itemForMain = new CardDataItemForMain(5, cardType);
                            break;
                        case 4:
                            itemForMain = new CardDataItemForMain(7, cardType);
                            break;
                        default:
                            continue;
                    }
                    // 根据超时时长设置播放地址的有效期
                    if (bean.getMsgContent() != null && bean.getMsgContent().getVideo() != null &&
                            bean.getMsgContent().getVideo().getPlayurl() != null &&
                            bean.getMsgContent().getVideo().getPlayurl().getTimeout() > 0) {
                        // A positive timeout becomes an absolute expiry: with a timeout of 600000
                        // and page time T, the valid time is T + 600000. A timeout of 0 or less
                        // leaves the valid time unset.
                        bean.getMsgContent().getVideo().getPlayurl()
                                .setValidTime(bean.getMsgContent().getVideo().getPlayurl().getTimeout() + currentTime);
                    }
                    itemForMain.setMsgDetail(bean);
                    // After construction, the card type is set to this page's def, 23.
                    itemForMain.setCardType(getPageDef());
                    resultContent.add(itemForMain);
                }
                pageResult.items = resultContent;
            }
        }
        return pageResult;
    }

    @Override
    protected Flowable<BaseResponse<MessageDetailDataWrapper>> createObservable() {
        // Sends the category and the page token; the first page sends an empty token instead of
        // null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cate", getCategory());
        params.put("pageToken", getPageToken() == null ? "" : getPageToken());
        return ApiServiceManager.getInstance().getApiService().getMessageList(params);
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void handleResult(PageResult result) {
        // Results that arrive while logged out are dropped, and the list stays as it is.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        super.handleResult(result);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
        // getCategory returns "all" here, so messages are marked read only if getCategory is
        // overridden; categoryToType maps the name to the type that markRead takes.
        if (!"all".equals(getCategory())) {
            MessageManager.getInstance().markRead(categoryToType(getCategory()));
        }
    }

    @Override
    protected void onLoadDone() {
        super.onLoadDone();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Clearing needReload closes the loadData2 gate until the next refresh.
        needReload = false;
    }

    @Override
    public void onLoadError(boolean loadMore) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        // With no cards, a retry tip takes the list's place; with cards, the error shows as a
        // short toast and the loaded cards stay visible.
        if (dataAdapter != null && dataAdapter.isEmpty()) {
            showRetryTip();
        } else if (getActivity() != null) {
            Tip.makeText(getActivity(),
                    getString(video.perfection.com.playermodule.R.string.kg_square_refresh_data_error))
                    .show();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Maps a category name to its message type, and unknown names give -1; for example, "comment"
     * gives 1.
     */
    public int categoryToType(String category) {
        switch (category) {
            case "all":
                return 32;
            case "followfavorite":
                return 4;
            case "comment":
                return 1;
            case "sys":
                return 8;
            default:
                return -1;
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Must be LinearLayoutManagerEx, because onToggle and the click handlers cast to it to
        // lock and unlock scrolling.
        return new LinearLayoutManagerEx(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected CardEventListener getCardAdapter() {
        // Created once and cached; the fragment's context is cast to Activity.
        if (cardAdapter == null) {
            cardAdapter = new MessageCardCallbacks((Activity) getContext());
        }
        return cardAdapter;
    }

    @Override
    public String getFooterText(Context context) {
        return context.getResources().getString(
                R.string.msg_list_footer_end);
    }

    @Override
    public void showActionResult(String action) {
        // Empty actions show nothing. "action1" and "action2" map to the delete-ok and delete-fail
        // strings, and any other text is shown as it is.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String message = action;
        if ("action1".equals(action)) {
            message = getContext().getString(R.string.msg_system_delete_ok);
        } else if ("action2".equals(action)) {
            message = getContext().getString(R.string.msg_comment_delete_fail);
        }
        Tip.makeText(getActivity(), message).show();
    }

    @Override
    public void toggleCommentDialog(boolean enable) {
        // True closes the dialog and clears its input; false re-enables the send button if the
        // dialog is still showing.
        if (enable) {
            dismissCommentDialog();
        } else {
            if (commentDialog != null && commentDialog.isShowing()) {
                commentDialog.enableSend();
            }
        }
    }

    @Override
    public void removeCommentMsg(String cmtId) {
        CardDataItemForMain itemForMain = null;
        // Finds the first card with position 5, message type 3011 or 3010 and the given comment
        // id, removes it, and shows the empty tip if no cards remain.
        List dataItems = dataAdapter.getItems();
        CommentBean commentBean;
        MessageContent msgContent;
        for (Object dataItem : dataItems) {
            CardDataItemForMain item = (CardDataItemForMain) dataItem;
            if (item.getPosition() == 5) {
                if (item.getMsgDetail() != null && (item.getMsgDetail().getMsgType() == 3011
                        || item.getMsgDetail().getMsgType() == 3010)) {
                    msgContent = item.getMsgDetail().getMsgContent();
                    if (msgContent.getComment() != null) {
                        commentBean = msgContent.getComment();
                        if (TextUtils.equals(cmtId, commentBean.getCmtId())) {
                            itemForMain = item;
                            break;
                        }
                    }
                }
            }
        }
        dataAdapter.remove(itemForMain);
        if (dataAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.NoDataTip_Msg);
        }
    }

    @Override
    public void removeMsg(String msgId, int msgType) {
        CardDataItemForMain itemForMain = null;
        // A card must match both the type and the id; only the first match is removed.
        List dataItems = dataAdapter.getItems();
        for (Object dataItem : dataItems) {
            CardDataItemForMain item = (CardDataItemForMain) dataItem;
            MessageDetailBean messageDetailBean = item.getMsgDetail();
            if (messageDetailBean != null) {
                if (messageDetailBean.getMsgType() == msgType && TextUtils
                        .equals(msgId, messageDetailBean.getMsgId())) {
                    itemForMain = item;
                    break;
                }
            }
        }
        dataAdapter.remove(itemForMain);
        if (dataAdapter.isEmpty()) {
            mTips.showTip(Tips.TipType.NoDataTip_Msg);
        }
    }

    private void showCommentDialog(String userName) {
        // No dialog opens when PlaybackHelper.canPlayWithoutNetwork returns false.
        if (!PlaybackHelper.canPlayWithoutNetwork()) {
            return;
        }
        if (commentDialog == null) {
            commentDialog = new CommentInputDialog(getActivity(), false);
            commentDialog.setListener(new CommentActionListener());
            commentDialog.onDismissed(true);
        }
        // Each reply resets the target to the given user name before the dialog shows.
        commentDialog.setReplyTarget(null, userName, 1);
        commentDialog.show();
    }

    private void dismissCommentDialog() {
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.resetInput();
            commentDialog.dismiss();
        }
    }

    private class CommentActionListener implements CommentInputDialog.CommentInputListener {
        @Override
        public boolean onSubmit(@NonNull String comment, int source) {
            // Returns sendComment's result to the dialog.
            return sendComment(comment);
        }

        @Override
        public void onCommentChanged(String comment) {

        }

        @Override
        public void onDismissed(boolean cancelled) {

        }

        @Override
        public void onCleared() {

        }
    }

    private boolean sendComment(@NonNull String comment) {
        // Returns false without any request when no card was chosen, no user info is present, or
        // the video id, comment id or text is empty. Otherwise it returns true, and the request's
        // Disposable is tied to the fragment's lifetime through addRxDestroy.
        if (currentCardItem == null) {
            return false;
        }
        if (ModuleProxy.getInstance().getUserInfo() == null) {
            return false;
        }

        String videoId = null, commentId = null;
        MessageContent messageContent = currentCardItem.getMsgDetail().getMsgContent();
        if (messageContent.getComment() != null) {
            videoId = messageContent.getComment().getVideoId();
            commentId = messageContent.getComment().getCmtId();
        }

        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(commentId) || TextUtils.isEmpty(comment)) {
            return false;
        }
        addRxDestroy(presenter.createSendComment(videoId, commentId, comment));
        return true;
    }

    private void confirmDeleteComment(final String videoId, final String cmtId, final boolean prmObjIPraised,
                                      final String msgId, final int msgType) {
        // Deletion starts only from the confirm button; cancel has no listener and does nothing.
        DialogUtils.showTipDialog(getActivity(), getString(R.string.common_dialog_delete),
                getString(R.string.common_dialog_confirm), getString(R.string.kg_down_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(videoId, cmtId, prmObjIPraised, msgId, msgType);
                    }
                }, null);
    }

    private void confirmDeleteMsg(final String msgId, final int msgType) {
        DialogUtils.showTipDialog(getActivity(), getString(R.string.msg_system_confirm_delete),
                getString(R.string.common_dialog_confirm), getString(R.string.kg_down_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMsg(msgId, msgType);
                    }
                }, null);
    }

    private void deleteMsg(String msgId, int msgType) {
        addRxDestroy(presenter.createDeleteMsg(msgId, msgType));
    }

    private void deleteComment(String videoId, String cmtId, boolean prmObjIPraised, String msgId, int msgType) {
        addRxDestroy(presenter.createDeleteComment(videoId, cmtId, prmObjIPraised, msgId, msgType));
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed must be set before recordShowStart runs, because timing starts only when it is
        // true.
        reloadIfDirty();
        resumed = true;
        recordShowStart();
    }

    public void reloadIfDirty() {
        if (isDataDirty) {
            refreshData();
        }
    }

    @Override
    public void loadData2() {
        // Passes to the base loader only during a refresh or a load more; any other call after a
        // finished load is dropped.
        if (needReload || loadingMore) {
            super.loadData2();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Ends the span only if the page was visible and not hidden. recordShowDuration also
        // returns when no span is open, so repeated ends report only once.
        if (userVisible && !hidden) {
            recordShowDuration();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // While resumed and visible, hiding ends the current span and showing starts a new one.
        if (resumed && userVisible) {
            if (hidden) {
                recordShowDuration();
            } else {
                recordShowStart();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean userVisible) {
        super.setUserVisibleHint(userVisible);
        this.userVisible = userVisible;
        // Becoming visible starts a span only if the page is also resumed and not hidden; becoming
        // invisible ends any open span.
        if (this.userVisible) {
            recordShowStart();
        } else {
            recordShowDuration();
        }
    }

    private void recordShowDuration() {
        if (showStartTime == 0L) {
            return;
        }
        // showStartTime briefly holds the duration before it is reset. For example, a start of
        // 10000 and a now of 25000 reports 15000 ms, then 0 marks that no span is open.
        showStartTime = System.currentTimeMillis() - showStartTime;
        if (Logger.isLogEnabled()) {
            Logger.log(TAG, " 页面展现时长 squareShowTime =" + showStartTime);
        }
        StatisticsManager.reportMessageExit(showStartTime);
        showStartTime = 0L;
    }

    private void recordShowStart() {
        if (!hidden && resumed && userVisible) {
            showStartTime = System.currentTimeMillis();
        }
    }
}
