/*
 * Pairs a comment view with a presenter for a video's comment list. Presenter actions such as
 * loading, adding, replying, deleting and liking return a Disposable to the caller. The view
 * exposes matching result callbacks: the delete action and onDeleteCommentResult both carry the
 * item and its position, and addComment pairs with onAddCommentResult.
 */
package video.perfection.com.playermodule.contract;

import android.support.annotation.Nullable;

import io.reactivex.disposables.Disposable;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public interface CommentContract {
    /**
     * As a PageHost, the view is what the presenter's constructor passes to BasePresenter.
     */
    interface CommentView extends PageHost {
        void onLoadCommentStart(boolean loadTop, String explain, boolean hasCache);

        void onLoadCommentFail();

        void onLoadCommentOk(List<CardDataItemForPlayer> commentList, String explain, boolean hasMore);

        /**
         * Either commentBean or errMsg may be null. isReply and position tell the view which list
         * entry the result belongs to.
         */
        void onAddCommentResult(@Nullable CommentBean commentBean, @Nullable String errMsg, boolean isReply, int position);

        void onDeleteCommentResult(CardDataItemForPlayer commentItem, boolean statusFail, int position);

        void onCommentOptResult(String commentId, int optType, boolean succ);

        void onLoadCommentHeaderOk(CardDataItemForPlayer dataItem);

        void onNoMoreDataFromServer();
    }

    /**
     * An abstract class nested in an interface is implicitly public and static, so it needs no
     * outer instance.
     */
    public abstract class CommentPresenter extends BasePresenter<CommentView> {

        public CommentPresenter(CommentView pageHost, BaseView baseView) {
            super(pageHost, baseView);
        }

        public abstract Disposable loadComments(String destVideoId, boolean loadTop);

        public abstract Disposable deleteComment(CardDataItemForPlayer commentItem, int position);

        /**
         * Null rootId and parentId are allowed. cacheState is passed through as an int.
         */
        public abstract Disposable addComment(String baseUrl, Object videoParams, @Nullable String rootId, @Nullable String parentId, String content, int cacheState);

        public abstract Disposable replyComment(String content, CommentBean targetBean, int parentIndex);

        public abstract Disposable likeComment(String destId, boolean like);

        /**
         * optType is a String here, while onCommentOptResult reports it as an int.
         */
        public abstract void optComment(String commentId, String optType, boolean succ);

        public abstract void optCommentWithReason(String commentId, String optType, boolean succ, String reasonContent);

    }
}
