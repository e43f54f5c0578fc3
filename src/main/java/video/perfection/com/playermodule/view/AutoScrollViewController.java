/*
 * Cycles barrage comments through a fixed stack of VISIBLE_COUNT AutoScrollItemView rows placed at
 * the bottom of this FrameLayout. Each MSG_SHOW_NEXT tick on the handler binds the head of
 * pendingComments to an idle row and plays, together, the next step of every active row. When that
 * set ends, the oldest row is recycled if it has no steps left, and another tick is posted one
 * second later. Comments come from setCommentList, from CommentCache, or from paged barrage API
 * requests made when the queue runs dry, and allComments mirrors the queue so the same list can be
 * replayed for the same video. isSuspended blocks ticks while a row is clicked, and
 * MSG_AUTO_RESUME lifts that block after three seconds.
 */
package video.perfection.com.playermodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.kg.v1.statistics.InteractionStatistics;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import com.daldevik.player2.CommentCache;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.CommentDataWrapper;
import video.yixia.tv.playcorelib.util.Logger;

public class AutoScrollViewController extends FrameLayout implements AutoScrollItemView.ItemActionListener{

    public static final int VISIBLE_COUNT = 3;
    private static final int MSG_SHOW_NEXT = 1;
    private static final int MSG_AUTO_RESUME = 2;
    public static final String TAG = "AutoScroll";
    private static final int RESUME_DELAY_MS = 3000;

    /**
     * Every row sits in exactly one of these queues. activeViews is in the order the rows were
     * bound, so its head is always the row closest to finishing.
     */
    private Queue<CommentItemAnimator> idleViews;
    private Queue<CommentItemAnimator> activeViews;
    /**
     * A LinkedList so that addComment can put a comment at the front, where it is shown next.
     */
    private LinkedList<CommentBean> pendingComments;
    /**
     * allComments mirrors pendingComments as it stood after the last setCommentList or
     * appendComments call, and is the source for replaying comments when useCachedData is set.
     */
    private List<CommentBean> allComments;
    private ControllerHandler handler;
    private AnimationEndListener animationEndListener;
    private AnimatorSet animatorSet;
    private ControllerCallback callback;

    private String videoId;
    private String pageToken;
    private boolean isLoading;
    private boolean noMorePages;
    /**
     * isSuspended makes getIdleViewAndShow ignore ticks. isScrolling is true only between a row
     * click and the end of its automatic-resume window.
     */
    private boolean isSuspended = false;
    private boolean isScrolling = false;
    private boolean useCachedData = false;
    private Disposable requestDisposable;

    /**
     * commentCount follows the size of the last list set or appended, adjusted by addComment and
     * removeComment, and not the number of comments queued. hasComments reads it.
     */
    private int commentCount = 0;

    public AutoScrollViewController(Context context) {
        this(context, null);
    }

    public AutoScrollViewController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Despite the name, this is what MSG_AUTO_RESUME runs to restart the cycle after a click. It
     * hides the upvote icon on each active row, clears the timer and posts an immediate tick that
     * also lifts the suspension. It does nothing unless a click set isScrolling.
     */
    public void pauseScrolling() {
        if (isScrolling) {
            for (CommentItemAnimator view : activeViews) {
                view.stop();
            }
            isScrolling = false;
            handler.removeMessages(MSG_AUTO_RESUME);
            scheduleNext(false);
        }
    }

    /**
     * A row click suspends the ticks and arms a three-second MSG_AUTO_RESUME. Any set already
     * playing still finishes, and the tick its end listener posts is ignored while suspended. A
     * second click restarts the three seconds.
     */
    @Override
    public void onCommentClick(CommentBean comment) {
        // will auto resume after 3 secs
        isScrolling = true;
        InteractionStatistics.getInstance().setBarrage(2);
        pauseAutoResume();
        handler.removeMessages(MSG_AUTO_RESUME);
        handler.sendEmptyMessageDelayed(MSG_AUTO_RESUME, RESUME_DELAY_MS);
    }

