/*
 * Hosts the bb comment list and its detail page as child fragments in two containers. onCreateView
 * places the list under parentTag, giving it the media item from the arguments and a single
 * CommentCallbackImpl that serves as both its callback and scroll listener. When a comment is
 * clicked, the callback shows the detail fragment, created once under detailsTag and shown again
 * after that, with the clicked comment's ids. Scrolling the list hides the detail page. A back
 * press hides a visible detail page before the host handles back.
 */
package video.perfection.com.playermodule.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import video.perfection.com.commonbusiness.base.BaseFragment;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class BbCommentManagerFragment extends BaseFragment {
    /**
     * Tags are used to find existing child fragments, so a recreated view reuses them instead of
     * stacking new ones.
     */
    private final String parentTag = "FragmentTag_commentParent";
    private final String detailsTag = "FragmentTag_commentDetails";

    private KdVideoItem mediaItem;
    /**
     * One instance is shared by the list and detail fragments.
     */
    private CommentCallbackImpl callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = new CommentCallbackImpl();

        // mediaItem stays null when the argument is missing or is not a KdVideoItem.
        Serializable serializable = null;
        if (getArguments() != null) {
            serializable = getArguments().getSerializable("params_mediaitem");
        }
        if (serializable instanceof KdVideoItem) {
            this.mediaItem = (KdVideoItem) serializable;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_comment_fragment_manager_ly, container, false);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Listener and params are re-applied on each call because a reused fragment may still hold
        // the ones from an earlier view.
        BbCommentFragment fragment = (BbCommentFragment) BaseFragment.findFragmentByTag(this, parentTag);
        if (fragment == null) {
            fragment = new BbCommentFragment();
        }
        fragment.setOnCommentPageScrollListener(callback);
        fragment.setCommentFragmentCallback(callback);
        fragment.setParamsForComment(mediaItem);
        transaction.replace(R.id.bb_comment_manager_comment_container, fragment, parentTag);

        // Allowing state loss keeps the commit from throwing after the state is saved, at the cost
        // of losing the transaction on restore.
        transaction.commitAllowingStateLoss();
        return view;
    }

    /**
     * Returns true only when a visible detail page was just hidden; false leaves back handling to
     * the caller.
     */
    @Override
    public boolean onBackPressed() {
        BbCommentDetailsFragment fragment = (BbCommentDetailsFragment) BaseFragment.findFragmentByTag(this, detailsTag);
        if (fragment == null || fragment.isHidden()) {
            return false;
        }

        fragment.hideSelf();
        return true;
    }

    private void hideDetails() {
        BbCommentDetailsFragment fragment = (BbCommentDetailsFragment) BaseFragment.findFragmentByTag(this, detailsTag);
        if (fragment == null) {
            return;
        }
        if (!fragment.isHidden()) {
            fragment.hideSelf();
        }
    }

    private void showDetails(final CardDataItemForPlayer actionBean, String videoId, String contentId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        BbCommentDetailsFragment fragment = (BbCommentDetailsFragment) BaseFragment.findFragmentByTag(this, detailsTag);
        // Animations are set before replace or show so that they apply to this transaction.
        transaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
        // The first call adds the detail fragment to its container; later calls only show the
        // existing one.
        if (fragment == null) {
            fragment = new BbCommentDetailsFragment();
            transaction.replace(R.id.bb_comment_manager_comment_details_container, fragment, detailsTag);
        } else {
            transaction.show(fragment);
        }
        // actionBean must carry a comment, as its id and user id are read without a check.
        CommentBean tmp = actionBean.getComment();
        // A fragment created just above is not yet attached, so setCommentParams only stores the
        // ids; its reload runs only for an already added fragment.
        fragment.setCommentParams(videoId, contentId, tmp.getCmtId(), tmp.getUserId());
        fragment.setCommentFragmentCallback(callback);

        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getPageDef() {
        return 7;
    }

    /**
     * Only onLoadingChanged, onCommentClicked and onPageScrolled act; the other callbacks are
     * empty.
     */
    private class CommentCallbackImpl implements CommentCallback, CommentPageScrollListener {
        @Override
        public void onLoadingChanged(boolean loading) {
            // Whatever the value of loading, this triggers the activity's back press.
            getActivity().onBackPressed();
        }

        @Override
        public void onCommentAdded(CommentBean body) {

        }

        @Override
        public void onReplyAdded(ReplyBean body) {

        }

        @Override
        public void onCommentDeleted(CommentBean comment) {

        }

        @Override
        public void onCommentReported(CommentBean commentBean) {

        }

        @Override
        public void onRefreshed(boolean success) {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onCommentClicked(final CardDataItemForPlayer actionBean, String videoId, String contentId) {
            showDetails(actionBean, videoId, contentId);
        }

        @Override
        public void onPageScrolled() {
            // Any scroll of the list hides the detail page if it is showing.
            hideDetails();
        }
    }
}
