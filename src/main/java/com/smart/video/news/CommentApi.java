/*
 * Sends comment and message requests to the remote API service and reports each outcome through a
 * CommentCallback instead of returning data. Each public method builds a small parameter map,
 * composes the request with the shared Rx transformers, and subscribes with two consumers: one for
 * a response and one for an error. A null callback makes both consumers do nothing. The returned
 * Disposable is the caller's handle for cancelling the subscription, and a comment deletion
 * flagged as a message goes down the message-deletion path instead.
 */
package com.smart.video.news;

import android.text.TextUtils;
import android.util.Log;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;
import com.smart.video.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.CommentAddDataWrapper;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.ui.DialogFactory;

public class CommentApi {
    @Inject
    public CommentApi() {
    }

    /**
     * Outcome hooks; each receives the identifiers its request was made with, so the receiver can
     * update the matching item without keeping its own request state.
     */
    interface CommentCallback {
        void onReply(CommentBean commentBean, boolean success);

        void onCommentDeleted(boolean success, String cmtId);

        void onMessageDeleted(boolean success, String replyId, int msgType);
    }

    /**
     * When isMsg is true, only msgId, msgType and callback are used, and the result arrives
     * through onMessageDeleted rather than onCommentDeleted; videoId and cmtId are ignored on that
     * path.
     */
    public io.reactivex.disposables.Disposable deleteComment(String videoId, final String cmtId, boolean isMsg, String msgId, int msgType, final CommentCallback callback) {
        if (isMsg) {
            return deleteMessage(msgId, msgType, callback);
        }
        // Sized for the two entries put below.
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("videoId", videoId);
        map.put("cmtId", cmtId);
        return ApiServiceManager.getInstance().getApiService().deleteComment(map)
                .compose(RxTransformers.<SimpleResult>forFlowableResult())
                .compose(RxTransformers.<SimpleResult>flowableSchedulers())
                .subscribe(new io.reactivex.functions.Consumer<SimpleResult>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull SimpleResult simpleResult) throws Exception {
                        if (callback != null) {
                            // Success means a return code of exactly 1, and any other code reports
                            // false. cmtId is echoed back so the callback can remove the deleted
                            // entry.
                            callback.onCommentDeleted(simpleResult.getReturnCode() == 1, cmtId);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (callback != null) {
                            // A network or transformer error is reported the same way as a
                            // rejected deletion.
                            callback.onCommentDeleted(false, cmtId);
                        }
                    }
                });
    }

    public io.reactivex.disposables.Disposable deleteMessage(final String msgId, final int msgType, final CommentCallback callback) {
        Map<String, Object> map = new HashMap<String, Object>(2);
        map.put("msgId", msgId);
        // msgType is boxed into the map as an Integer.
        map.put("msgType", msgType);
        return ApiServiceManager.getInstance().getApiService().deleteMessage(map)
                .compose(RxTransformers.<SimpleResult>forFlowableResult())
                .compose(RxTransformers.<SimpleResult>flowableSchedulers())
                .subscribe(new io.reactivex.functions.Consumer<SimpleResult>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull SimpleResult simpleResult) throws Exception {
                        if (callback != null) {
                            // Same rule as comment deletion: only a return code of 1 counts as
                            // success, and msgId and msgType are echoed back to the callback.
                            callback.onMessageDeleted(simpleResult.getReturnCode() == 1, msgId, msgType);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onMessageDeleted(false, msgId, msgType);
                        }
                    }
                });
    }

    /**
     * Posts a new comment, or a reply when replyId is set. onReply is called in three cases: data
     * is present, the code is -3101 with no data, or the request fails.
     */
    public io.reactivex.disposables.Disposable replyComment(String videoId, String replyId, String content, final CommentCallback callback) {
        HashMap<String, Object> map = new HashMap<String, Object>(3);
        map.put("videoId", videoId);
        // A null or empty replyId is sent as an empty string rather than left out.
        map.put("replyCmtIdReal", TextUtils.isEmpty(replyId) ? "" : replyId);
        map.put("comment", content);
        return ApiServiceManager.getInstance().getApiService().addComment(map)
                .compose(RxTransformers.<BaseResponse<CommentAddDataWrapper>>flowableSchedulers()).subscribe(new io.reactivex.functions.Consumer<BaseResponse<CommentAddDataWrapper>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull BaseResponse<CommentAddDataWrapper> returnData) throws Exception {
                        String code = returnData.getCode();
                        String msg = returnData.getMsg();
                        CommentBean comment = null;
                        if (returnData.getData() != null) {
                            comment = returnData.getData().getComment();
                            Log.i("commentBean", String.valueOf(comment));
                            if (comment != null) {
                                long currentTime = System.currentTimeMillis();
                                try {
                                    // The server's add time is read as seconds and multiplied by
                                    // 1000 to give milliseconds for the relative-time formatter,
                                    // so "60" becomes 60000 ms. If the value is not a number, the
                                    // exception is swallowed and the raw text stays on the bean.
                                    long commentTime = Long.parseLong(comment.getAddTime());
                                    commentTime = commentTime * 1000;
                                    comment.setAddTime(CommonTextUtils.formatRelativeTime(AppContext.getContext(), commentTime));
                                } catch (Exception e) {
                                }
                            }
                            if (callback != null) {
                                // Success follows the data's own ret flag, not the response code:
                                // a ret of 1 reports true. The comment passed here may still be
                                // null.
                                callback.onReply(comment, returnData.getData().getRet() == 1);
                            }
                        } else {
                            // With no data, code -3101 yields a placeholder bean carrying only the
                            // server message. This lets the callback tell that failure apart from
                            // a network error, where the bean is null.
                            if ("-3101".equals(code)) {
                                comment = new CommentBean();
                                comment.setMsg(msg);
                                if (callback != null) {
                                    callback.onReply(comment, false);
                                }
                            }
                            // Code -4001 shows the daily comment limit dialog without calling the
                            // callback. Any other code that comes without data also leaves the
                            // callback uncalled.
                            if ("-4001".equals(code)) {
                                DialogFactory.getInstance().showMessage(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.kg_comment_content_daily_comment_limit));
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (callback != null) {
                            // A failed request passes a null bean, which is the third case the
                            // callback distinguishes.
                            callback.onReply(null, false);
                        }
                    }
                });
    }
}