    @Override
    public void onUpvoteToggled(CommentBean comment, boolean isUp) {
        isScrolling = false;
        InteractionStatistics.getInstance().setBarrage(isUp ? 1 : -1);
        handler.removeMessages(MSG_AUTO_RESUME);
        // If a set is still playing, clearing the suspension is enough, because that set's end
        // listener posts the next tick. Otherwise an immediate tick is posted.
        if (animatorSet != null && animatorSet.isRunning()) {
            isSuspended = false;
        } else {
            scheduleNext(false);
        }
        if (callback != null) {
            callback.onUpvoteToggled(comment, isUp);
        }
    }

    /**
     * This replaces the queue without scheduling a tick. The caller must start the cycle with
     * scheduleNext or resumeScrolling.
     */
    public void setCommentList(List<CommentBean> init) {
        pendingComments.clear();
        if (init == null || init.isEmpty()) {
            commentCount = 0;
        } else {
            pendingComments.addAll(init);
            commentCount = init.size();
        }
        // allComments keeps its own copy of the queued comments.
        allComments = new ArrayList<>(pendingComments);
    }

    public void addComment(CommentBean comment) {
        if (comment == null) {
            return;
        }
        boolean isEmpty = pendingComments.isEmpty();
        // A new comment jumps ahead of the queue. A tick is posted only if the queue was empty,
        // since otherwise the running cycle will reach it anyway.
        pendingComments.addFirst(comment);
        if (isEmpty && !isSuspended) {
            scheduleNext();
        }
        commentCount++;
    }

    public void removeComment(CommentBean comment) {

        if (comment == null || pendingComments.isEmpty()) {
            return;
        }
        // Only the first queued comment with the same cmtId is removed. A row already showing that
        // comment, and the copy in allComments, are left as they are.
        Iterator<CommentBean> iterator = pendingComments.iterator();
        String cmtId = comment.getCmtId();
        while(iterator.hasNext()) {
            CommentBean element = iterator.next();
            if (TextUtils.equals(cmtId, element.getCmtId())) {
                iterator.remove();
                commentCount--;
                break;
            }
        }
    }

