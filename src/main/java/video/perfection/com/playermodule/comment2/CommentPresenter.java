/*
 * Drives a comment panel: it keeps the target, head comment, owner and page cursor being shown,
 * asks CommentApi for comments, replies, additions, deletions and reply operations, and turns each
 * response into CardDataItemForPlayer rows for the CommentContract view. Callers set the context
 * with optComment or optCommentWithReason before loading, and those reset pageToken to null on a
 * refresh or a change of target or head, so the next load starts at the first page. Each mapper
 * stores the server's next-page token before rows are built, and an empty token makes the success
 * path tell the view that no more pages exist. Add results pass through onAddResult, which sets
 * the owner flag on the returned bean before the view sees it.
 */
package video.perfection.com.playermodule.comment2;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.CommentAddDataWrapper;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.CommentDataWrapper;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.contract.CommentContract;
import video.perfection.com.playermodule.comment.CommentInputDialog;
import video.perfection.com.playermodule.detail.CommentApi;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class CommentPresenter extends CommentContract.CommentPresenter{
    private CommentApi model;
    private String targetId;
    public String headCommentId;
    private String ownerId;
    /**
     * Cursor for the next page: null means the next request starts at the first page; after a
     * response it holds the server's token, and an empty value means the last page was received.
     */
    private String pageToken;

    private CommentInputDialog commentDialog;

    /**
     * Created once, on the first likeComment call, and reused afterwards, so the isOrderByHot it
     * reads is the value passed on that first call.
     */
    private Function<CommentDataWrapper, List<CardDataItemForPlayer>> commentsMapper;

    /**
     * Rebuilt on every loadComments call, so it always captures that call's owner flag and token
     * holder.
     */
    private Function<CommentDataWrapper, List<CardDataItemForPlayer>> replyMapper;

    /**
     * Created lazily together with errorCallback and reused by every later likeComment call.
     */
    private Consumer<List<CardDataItemForPlayer>> commentsCallback;

    private Consumer<Throwable> errorCallback;

    /**
     * Replaced by a fresh header row at the start of each load; the success callbacks hand
     * whichever instance is current when they run to the view.
     */
    private CardDataItemForPlayer headerItem;

    public CommentPresenter(CommentContract.CommentView host, BaseView container) {
        super(host, container);
        model = new CommentApi();
    }

    @Override
    public void optComment(String targetId, String ownerId, boolean refresh) {
        // A refresh, or a different target, clears the cursor so the next likeComment starts at
        // the first page; otherwise paging continues from the stored token.
        if (refresh || !TextUtils.equals(targetId, this.targetId)){
            pageToken = null;
        }
        this.targetId = targetId;
        this.ownerId = ownerId;
    }

    @Override
    public void optCommentWithReason(String targetId, String headCmtId, boolean refresh, String ownerId) {
        // Here the cursor resets when the head comment changes rather than the target, because
        // reply paging follows one head comment.
        if (refresh || !TextUtils.equals(headCmtId, this.headCommentId)){
            pageToken = null;
        }
        this.targetId = targetId;
        this.headCommentId = headCmtId;
        this.ownerId = ownerId;
    }

    @Override
    public Disposable likeComment(final String targetId, final boolean isOrderByHot) {
        // Returns null without sending a request when the container is inactive, so callers must
        // accept a null Disposable.
        if (!isContainerActive())return null;
        // The last argument is true only when the cursor was reset, meaning this request fetches
        // the first page.
        host.onLoadCommentStart(false,null,pageToken == null);
        headerItem = new CardDataItemForPlayer(8);
        if (commentsCallback == null){
            commentsCallback = new Consumer<List<CardDataItemForPlayer>>() {
                @Override
                public void accept(List<CardDataItemForPlayer> cardDataItemForPlayers) throws Exception {
                    // The mapper has already stored the new token when this runs, so an empty
                    // token means the page just received is the last one.
                    if (TextUtils.isEmpty(pageToken)){
                        host.onNoMoreDataFromServer();
                    }
                    if (cardDataItemForPlayers!=null){
                        for (CardDataItemForPlayer temp : cardDataItemForPlayers){
                            // Every row, including replies and separators, is stamped with the
                            // current ownerId through setTitle.
                            temp.setTitle(ownerId);
                        }
                    }
                    host.onLoadCommentOk(cardDataItemForPlayers, null, TextUtils.isEmpty(pageToken));
                    host.onLoadCommentHeaderOk(headerItem);
                }
            };
        }
        if (errorCallback == null){
            errorCallback = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Failures are reported only while the container is still active.
                    if (isContainerActive()){
                        host.onLoadCommentFail();
                    }
                }
            };
        }
        if (commentsMapper == null){
            commentsMapper = new Function<CommentDataWrapper, List<CardDataItemForPlayer>>() {
                @Override
                public List<CardDataItemForPlayer> apply(@io.reactivex.annotations.NonNull CommentDataWrapper commentDataWrapper) throws Exception {
                    // Storing the token before building rows lets the success callback test it
                    // afterwards.
                    pageToken = commentDataWrapper.getPageToken();
                    List<CardDataItemForPlayer> list = new ArrayList<>();
                    if (commentDataWrapper.getComments() != null && !commentDataWrapper.getComments().isEmpty()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        for (CommentBean bean : commentDataWrapper.getComments()) {
                            // True only when the list's owner is the logged-in user; the value is
                            // the same for every comment in the page.
                            boolean isMine = ownerId != null && ownerId.equals(UserManager.getInstance().getUserId());
                            CardDataItemForPlayer dataItemForPlayer = new CardDataItemForPlayer(2);
                            try {
                                // Server times are in seconds, so 60 becomes 60000 milliseconds
                                // before formatting; a non-numeric value leaves the original
                                // string untouched.
                                bean.setAddTime(CommonTextUtils.formatDefault(Long.parseLong(bean.getAddTime()) * 1000L));
                            } catch (Exception e) {

                            }
                            bean.setMineVideo(isMine);
                            bean.setMySelfSend(bean.getUserId() != null && bean.getUserId().equals(UserManager.getInstance().getUserId()));
                            dataItemForPlayer.setComment(bean);
                            list.add(dataItemForPlayer);
                            // In time order (not hot), inline replies follow their parent as type
                            // 5 rows carrying both the parent and the reply, with a type 12 row
                            // between consecutive replies but not after the last: three replies
                            // give reply, 12, reply, 12, reply.
                            if (!isOrderByHot && bean.getReplyBeanList() != null && bean.getReplyBeanList().size() > 0) {
                                final int SIZE = bean.getReplyBeanList().size();
                                for (int i = 0; i < SIZE; i++) {
                                    ReplyBean replyBean = bean.getReplyBeanList().get(i);
                                    CardDataItemForPlayer replyDataItem = new CardDataItemForPlayer(5);
                                    try {
                                        Long time = Long.parseLong(replyBean.getAddTime()) * 1000L;
                                        replyBean.setAddTime(CommonTextUtils.formatRelativeTimeBetween(AppContext.getContext(), currentTimeMillis, time));
                                    } catch (Exception e) {
                                    }
                                    // lastPos marks only the final inline reply of this parent.
                                    if (i == SIZE - 1) replyBean.lastPos = true;
                                    replyBean.setMineVideo(isMine);
                                    replyBean.setMySelfSend(replyBean.getUserId().equals(UserManager.getInstance().getUserId()));
                                    replyDataItem.setComment(bean);
                                    replyDataItem.setReply(replyBean);
                                    list.add(replyDataItem);
                                    if (i < SIZE - 1) list.add(new CardDataItemForPlayer(12));
                                }
                            }
                            // A type 6 row follows when sorted by hot and the comment has any
                            // replies, or in either order when it has more than two: replyNum 3 in
                            // time order gives the inline replies then this row, while replyNum 1
                            // in hot order gives this row with no inline replies.
                            if ((isOrderByHot && bean.getReplyNum() > 0) || bean.getReplyNum() > 2) {
                                CardDataItemForPlayer moreItem = new CardDataItemForPlayer(6);
                                moreItem.setComment(bean);
                                list.add(moreItem);
                            }


                        }
                    }
                    return list;
                }
            };
        }
        // Sends the current cursor; on success the mapper runs and then commentsCallback, on
        // failure errorCallback.
        return model.loadComments(targetId, ownerId, pageToken, isOrderByHot, commentsMapper, commentsCallback, errorCallback);
    }


    /**
     * 添加评论
     */
    @Override
    public Disposable addComment(final String fileId,final Object cardAuthor,@Nullable final String pid,@Nullable final String rplyId, String content, final int optType) {
        // Both callbacks check the container again because the response can arrive after the view
        // is gone.
        return model.addComment(fileId, pid, rplyId, content, optType, new Consumer<BaseResponse<CommentAddDataWrapper>>() {

            @Override
            public void accept(@io.reactivex.annotations.NonNull BaseResponse<CommentAddDataWrapper> base) throws Exception {
                if (!isContainerActive())return;
                String code = base.getCode();
                String msg = base.getMsg();
                CommentBean comment = null;
                // With data but no comment, a placeholder bean holding only the server message is
                // passed on; with no data at all the bean stays null.
                if (base.getData() != null){
                    comment = base.getData().getComment();
                    if (comment != null) {
                        comment.setMySelfSend(true);
                        long currentTimeMillis = System.currentTimeMillis();
                        try {
                            // Seconds to milliseconds, as in the list mappers; a parse failure
                            // keeps the raw time string.
                            long time = Long.parseLong(comment.getAddTime()) * 1000L;
                            String addTime = CommonTextUtils.formatDefault(time);
                            comment.setAddTime(addTime);
                        } catch (Exception e) {
                        }
                    } else {
                        comment = new CommentBean();
                        comment.setMsg(msg);
                    }
                }
                // Success depends only on ret being 1; the response code and message do not decide
                // it.
                boolean success = base.getData() != null && base.getData().getRet() == 1;
                // 评论是否成功
                onAddResult(comment,pid, success, optType);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                // A request or parse error is reported as a failed add with a null bean.
                if (!isContainerActive())return;
                // 评论失败
                onAddResult(null,pid, false, optType);
            }
        });
    }

    @Override
    public Disposable deleteComment(final CardDataItemForPlayer item, final int optType) {
        // A missing item or comment is reported as a failed delete at once, and null is returned
        // because no request is made.
        if (item == null || item.getComment() == null){
            onDeleteResult(item, false, optType);
            return null;
        }
        return model.removeComment(item, optType, new Consumer<SimpleResult>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull SimpleResult simpleResult) throws Exception {
                // Only return code 1 counts as success; any other code and any thrown error both
                // report failure for the same item.
                if (simpleResult.getReturnCode() == 1){
                    onDeleteResult(item, true, optType);
                } else {
                    onDeleteResult(item, false, optType);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                onDeleteResult(item, false, optType);
            }
        });
    }

    public void showNoMoreData(){
        host.onNoMoreDataFromServer();
    }

    /**
     * Stores the token from a replies response and stamps rows with the presenter's own ownerId,
     * while the ownerId argument is passed to the view unchanged; an empty token tells the view
     * this was the last page.
     */
    public void onCommentsLoaded(final List<CardDataItemForPlayer> comments,final String ownerId, String pageToken){
        this.pageToken = pageToken;
         if (comments!=null){
             for (CardDataItemForPlayer temp : comments){
                 temp.setTitle(this.ownerId);
             }
         }
        host.onLoadCommentOk(comments, ownerId, TextUtils.isEmpty(pageToken));
    }

    public void onHeaderLoaded(final CardDataItemForPlayer item){
        host.onLoadCommentHeaderOk(item);
    }

    public void showLoadFail(){
        host.onLoadCommentFail();
    }


    @Override
    public Disposable replyComment(final String targetId, CommentBean cmtBean, final int optType) {
        // Fills the head context only when none is set yet, so the first reply fixes targetId,
        // headCommentId and, unless the list already has the video's owner, ownerId until
        // something else changes them.
        prepareHead(targetId, cmtBean);
        // The request uses cmtBean's id, but the result is reported under headCommentId, which
        // prepareHead may just have set.
        return model.operateComment(targetId, cmtBean.getCmtId(), optType, new Consumer<SimpleResult>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull SimpleResult simpleResult) throws Exception {
                onCommentOptResult(headCommentId, optType, simpleResult.getReturnCode() == 1);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                onCommentOptResult(headCommentId, optType, false);
            }
        });
    }

    private void prepareHead(String curId,CommentBean cmtBean){
        // A null cmtBean stores an empty head id, which leaves the head unset so the next call can
        // fill it again.
        if (TextUtils.isEmpty(headCommentId)){
            targetId = curId;
            headCommentId = cmtBean != null ? cmtBean.getCmtId() : "";
            if (TextUtils.isEmpty(ownerId)) ownerId = cmtBean != null ? cmtBean.getUserId() : "";
        }
    }

    public void onCommentOptResult(String targetId, int optType, boolean succ){
        host.onCommentOptResult(targetId, optType, succ);
    }

    private void dismissDialog(){
        if (commentDialog != null){
            commentDialog.resetInput();
            commentDialog.dismiss();
        }
    }

    public void onAddResult(@Nullable CommentBean bean,@Nullable  String pid,boolean succ,int optType){
        // True only when the list's owner is the logged-in user; a null bean, as after a request
        // error, reaches the view as null with no flag set.
        boolean mineV = ownerId != null && ownerId.equals(UserManager.getInstance().getUserId());
        if (bean != null) bean.setMineVideo(mineV);
        host.onAddCommentResult(bean, pid, succ, optType);
    }

    public void onDeleteResult(final CardDataItemForPlayer item,boolean succ,int optType){
        host.onDeleteCommentResult(item, succ, optType);
    }

    /**
     * Loads one page of replies under headCommentId, turning the head into the header row and each
     * reply into a row, and passes the results through onHeaderLoaded and onCommentsLoaded.
     */
    @Override
    public Disposable loadComments(final String targetId, boolean isOrderByHot) {
        if (!isContainerActive())return null;
        // The true flag and the head id separate this start from likeComment's, which passes false
        // and null.
        host.onLoadCommentStart(true, headCommentId, pageToken == null);
        final boolean mineV = ownerId != null && ownerId.equals(UserManager.getInstance().getUserId());
        // A one-element array lets the mapper hand the next token to the callback, since anonymous
        // classes can capture only effectively final locals; pageToken itself is written later in
        // onCommentsLoaded.
        final String[] pid = new String[1];
        headerItem = new CardDataItemForPlayer(8);
        replyMapper = new Function<CommentDataWrapper, List<CardDataItemForPlayer>>() {
            @Override
            public List<CardDataItemForPlayer> apply(@io.reactivex.annotations.NonNull CommentDataWrapper commentDataWrapper) throws Exception {
                pid[0] = commentDataWrapper.getPageToken();
                List<CardDataItemForPlayer> list = new ArrayList<>();
                if (commentDataWrapper.getCommentHead() != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    CommentBean bean = commentDataWrapper.getCommentHead();
                    // The flags and the header assignment share one try with the time parse, so a
                    // non-numeric head time leaves headerItem without a comment.
                    try {
                        bean.setAddTime(CommonTextUtils.formatDefault(Long.parseLong(bean.getAddTime()) * 1000L));
                        bean.setMineVideo(mineV);
                        bean.setMySelfSend(bean.getUserId() != null && bean.getUserId().equals(UserManager.getInstance().getUserId()));
                        headerItem.setComment(bean);
                    } catch (Exception e) {
                    }
                }

                if (commentDataWrapper.getComments() != null && !commentDataWrapper.getComments().isEmpty()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    for (CommentBean bean : commentDataWrapper.getComments()) {
                        // Each reply becomes a type 7 row, all sharing the same mineV captured at
                        // the start of the load.
                        CardDataItemForPlayer dataItemForPlayer = new CardDataItemForPlayer(7);
                        try {
                            bean.setAddTime(CommonTextUtils.formatDefault(Long.parseLong(bean.getAddTime()) * 1000L));
                        } catch (Exception e) {

                        }
                        bean.setMineVideo(mineV);
                        bean.setMySelfSend(bean.getUserId() != null && bean.getUserId().equals(UserManager.getInstance().getUserId()));
                        dataItemForPlayer.setComment(bean);
                        list.add(dataItemForPlayer);
                    }
                }
                return list;
            }
        };
        Consumer<List<CardDataItemForPlayer>> callback = new Consumer<List<CardDataItemForPlayer>>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull List<CardDataItemForPlayer> comments) throws Exception {
                if (TextUtils.isEmpty(pid[0])){
                    showNoMoreData();
                }
                // The header reaches the view before the rows.
                onHeaderLoaded(headerItem);
                onCommentsLoaded(comments,headCommentId, pid[0]);
            }
        };
        Consumer<Throwable> errConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                showLoadFail();
            }
        };
        // The request uses the stored pageToken; the token in the response is written back only
        // after rows are built.
        return model.loadReplies(targetId, headCommentId, ownerId, pageToken, isOrderByHot, replyMapper, callback, errConsumer);
    }

}
