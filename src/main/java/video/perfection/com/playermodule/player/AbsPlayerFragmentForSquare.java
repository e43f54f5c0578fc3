/*
 * Hosts the square page's child fragments and routes player and comment events between them, with
 * no layout of its own. A comment panel (CommentPageContainer) is created or re-shown with bottom
 * enter/exit animations by onPlayInfoChanged. hideCommentPage hides it again on back press and
 * loading changes. Comment, reply and refresh callbacks go to the data fragment
 * (PlayerSquareDataFragment) when one is found under dataFragmentTag. Key, refresh and
 * scroll-to-top requests also go to the data fragment. The optional playerListener hears focus and
 * visibility changes, and squareHandler delivers messages to handleSquareMessage for subclasses.
 */
package video.perfection.com.playermodule.player;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;
import java.util.List;

import video.perfection.com.commonbusiness.base.BackPressHandler;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.image.ImageCacheManager;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.ReplyBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment.CommentCallback;
import video.perfection.com.playermodule.comment.CommentPageContainer;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public abstract class AbsPlayerFragmentForSquare extends CommonActivityFragment
        implements BackPressHandler, CommentCallback, PlayerInfoListener {

    /**
     * Holds its owner only through a WeakReference, so a queued message does not keep the fragment
     * reachable; messages that arrive after the owner has been collected are dropped.
     */
    private static class SquareHandler extends Handler {
        WeakReference<AbsPlayerFragmentForSquare> ownerRef;

        SquareHandler(AbsPlayerFragmentForSquare owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AbsPlayerFragmentForSquare owner = ownerRef.get();
            if (owner != null) {
                owner.handleSquareMessage(msg);
            }
        }
    }

    /**
     * Every child lookup in this class goes through these tag strings, so a child added under any
     * other tag is never found here.
     */
    protected static final String dataFragmentTag = "tagInFragmentSquareDataFragment";
    protected static final String playFragmentTag = "tagInFragmentSquarePlayFragment";
    protected static final String commentFragmentTag =
            "tagInFragmentSquareCommentFragment";

    /**
     * Same string as the key AbsSquarePlayFragment uses to save its page type.
     */
    protected static final String whichPageKey = "savedKeyForWhichPage";
    protected static final String autoPlayKey = "savedKeyForAutoPlay";

    /**
     * Built during field initialisation with the no-argument Handler constructor, so it runs on
     * the Looper of the thread that creates the fragment.
     */
    protected Handler squareHandler = new SquareHandler(this);

    protected PlayerVisibilityListener playerListener;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onPlayInfoChanged(String videoId, String commentPopState, String sourceFeed,
                                  boolean interactive, String keywords, String playMode,
                                  boolean inputFocus, String commentId) {
        // The transaction is begun and its animations set before show or replace is added, so the
        // panel slides in from the bottom.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        CommentPageContainer commentFragment =
                (CommentPageContainer) findFragmentByTag(this,
                        commentFragmentTag);

        fragmentTransaction.setCustomAnimations(
                R.anim.bottom_enter,
                R.anim.bottom_exit);

        // First request: a new panel is added under commentFragmentTag, so later calls reach the
        // else branch and reuse it instead of stacking panels.
        if (commentFragment == null) {
            commentFragment = new CommentPageContainer();
            commentFragment.setCommentCallback(this);

            commentFragment.setParams(videoId, commentPopState, sourceFeed, true,
                    keywords, playMode, inputFocus, commentId);
            fragmentTransaction.replace(
                    R.id.player_module_square_comment_framelayout, commentFragment,
                    commentFragmentTag);
        } else {
            // A request that arrives while the panel is still animating is dropped, not queued.
            // Nothing is committed and playerListener is not told.
            if (commentFragment.isAnimating()) return;

            commentFragment.setCommentCallback(this);
            commentFragment.setParams(videoId, commentPopState, sourceFeed, true,
                    keywords, playMode, inputFocus, commentId);
            // show
            fragmentTransaction.show(commentFragment);
        }

        // The listener is told the page is focused and visible before the transaction is
        // committed.
        if (playerListener != null) {
            playerListener.onFocusChanged(true);
            playerListener.onVisibleChanged(true);
        }

        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
        // onSaveInstanceState, at the cost of the change possibly being lost if state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onBackPressed() {
        // The comment panel gets the back key first. Only when no visible panel was hidden or
        // consumed the key does the default handling run.
        if (hideCommentPage(false, true, true)) return true;
        return super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int provideIdentity() {
        return getPageDef();
    }

    public abstract void loadCardItems(int scene, @Nullable String pageType, int pageId,
                                       @Nullable List<CardDataItemForPlayer> cacheData);

    public abstract void loadCardItemsWithExtra(
            int scene, @Nullable String pageType, int pageId,
            @Nullable List<CardDataItemForPlayer> cacheData, String extra);

    // Receives messages posted to squareHandler; subclasses may handle them.
    protected void handleSquareMessage(Message msg) {
    }

    /**
     * Visible player controls take focus away from the listener; hidden controls give it back.
     */
    @Override
    public void onControlsVisibilityChanged(boolean showing) {
        if (playerListener != null) {
            playerListener.onFocusChanged(!showing);
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Any loading change force-hides the panel, skipping its own back handling; the hide is
        // animated only when loading is true.
        hideCommentPage(true, false, loading);
    }

    /**
     * A retry marks the page unfocused and invisible for the listener and clears the image memory
     * cache.
     */
    @Override
    public void onRetry() {
        if (playerListener != null) {
            playerListener.onFocusChanged(false);
            playerListener.onVisibleChanged(false);
        }
        ImageCacheManager.getInstance().clearMemoryCache();
    }

    @Override
    public void onCommentAdded(CommentBean bean) {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, dataFragmentTag);
        if (dataFragment != null) {
            dataFragment.onCommentAdded(bean);
        }
    }

    @Override
    public void onCommentDeleted(CommentBean bean) {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, dataFragmentTag);
        if (dataFragment != null) {
            dataFragment.onCommentRemoved(bean);
        }
    }

    /**
     * A reported comment is removed from the data fragment in the same way as a deleted one.
     */
    @Override
    public void onCommentReported(CommentBean bean) {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, dataFragmentTag);
        if (dataFragment != null) {
            dataFragment.onCommentRemoved(bean);
        }
    }

    @Override
    public void onReplyAdded(ReplyBean reply) {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, dataFragmentTag);
        if (dataFragment != null) {
            dataFragment.onReplyAdded(reply);
        }
    }

    /**
     * Passes running = !finish with page type 3. For example, a finished refresh (finish = true)
     * sends running = false.
     */
    @Override
    public void onRefreshed(boolean finish) {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, dataFragmentTag);
        if (dataFragment != null) {
            dataFragment.sendPlayerCommand(!finish, 3);
        }
    }

    /**
     * Returns true when a visible panel was hidden or handled the back key itself. Returns false
     * when the fragment is detached or the panel is missing or already hidden. force bypasses the
     * panel's handleBackPress. Example: onBackPressed passes (false, true, true); if the panel is
     * visible and handleBackPress returns true, the method returns true and the panel stays shown.
     */
    protected boolean hideCommentPage(
            boolean force, boolean handleBackKey, boolean withAnimation) {
        // getChildFragmentManager throws once the fragment is not attached, so a detached fragment
        // reports nothing hidden.
        if (!isAdded()) return false;
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        CommentPageContainer commentFragment =
                (CommentPageContainer)
                        findFragmentByTag(this, commentFragmentTag);
        if (withAnimation) {
            fragmentTransaction.setCustomAnimations(
                    R.anim.bottom_enter,
                    R.anim.bottom_exit);
        }
        if (commentFragment != null && !commentFragment.isHidden()) {
            // Only a non-forced back-key hide asks the panel first, so it can close something of
            // its own before the whole panel goes.
            if (!force && handleBackKey && commentFragment.handleBackPress()) return true;
            // hide
            fragmentTransaction.hide(commentFragment);
            fragmentTransaction.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    public void setPlayerListener(PlayerVisibilityListener listener) {
        this.playerListener = listener;
    }

    /**
     * Refreshes the list only while it is the follow page's list with no tip over it and the data
     * fragment is neither refreshing nor loading.
     */
    public boolean refreshFollowListIfShowing() {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, AbsPlayerFragmentForSquare.dataFragmentTag);
        if (dataFragment != null
                && dataFragment.isFollowListShowing()
                && !dataFragment.isRefreshingOrLoading()) {
            dataFragment.forceRefreshList();
            return true;
        }
        return false;
    }

    /**
     * Unlike refreshFollowListIfShowing, this does not check the page or the tip. It refreshes
     * whenever no refresh or load is running.
     */
    public boolean refreshCurrentList() {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, AbsPlayerFragmentForSquare.dataFragmentTag);
        if (dataFragment != null
                && !dataFragment.isRefreshingOrLoading()) {
            dataFragment.forceRefreshList();
            return true;
        }
        return false;
    }

    /**
     * Key-down events go to the data fragment's volume-key interception. With no data fragment the
     * event is reported as consumed.
     */
    public boolean dispatchKeyDown(KeyEvent event) {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, AbsPlayerFragmentForSquare.dataFragmentTag);
        if (dataFragment == null) return true;
        return dataFragment.interceptVolumeKey(event);
    }

    /**
     * Key-up events follow the same rule: consumed when no data fragment exists, otherwise the
     * data fragment decides.
     */
    public boolean dispatchKeyUp(KeyEvent event) {
        PlayerSquareDataFragment dataFragment = (PlayerSquareDataFragment)
                findFragmentByTag(this, AbsPlayerFragmentForSquare.dataFragmentTag);
        if (dataFragment == null) return true;
        return dataFragment.handleKeyEvent(event);
    }

    /**
     * The home tab tapped again: the shown list goes back to its top and refreshes. Returns false
     * when there is no list or it is already refreshing or loading.
     */
    public boolean scrollToTopAndRefresh() {
        return scrollToTopAndRefresh((PlayerSquareDataFragment) findFragmentByTag(this, dataFragmentTag));
    }

    /**
     * Subclasses can supply a data fragment found some other way. A null fragment, or one that is
     * already refreshing or loading, returns false and nothing scrolls.
     */
    protected boolean scrollToTopAndRefresh(PlayerSquareDataFragment dataFragment) {
        if (dataFragment == null || dataFragment.isRefreshingOrLoading()) {
            return false;
        }
        dataFragment.scrollToTopAndRefresh();
        return true;
    }
}