    public void scheduleNext() {
        // This lifts the suspension even when there is nothing to show. The hasMessages check
        // keeps at most one tick pending.
        isSuspended = false;
        if (pendingComments == null || pendingComments.isEmpty()) {
            return;
        }
        if (!handler.hasMessages(MSG_SHOW_NEXT)) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 1000);
        }
    }

    public void stopAnimations() {
        // cancel() on a running set also calls onAnimationEnd, which makes the end listener post a
        // tick. Clearing the handler afterwards drops that tick, along with any pending
        // MSG_AUTO_RESUME.
        if (animatorSet !=null) {
            animatorSet.cancel();
            animatorSet.end();
            animatorSet = null;
        }
        handler.removeCallbacksAndMessages(null);
        for (;;){
            CommentItemAnimator poll = activeViews.poll();
            if (poll == null) {
                break;
            }
            poll.start();
            idleViews.add(poll);
        }
    }

    public void setVideo(String vid, boolean useCached) {
        stopAnimations();
        // A different video drops every queued comment and all paging state. resetState clears
        // videoId, so the new id must be assigned after it.
        if (!TextUtils.equals(vid, videoId)) {
            pendingComments.clear();
            allComments.clear();
            resetState();
            this.videoId = vid;
            commentCount = 0;
            isScrolling = false;
            this.useCachedData = useCached;
        } else if(allComments!=null && allComments.size()>0){
            this.useCachedData = true;
        }
    }

    /**
     * Only the pending tick is removed, so rows that are mid-step finish their current step.
     */
    public void pauseAutoResume() {
        isSuspended = true;
        handler.removeMessages(MSG_SHOW_NEXT);
    }

    public void resumeScrolling() {
        scheduleNext(true);
    }

    /**
     * userFirst true waits one second before the tick, and false ticks right away. Both lift the
     * suspension and never post a second tick while one is pending.
     */
    private void scheduleNext(boolean userFirst) {
        isSuspended = false;
        if (!handler.hasMessages(MSG_SHOW_NEXT)) {
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, userFirst ? 1000l : 0l);
        }
    }

    public boolean hasComments() {
        return commentCount != 0;
    }

    public void saveCache() {
        // The remaining queue is stored only once a page token exists, so the cache can continue
        // paging from there. Clearing allComments afterwards means a later setVideo with the same
        // id no longer switches to replay mode.
        if (!TextUtils.isEmpty(pageToken)) {
            pauseAutoResume();
            CommentCache.getInstance().store(videoId, pendingComments, pageToken);
            allComments.clear();
        }
    }

    private void init() {
        idleViews = new LinkedList<>();
        activeViews = new LinkedList<>();
        pendingComments = new LinkedList<>();
        allComments = new ArrayList<>();
        commentCount = 0;
        handler = new ControllerHandler(this);
        // All rows start hidden and idle, so at most VISIBLE_COUNT comments are on screen at once.
        for (int i=0; i<VISIBLE_COUNT; i++) {
            CommentItemAnimator itemAnimator = createItemView();
            itemAnimator.start();
            idleViews.add(itemAnimator);
        }
    }

    private CommentItemAnimator createItemView(){
        AutoScrollItemView danmuItemView = new AutoScrollItemView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Every row is stacked at the same bottom spot, so its vertical position comes only from
        // the translationY its animations set.
        lp.gravity = Gravity.BOTTOM;
        addView(danmuItemView, lp);
        return danmuItemView;
    }


    /**
     * The weak reference keeps delayed messages from holding the view in memory. If the controller
     * has already been collected, the message is dropped.
     */
    private static class ControllerHandler extends Handler {
        WeakReference<AutoScrollViewController> controllerRef;

        ControllerHandler(AutoScrollViewController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoScrollViewController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_NEXT:
                    controller.getIdleViewAndShow();
                    break;
                case MSG_AUTO_RESUME:
                    controller.pauseScrolling();
                    break;
            }

        }
    }

    /**
     * One shared listener ends every tick set. It recycles at most one row and replaces any queued
     * tick with a new one one second later, which sets the gap between steps.
     */
    private class AnimationEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            recycleFinished();
            handler.removeMessages(MSG_SHOW_NEXT);
            handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 1000);
        }
    }

    /**
     * With three rows and three steps per row, tick 1 shows comment A at step one. Tick 2 adds B
     * while A moves to step two. Tick 3 adds C while A finishes step three. After tick 3 A is
     * recycled, so tick 4 can bind the next comment to it.
     */
    private void getIdleViewAndShow() {
        if (isSuspended) {
            if (Logger.isEnabled()) {
                Logger.debug("AutoScrollViewController", "should wait for resume animation");
            }
            return;
        }
        // check pending comment, bind and add to active view list
        CommentBean peek = pendingComments.peek();
        if (peek != null) {
            // The comment is taken off the queue only once an idle row exists. If every row is
            // busy, it waits for a later tick.
            CommentItemAnimator idleView = idleViews.poll();
            if (idleView != null) {
                pendingComments.poll();
                activeViews.add(idleView);
                idleView.bind(peek, AutoScrollViewController.this, getMeasuredWidth());
                idleView.reset();
                // comments are not enough
                if (pendingComments.isEmpty()) {
                    // Taking the last queued comment starts a request for the next page.
                    // loadComments ignores the call while loading, with no more pages, or in
                    // replay mode.
                    refillComments();
                }
            }
        }
        // play animations
        if (!activeViews.isEmpty()) {
            // The active rows still advance even when no new comment was bound, so the remaining
            // rows drain off the top.
            List<Animator> animators = new ArrayList<>();
            for (CommentItemAnimator view : activeViews) {
                Animator animator = view.getNextAnimator();
                if (animator != null) {
                    animators.add(animator);
                }
            }
            if (!animators.isEmpty()) {
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animators);
                if (animationEndListener == null) {
                    animationEndListener = new AnimationEndListener();
                }
                animatorSet.addListener(animationEndListener);
                animatorSet.start();
            }
        }
    }

    private void recycleFinished() {
        if (activeViews.isEmpty()) {
            return;
        }
        // Only the head is checked, because rows finish in the order they were bound. The row
        // parked here still has its steps restored by start(), so it can animate again.
        CommentItemAnimator poll = activeViews.peek();
        if (!poll.isAnimating()) {
            poll = activeViews.poll();
            poll.start();
            idleViews.add(poll);
        }
    }

    private void refillComments() {
        loadComments();
    }

    /**
     * This is true only before the first page has loaded: there is no token yet, no request is
     * running, and the last page has not been seen.
     */
    public boolean shouldAutoScroll(){
        return !noMorePages && pageToken == null && !isLoading;
    }

    public void setAutoScrollViewControllerCallback(ControllerCallback callback) {
        this.callback = callback;
    }

    /********************************* data request *****************************************/

    public interface ControllerCallback {
        /**
         * isPrepared gates appendComments, which starts ticking only when it returns true.
         */
        void onUpvoteToggled(CommentBean comment, boolean isUp);
        boolean isPrepared();
    }

    private void resetState() {
        cancelRequest();
        this.videoId = null;
        this.pageToken = null;
        this.isLoading = false;
        this.noMorePages = false;
    }

    private void cancelRequest() {
        if (requestDisposable != null) {
            if (!requestDisposable.isDisposed()) {
                requestDisposable.dispose();
            }
            requestDisposable = null;
        }
    }

    public void onVisibilityChanged(boolean isVisible) {

    }

    /**
     * Replay mode re-queues allComments. Otherwise CommentCache fills allComments and returns its
     * page token, and a missing token or an empty list falls back to a network request for the
     * first page.
     */
    public void loadInitial(){
        if (useCachedData && allComments !=null && allComments.size()>0) {
            pendingComments.clear();;
            appendComments(allComments);
        } else {
            String token = CommentCache.getInstance().restore(videoId, allComments);
            if (TextUtils.isEmpty(token) || allComments.isEmpty()) {
                loadComments();
            } else {
                if (Logger.isEnabled()) {
                    Logger.info(TAG, "use comment from static cache");
                }
                pageToken = token;
                pendingComments.clear();;
                appendComments(allComments);
            }
        }
    }

    public void loadComments() {
        // In replay mode no request is made, so the list is never extended past what is replayed.
        if (TextUtils.isEmpty(videoId) || isLoading || noMorePages || useCachedData) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "ignore request");
            }
            return;
        }
        isLoading = true;
        Map<String,Object> filters = new HashMap<>();
        filters.put("videoId", videoId);
        // An empty pageToken asks for the first page.
        filters.put("pageToken", pageToken == null ? "" : pageToken);
        requestDisposable = ApiServiceManager.getInstance().getApiService()
                .getBarrageComments(filters)
                .compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer<CommentDataWrapper>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull CommentDataWrapper data) throws Exception {
                        pageToken = data.getPageToken();
                        // An empty token from the server marks the last page, which stops later
                        // loadComments calls.
                        noMorePages = TextUtils.isEmpty(pageToken);
                        List<CommentBean> comments = data.getComments();
                        Iterator<CommentBean> iterator = comments.iterator();
                        while (iterator.hasNext()) {
                            CommentBean item = iterator.next();
                            // Comments flagged as deleted are removed from the page before it is
                            // queued.
                            if (item.getIsDel()) {
                                iterator.remove();
                            }
                        }
                        appendComments(comments);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // isLoading is cleared on error as well as on completion, so the next
                        // empty queue can retry the request.
                        isLoading = false;
                        if (Logger.isEnabled()) {
                            Logger.info(TAG, "get comment fail");
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        isLoading = false;
                        if (Logger.isEnabled()) {
                            Logger.info(TAG, "get comment finish");
                        }
                    }
                });

    }

    private void appendComments(List<CommentBean> comments) {
        if (comments == null || comments.isEmpty()) {
            // pendingComments is extended before allComments is cleared, because loadInitial
            // passes allComments itself as the argument. Clearing first would lose the list being
            // appended.
            commentCount = 0;
        } else {
            pendingComments.addAll(comments);
            commentCount = comments.size();
        }
        allComments.clear();
        allComments.addAll(pendingComments);
        // Ticks start only once the callback reports that it is prepared. Without a callback, the
        // appended comments wait until scheduleNext is called.
        if (callback != null && callback.isPrepared()) {
            scheduleNext();
        }
    }

}
