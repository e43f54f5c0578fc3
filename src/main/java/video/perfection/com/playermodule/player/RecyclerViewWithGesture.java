/*
 * Turns a vertical RecyclerView into a paging list whose centered item is the one to play. Every
 * touch passes through `handleGestureTouch`, which fixes a gesture direction, claims sideways
 * drags from the parent and then lets the base RecyclerView scroll. `dispatchTouch` is a fuller
 * variant: it scrolls by the finger delta itself, drives `applyScrollProgress`, and on release
 * picks a target and calls `snapToTarget`. A scroll listener waits for a settle to reach IDLE,
 * then calls `markPlayTarget` with the view beside `targetPosition` in the last gesture's
 * direction. Per-gesture state is set in `recordTouchDown` and moved into the "last" fields by
 * `resetGestureState`, and neighbour views stay cached between those two calls.
 */
package video.perfection.com.playermodule.player;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.playermodule.player.util.AutoPlayScrollListener;
import video.perfection.com.playermodule.playercard.cardview.AbsFullSquarePlayCardViewItem;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardFootItem;
import video.yixia.tv.playcorelib.util.Logger;
import com.kg.v1.util2.ScreenUtils;

/**
 * 处理手势冲突、上下滑动、底层列表集体转场动画播放等
 */
public class RecyclerViewWithGesture extends RecyclerView {

    /**
     * Tag for every `Logger` and `Log` call in this class.
     */
    private static final String TAG = "SmoothRecyclerView";
    /**
     * Only read as `SETTLE_DELAY_MS/6`, which is 10 ms with integer division; that is the wait
     * before `snapToPosition` retries after scrolling an off-screen target into view.
     */
    private static final int SETTLE_DELAY_MS = 60;
    private static final boolean DEBUG_FLAG = false;
    /**
     * Direction codes for the current gesture. UP is set when the finger ends above its down point
     * (`downRawY > lastRawY`), which moves the list on to the next item. RIGHT is set when the
     * finger ends left of its down point, per the `downRawX > lastRawX` test.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int DIRECTION_LEFT = 3;
    public static final int DIRECTION_RIGHT = 4;
    public static final int DIRECTION_FORWARD = 1;

    /**
     * Lowest position a DOWN gesture targets in `dispatchTouch`. It is also the bound above which
     * `getPrevView` and `getPrevPrevView` look up neighbours, and the ceiling at or below which
     * `setTargetPositionToPlay` marks the target ready.
     */
    private int minTargetPos = 1;

    //底部尾巴占用数目
    private int footItemNum = 2;

    /**
     * Read fresh at each snap and target check, so a change applies from the next gesture or
     * settle; nothing is laid out again here.
     */
    public void setFootItemNum(int pFootItemNum) {
        this.footItemNum = pFootItemNum;
    }
    /**
     * No validation is done; a negative value makes every non-negative position pass the `>
     * minTargetPos` checks.
     */
    public void setMinTargetPos(final int pMinTargetPos) {
        this.minTargetPos = pMinTargetPos;
    }
    /**
     * Reset to NONE by `recordTouchDown` on each DOWN and by `resetGestureState` on UP or CANCEL,
     * so it only describes the gesture in progress.
     */
    private int gestureDirection = DIRECTION_NONE;
    /**
     * Copy of the finished gesture's direction. `getUserGestureDirectionForJudgeExtra` reads it
     * without changing it, while `getUserGestureDirectionForStatistic` reads it and clears it.
     */
    private int lastGestureDirection = DIRECTION_NONE;
    /**
     * Origin codes for `snapToPosition`; touch release and the public entry pass the literal 1.
     * FROM_SCROLL with NO_POSITION aborts, while 1 or FROM_SETTLE with NO_POSITION fall back to
     * the centered child.
     */
    private static final int FROM_SCROLL = 2;
    private static final int FROM_SETTLE = 3;
    /**
     * Set by `scrollIntoPlace` when it jumps a neighbour onto the center. On release it forces a
     * snap in `dispatchTouch` and triggers `PlayCallback.onScrollCorrected`, and every DOWN clears
     * it.
     */
    private boolean scrollCorrectPending = false;
    /**
     * Set to -1 on DOWN, then written by the release logic in `dispatchTouch`, by `markPlayTarget`
     * and by `setTargetPositionToPlay`; `getTargetPositionToPlay` exposes it only once a scroll is
     * pending or the target is ready.
     */
    private int targetPosition;
    /**
     * Adapter position of the view chosen on DOWN, or NO_POSITION when no view was found;
     * `resetGestureState` sets it to -1, which equals NO_POSITION.
     */
    private int positionOnTouch;
    /**
     * Direction of the last finished gesture; the IDLE handler uses it to choose the view after
     * (UP) or before (DOWN) `targetPosition`, and it is cleared on DOWN and by `resetScrollState`.
     */
    private int gestureDirectionForScrollCorrect = DIRECTION_NONE;
    /**
     * Previous gesture's `positionOnTouch`, saved by `resetGestureState` and set back to
     * NO_POSITION by `recordTouchDown` and `resetScrollState`.
     */
    private int lastPositionOnTouch = RecyclerView.NO_POSITION;
    // 列表处于SETTLING状态时为true，IDLE时重置为false
    private boolean userDragging = false;
    /**
     * Set by `onScrolled` on any nonzero delta and cleared once the next IDLE is handled, so only
     * a settle that really moved the list triggers `markPlayTarget`; it also opens
     * `getTargetPositionToPlay`.
     */
    private boolean scrollPendingIdle = false;
    // 进入SETTLING状态，或设置的目标位置不大于minTargetPos时，置为true
    private boolean targetReady = false;
    /**
     * Receives the play-target notifications; while it is null, `markPlayTarget` returns at once
     * and `findPlayingView` falls back to the centered child.
     */
    private PlayCallback playCallback;
    /**
     * Travel threshold for release in `dispatchTouch`; it stays 0 until
     * `getMaxDistanceConfiguration` fills it.
     */
    private int maxDistance;
    private Rect rect = new Rect();

    /**
     * 处理SwipeRefreshLayout与滑动的冲突
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set on the first event handled while the refresh layout's isRefreshing() is true, and
     * cleared on each DOWN.
     */
    private boolean touchDispatched;
    /**
     * With the flag set, an `AutoPlayScrollListener` is built for this layout manager and added
     * beside `scrollListener`. Each such call adds another listener, and an earlier one stays
     * registered.
     */
    public void setLayoutManagerAndSnap(LayoutManager layout, boolean pEnableSnap) {
        super.setLayoutManager(layout);
        if (pEnableSnap) {
            // 添加底层列表集体转场动画播放的监听
            snapHelper = new AutoPlayScrollListener(layout,this);
            addOnScrollListener(snapHelper);
        }
    }
    /**
     * Routes the plain setter, including layout managers applied from XML, through the same path
     * with no snap listener.
     */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        setLayoutManagerAndSnap(layout,false);
    }

    /**
     * Watches scroll-state changes. When a settle that actually moved the list ends in IDLE, it
     * hands the neighbour of `targetPosition` in the last gesture's direction to `markPlayTarget`.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Starts as SETTLING, so the first IDLE after construction counts as the end of a settle
        // if a scroll was seen before it.
        private int lastScrollState = SCROLL_STATE_SETTLING;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Both flags are set before the IDLE handling below, so `recordTouchDown` during a
            // settle picks the centered view instead of the playing one.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                userDragging = true;
            }

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                userDragging = false;
            }

            // IDLE is handled only when `onScrolled` saw movement since the last handled IDLE; an
            // IDLE that follows a drag with no fling has `lastScrollState` DRAGGING and is dropped
            // by the next check.
            if (scrollPendingIdle && newState == SCROLL_STATE_IDLE) {
                if(Logger.isDebug()) {
                    Logger.d(TAG," state-idle !!!!!");
                }
                scrollPendingIdle = false;

                //只处理settling结束后回调的state-idle
                if (lastScrollState == SCROLL_STATE_SETTLING) {
                    View targetView = null;

                    // For any direction other than UP or DOWN, `targetView` stays null;
                    // `markPlayTarget` then only clamps the position, because null is not a
                    // `PlayerTransitionHost`.
                    if(gestureDirectionForScrollCorrect == DIRECTION_UP){
                        targetView = getNextView(targetPosition);
                    }else if(gestureDirectionForScrollCorrect == DIRECTION_DOWN){
                        targetView = getPrevView(targetPosition);
                    }

                    if(Logger.isDebug()){
                        Logger.d(TAG, "targetPositionToPlay =  " + targetPosition + " , gestureDirection = " + gestureDirection +"，gestureDirection_for_scroll_correct = "+ gestureDirectionForScrollCorrect);
                    }

                    markPlayTarget(gestureDirectionForScrollCorrect, targetPosition, targetView);
                }
            }

            // Nothing in this class sets `targetReady` back to false, so after the first settle
            // `getTargetPositionToPlay` always returns `targetPosition`.
            if(newState == SCROLL_STATE_SETTLING) {
                targetReady = true;
            }

            // Recorded last, so the IDLE check above compares against the state that came before
            // this one.
            lastScrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Zero-delta calls, which RecyclerView makes after a layout pass, do not count as
            // movement.
            if(dx != 0 || dy != 0) {
                // 水平或者垂直滚动了
                scrollPendingIdle = true;
            }
        }
    };
    /**
     * Platform distance in pixels a finger must travel before a move counts as a drag in either
     * axis.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates of the down point and the latest move; `resetGestureState` sets all
     * four to -1.
     */
    private float lastRawX;
    private float downRawX;
    private float lastRawY;
    private float downRawY;
    /**
     * Cubic curve through control points (0, 0.6) and (0.31, 0.99), so scrolls start fast and ease
     * out; the `smoothScrollBy` override forces it onto every interpolated smooth scroll.
     */
    private final Interpolator interpolator;
    /**
     * Once set, the rest of the gesture's MOVE events return true early without scrolling; it is
     * cleared on DOWN, UP and CANCEL.
     */
    private boolean interceptedHorizontal;
    /**
     * True after the first DOWN inside the 350 ms tap window; later DOWNs inside the window report
     * `onTouchStateChanged(false, …)` instead of true.
     */
    private boolean doubleTapArmed;
    private AutoPlayScrollListener snapHelper;

    public RecyclerViewWithGesture(Context context) {
        this(context, null);
    }

    public RecyclerViewWithGesture(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The detector and `scrollListener` are installed here, so they are active before the first
     * touch or scroll event arrives.
     */
    public RecyclerViewWithGesture(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        interpolator = PathInterpolatorCompat.create(0.0f, 0.6f, 0.31f, 0.99f);

        // 添加基础的滑动监听
        initGestureDetector();
        addOnScrollListener(scrollListener);
    }

    /**
     * Every touch goes through `handleGestureTouch`, which ends by handing the event to the base
     * RecyclerView unless a sideways drag was claimed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return handleGestureTouch(e);
    }
    /**
     * Obtained on DOWN or on the first MOVE in `dispatchTouch`, then recycled and set to null on
     * UP or CANCEL, so each gesture gets a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    /**
     * Returns `consumeTouch || super.onTouchEvent(event)`; because of the short-circuit, the base
     * RecyclerView sees no event while `consumeTouch` is true, so the list moves only through this
     * method's `scrollBy` and snap calls.
     */
    private boolean dispatchTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDispatched = false;
        }

        if(Logger.isDebug()){
            Logger.d(TAG, "onTouchEvent action = " + event.getAction());
        }

        boolean consumeTouch;
        // While refreshing, the first event runs the switch below as a CANCEL with `consumeTouch`
        // false, so the original event also reaches super; later events until the next DOWN go
        // straight to super.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            if (touchDispatched) {
                return super.onTouchEvent(event);
            }
            touchDispatched = true;
            consumeTouch = false;
            action = MotionEvent.ACTION_CANCEL;
        } else {
            consumeTouch = true;
        }

        // The detector always gets the original event, before the switch and even when the action
        // is treated as CANCEL, so tap detection is not affected by the refresh handling.
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // The tracker is cleared instead of obtained again when a previous gesture left it
                // in place, for example after a DOWN with no matching UP.
                if(velocityTracker == null)
                {
                    velocityTracker = VelocityTracker.obtain();
                }
                else
                {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);

                // `onDoubleTap` stamps `lastTapTime` inside `gestureDetector.onTouchEvent`, which
                // runs above, so the second DOWN of a double tap sees an elapsed time near 0 ms
                // and reports true. A third tap 200 ms later reports false and restamps, keeping
                // the chain alive; a DOWN after 350 ms resets it.
                if (System.currentTimeMillis() - lastTapTime < 350L) {
                    if (!doubleTapArmed) {
                        doubleTapArmed = true;
                        notifyTouchState(true, event.getRawX(), event.getRawY());
                    } else {
                        notifyTouchState(false, event.getRawX(), event.getRawY());
                    }
                    lastTapTime = System.currentTimeMillis();
                } else {
                    lastTapTime = 0;
                    doubleTapArmed = false;
                }
                interceptedHorizontal = false;
                gestureStarted = true;


                // Resets all per-gesture state and finds the view under play before any MOVE can
                // use `positionOnTouch`.
                recordTouchDown(event);

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                boolean gestureUserWantMove = true;
                float curY;
                if(velocityTracker != null)
                {
                    //单位pixel/s
                    velocityTracker.computeCurrentVelocity(1000, getMaxFlingVelocity());
                    // Velocity in pixels per second, capped at `getMaxFlingVelocity()`; negative
                    // values mean the finger was moving up.
                    curY = velocityTracker.getYVelocity();

                    if(Logger.isDebug()) {
                        Logger.d(TAG, "ACTION_DONE  getXVelocity = " + velocityTracker.getXVelocity() + "; getYVelocity = " + velocityTracker.getYVelocity() + "; mini = " + getMinFlingVelocity());
                    }

                    float offY = Math.abs(downRawY - lastRawY);

                    // Any one condition is enough. With `maxDistance` at 192, a release slower
                    // than `getMinFlingVelocity()` after 100 px gives false; the same release
                    // after 250 px, or one that follows a correction, gives true.
                    gestureUserWantMove = Math.abs(curY) > getMinFlingVelocity()
                                          || offY > maxDistance
                                          || scrollCorrectPending;

                    // Recycled and set to null so the next DOWN or MOVE obtains a new tracker.
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                interceptedHorizontal = false;
                if (getParent() != null){
                    // Hands interception back to the parent, undoing any claim made for a sideways
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(false);}
                if(Logger.isDebug()) {
                    Logger.d(TAG, "ACTION " + action + " gestureUserWantMove = " + gestureUserWantMove);
                }

                // `isFlingDisabled()` returns false, so a release with no move intent always goes
                // to the base RecyclerView with the original event.
                if (!gestureUserWantMove) {//如果判断不需要滑动，执行normal滑动

                    if(isFlingDisabled()) {
                        return true;
                    }
                    return super.onTouchEvent(event);

                }
                // A sideways or undetermined gesture snaps back onto `positionOnTouch` itself,
                // with the transition animation.
                if(!(gestureDirection == DIRECTION_UP || gestureDirection == DIRECTION_DOWN)){
                    if(Logger.isDebug()){
                        Logger.d(TAG, "gestureDirection unknow");
                    }
                    snapToTarget(positionOnTouch, DIRECTION_NONE, 1);
                }else{
                    if(!gestureUserWantMove){
                        gestureDirection = DIRECTION_NONE;
                    }
                    // For UP or DOWN, `snapToPosition` steps one item on or back from
                    // `positionOnTouch` and starts the transition animation for the new position.
                    snapToTarget(positionOnTouch, gestureDirection, 1);
                }
                if(gestureDirection == DIRECTION_UP){

                    // Same cap as snapToPosition: at getItemCount() - footItemNum - 1 an UP keeps
                    // the target. DOWN never goes below minTargetPos, so with the default 1 a touch
                    // at 1 or 0 targets 1.
                    if(positionOnTouch ==  getLayoutManager().getItemCount()-footItemNum-1){
                        targetPosition = positionOnTouch;
                    }else{
                        targetPosition = positionOnTouch+1;
                    }
                }else if(gestureDirection == DIRECTION_DOWN){
                    if(positionOnTouch > minTargetPos){
                        targetPosition = positionOnTouch-1;
                    }else{
                        targetPosition = minTargetPos;
                    }
                }else{
                    targetPosition = positionOnTouch;
                }
                // Tells the callback after the snap has been started, so it can react to a gesture
                // that jumped a neighbour to the center.
                if(scrollCorrectPending){
                    scrollCorrectPending = false;

                    if(playCallback != null){
                        playCallback.onScrollCorrected();
                    }
                }
                // Runs last: it copies `gestureDirection` into `gestureDirectionForScrollCorrect`,
                // which the IDLE handler uses once the snap settles.
                resetGestureState();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Covers a MOVE that arrives without a DOWN, for example when the view is attached
                // mid-gesture.
                if(velocityTracker == null)
                {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);

                if(!gestureStarted) {// 如果刚刚挂载，手势还没开始
                    gestureStarted = true;
                    recordTouchDown(event);
                }

                // Incremental delta from the previous event, positive when the finger moves up;
                // for example, a move from 800 to 770 gives 30, and `scrollBy(0, 30)` moves the
                // content up with it.
                float dY = lastRawY - event.getRawY();
                lastRawY = event.getRawY();
                lastRawX = event.getRawX();

                // Both distances are measured from the down point, not from the previous event, so
                // direction reflects net travel.
                float absY = Math.abs(downRawY - lastRawY);
                float absX = Math.abs(downRawX - event.getRawX());
                if (interceptedHorizontal) {
                    return true;
                }
                // This check ignores `gestureDirection`, so a vertical gesture that later drifts
                // more sideways than down, past `touchSlop`, is also claimed as horizontal.
                if (absX > touchSlop && absX > absY) {
                    interceptedHorizontal = true;
                    if (getParent() != null){
                        getParent().requestDisallowInterceptTouchEvent(true);}
                    return true;
                }

                //初始化gestureDirection方向
                if(gestureDirection == DIRECTION_NONE){

                    if (absY > touchSlop && absY > absX) {

                        // For example, a down point at y=1000 and a current y=900 gives UP; with
                        // y=1100 it gives DOWN.
                        gestureDirection = downRawY > lastRawY ? DIRECTION_UP : DIRECTION_DOWN;
                    } else if(absX > touchSlop && absX > absY){
                        gestureDirection = downRawX > lastRawX ? DIRECTION_RIGHT : DIRECTION_LEFT;
                    }

                }else if(gestureDirection == DIRECTION_UP || gestureDirection == DIRECTION_DOWN){
                    // Once vertical, the direction can still flip between UP and DOWN according to
                    // net displacement, but never turns horizontal.
                    gestureDirection = downRawY > lastRawY ? DIRECTION_UP : DIRECTION_DOWN;
                }else if(gestureDirection == DIRECTION_LEFT || gestureDirection == DIRECTION_RIGHT){
                    gestureDirection = downRawX > lastRawX ? DIRECTION_RIGHT : DIRECTION_LEFT;
                }

                if(gestureDirection == DIRECTION_UP || gestureDirection == DIRECTION_DOWN){// 对于垂直手势进行位移，对于水平手势，只进行手势方向识别
                    //先检查当前的可视位置，再决定是否进行scrollBy
                    if(scrollIntoPlace(positionOnTouch)) {
                        try {
                            scrollBy(0, (int) dY);
                        } catch (Throwable e) {
                            // 忽略滚动时的异常
                        }
                    }

                    // Progress is driven by the total distance from the down point, not by the
                    // delta just applied.
                    applyScrollProgress(absY, positionOnTouch);
                }

                break;
            }

            default:
                break;
        }

        return consumeTouch || super.onTouchEvent(event);
    }
    /**
     * Lighter path: it tracks taps, direction and sideways claims, but never scrolls or snaps
     * itself. Apart from a claimed sideways drag, every event ends in `super.onTouchEvent`, so the
     * base RecyclerView does the dragging and flinging.
     */
    private boolean handleGestureTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDispatched = false;
        }
        if(Logger.isDebug()){
            Logger.d(TAG, "onTouchEvent action = " + event.getAction());
        }

        // While the refresh layout's isRefreshing() is true, the first event seen is handled below
        // as a CANCEL, so direction and horizontal-claim state are dropped once. Every later event
        // until the next DOWN skips that logic and goes straight to super. super still receives
        // the original event, not the CANCEL.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            if (touchDispatched) {
                return super.onTouchEvent(event);
            }
            touchDispatched = true;
            action = MotionEvent.ACTION_CANCEL;
        }

        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Same tap-chain rule as in `dispatchTouch`: DOWNs within 350 ms of the last stamp
                // report true once, then false, and a slower DOWN resets the chain.
                if (System.currentTimeMillis() - lastTapTime < 350L) {
                    if (!doubleTapArmed) {
                        doubleTapArmed = true;
                        notifyTouchState(true, event.getRawX(), event.getRawY());
                    } else {
                        notifyTouchState(false, event.getRawX(), event.getRawY());
                    }
                    lastTapTime = System.currentTimeMillis();
                } else {
                    lastTapTime = 0;
                    doubleTapArmed = false;
                }
                interceptedHorizontal = false;
                gestureStarted = true;

                recordTouchDown(event);

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // No velocity check or snap is done here; the base RecyclerView's fling and any
                // snap listener decide where the list stops.
                interceptedHorizontal = false;
                if (getParent() != null){
                    getParent().requestDisallowInterceptTouchEvent(false);}
                if(scrollCorrectPending){
                    scrollCorrectPending = false;

                    if(playCallback != null){
                        playCallback.onScrollCorrected();
                    }
                }
                resetGestureState();
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                if(!gestureStarted) {// 如果刚刚挂载，手势还没开始
                    gestureStarted = true;
                    recordTouchDown(event);
                }

                // Only positions are tracked; no delta is needed because super does the scrolling.
                lastRawY = event.getRawY();
                lastRawX = event.getRawX();

                float absY = Math.abs(downRawY - lastRawY);
                float absX = Math.abs(downRawX - lastRawX);

                if (interceptedHorizontal) {
                    return true;
                }
                // Unlike in `dispatchTouch`, a gesture already fixed as UP or DOWN is never
                // claimed as horizontal, however far it later drifts sideways.
                if (gestureDirection != DIRECTION_DOWN && gestureDirection != DIRECTION_UP && absX > touchSlop && absX > absY) {
                    interceptedHorizontal = true;
                    if (getParent() != null){
                        getParent().requestDisallowInterceptTouchEvent(true);}
                    return true;
                }

                if(gestureDirection == DIRECTION_NONE) {
                    if (absY > touchSlop && absY > absX) {
                        gestureDirection = downRawY > lastRawY ? DIRECTION_UP : DIRECTION_DOWN;
                    } else if(absX > touchSlop && absX > absY){
                        gestureDirection = downRawX > lastRawX ? DIRECTION_RIGHT : DIRECTION_LEFT;
                    }

                }else if(gestureDirection == DIRECTION_UP || gestureDirection == DIRECTION_DOWN){
                    // `refresh` is simply true when the finger's net movement is upward.
                    boolean refresh = downRawY > lastRawY;
                    int newDirection = refresh ? DIRECTION_UP : DIRECTION_DOWN;

                    if(newDirection != gestureDirection && Logger.isDebug()) {
                        Logger.d("KSwipeRefreshLayout", "user has change direction from " + gestureDirection + " to " + newDirection);
                    }
                    gestureDirection = newDirection;
                }else if(gestureDirection == DIRECTION_LEFT || gestureDirection == DIRECTION_RIGHT){
                    gestureDirection = downRawX > lastRawX ? DIRECTION_RIGHT : DIRECTION_LEFT;
                }

                break;
            }

            default:
                break;
        }

        // Reached by every event not returned above, including DOWN and the original event behind
        // a refresh-time CANCEL.
        return super.onTouchEvent(event);
    }
    /**
     * Set on DOWN, or on the first MOVE when no DOWN was seen, and cleared by `resetGestureState`;
     * it makes sure a down point is recorded before MOVE math uses it.
     */
    private boolean gestureStarted;

    /**
     * Ends a gesture by saving its position and direction into the "last" fields and clearing the
     * live ones; the neighbour caches are left as they are.
     */
    private void resetGestureState() {
        lastPositionOnTouch = positionOnTouch;
        positionOnTouch = -1;
        //记录用户手势，gestureDirection_for_scroll_correct用来再滑动停止后，驱动正确的view进行播放
        lastGestureDirection = gestureDirection;
        gestureDirectionForScrollCorrect = gestureDirection;
        gestureDirection = DIRECTION_NONE;

        downRawY = -1;
        downRawX = -1;
        lastRawX = lastRawY = -1;
        gestureStarted = false;
    }

    //通知对play进行播放
    private void markPlayTarget(int gestureDirection, int position, View pView) {
        if(playCallback == null) {
            return;
        }

        // A NO_POSITION or -1 argument becomes 0.
        position = Math.max(0, position);

        if(pView instanceof PlayerTransitionHost) {

            //拿到视频区域高度
            final PlayerTransitionHost transitionHost = (PlayerTransitionHost) pView;
            final int transitionMode = transitionHost.getTransitionMode();
            transitionHost.getDisplayHitHeigh();
            //根据滚动方向检测
            int targetPositionWithTransitionMode;
            // A transitionMode of 100 or more shifts the target one further in the gesture
            // direction. The shifted value is not adopted into position once it reaches
            // getItemCount() - footItemNum - 1, but positionOnTouch still takes it.
            if(gestureDirection == DIRECTION_UP){
                targetPositionWithTransitionMode = transitionMode >= 100 ? position + 1 : position;
            }else if(gestureDirection == DIRECTION_DOWN && transitionMode >= 100){
                targetPositionWithTransitionMode = position - 1;
            }else{
                targetPositionWithTransitionMode = position;
            }
            //targetPositionWithTransitionMode为居中的item，不能是最后一个，即targetPositionWithTransitionMode = 带尾巴的总共itemCount -1
            if(targetPositionWithTransitionMode < getLayoutManager().getItemCount() - footItemNum - 1) {
                position = targetPositionWithTransitionMode;
            }
            // Nothing happens when the callback reports no playing view or reports `pView` itself;
            // only a different, non-null playing view moves the target.
            if(playCallback.getPlayingView() != null && playCallback.getPlayingView()!= pView){//检查当前播放的view是否等于pView
                // Set before `onPlayTargetChanged`, so `getTargetPositionToPlay` called inside the
                // callback already returns the new value once it is open.
                targetPosition = position;
                playCallback.onPlayTargetChanged();
                positionOnTouch = targetPositionWithTransitionMode;
                currentView = pView;
                // Clearing the neighbour caches makes the next lookups start again from the new
                // current view.
                nextNextView = nextView = prevView = prevPrevView = null;
            } else {
                Log.d(TAG, "current play view is me,so ignore");
            }

        }
    }

    /**
     * Prepares a new gesture. It clears the correction flag, the neighbour caches, the directions
     * and the target. It records the down point and picks the current view: the centered child
     * while settling, otherwise the callback's playing view or the centered child.
     */
    private void recordTouchDown(MotionEvent event) {
        scrollCorrectPending = false;
        prevView = nextView = nextNextView = prevPrevView = null;
        gestureDirection = DIRECTION_NONE;
        gestureDirectionForScrollCorrect = DIRECTION_NONE;
        lastPositionOnTouch = -1;
        targetPosition = -1;
        downRawY = lastRawY = event.getRawY();
        downRawX = lastRawX = event.getRawX();
        //findCenterViewOf(getLayoutManager())返回为中心的view，认为是用户准备主动操作的正在播放的view
        if(userDragging) {
            currentView = findCenterViewOf(getLayoutManager());
        } else {
            currentView = findPlayingView();
            if(currentView == null){
                currentView = findCenterViewOf(getLayoutManager());
            }
        }
        //得到当前播放的view的位置
        if(currentView != null) {
            // `getPosition` returns the adapter position of a laid-out child; this becomes the
            // anchor for all neighbour lookups in the gesture.
            positionOnTouch = getLayoutManager().getPosition(currentView);
        } else {
            positionOnTouch = NO_POSITION; // ignore this touch event
        }
        //检查finalAnimatorSet，并cancel掉
        cancelFinalAnimator();
        if(Logger.isDebug()){
            Logger.d(TAG, "ACTION_DOWN mPositionOnTouch = " + positionOnTouch + "; mScrolledSetting = " + userDragging);
        }
    }
    /**
     * Lazily computed as a tenth of the screen's long side, for example 192 for 1920, and then
     * kept.
     */
    private int getMaxDistanceConfiguration() {
        if(maxDistance == 0) {
            maxDistance = ScreenUtils.getLongSide() / 10;
        }
        return maxDistance;
    }
    /**
     * Computes progress as `offY * 5 / longSide`: on a 1920 px screen, 192 px gives 0.5 and 384 px
     * gives 1.0; larger values go past 1 and are not clamped. It passes 1 with the current view, 3
     * with next, 5 with next-next, 2 with previous and 4 with previous-previous, and the last
     * argument tells whether the gesture is UP.
     */
    private void applyScrollProgress(float offY, int pPositionOnTouch) {
        float progress = offY * 5 / ScreenUtils.getLongSide();
        View thiz = getCurrentView(pPositionOnTouch);
        if(thiz instanceof AbsFullSquarePlayCardViewItem) {
            ((AbsFullSquarePlayCardViewItem) thiz).onTransitionProgress(progress,
                    1, gestureDirection == DIRECTION_UP);
        }
        // In an UP gesture the next view gets the inverse progress while the current, next-next
        // and previous views get progress itself; in a DOWN gesture the previous and
        // previous-previous views get the inverse.
        if(gestureDirection == DIRECTION_UP) {
            View next = getNextView(pPositionOnTouch);
            if(next instanceof AbsFullSquarePlayCardViewItem) {
                ((AbsFullSquarePlayCardViewItem) next).onTransitionProgress(1 - progress,
                        3, gestureDirection == DIRECTION_UP);
            }

            View next_next = getNextNextView(pPositionOnTouch);
            if(next_next instanceof AbsFullSquarePlayCardViewItem) {
                ((AbsFullSquarePlayCardViewItem) next_next).onTransitionProgress(progress,
                        5, gestureDirection == DIRECTION_UP);
            }

            View prev = getPrevView(pPositionOnTouch);
            if(prev instanceof AbsFullSquarePlayCardViewItem) {
                ((AbsFullSquarePlayCardViewItem) prev).onTransitionProgress(progress,
                        2, gestureDirection == DIRECTION_UP);
            }
        } else if(gestureDirection == DIRECTION_DOWN) {
            View next = getNextView(pPositionOnTouch);
            if(next instanceof AbsFullSquarePlayCardViewItem) {
                ((AbsFullSquarePlayCardViewItem) next).onTransitionProgress(progress,
                        3, gestureDirection == DIRECTION_UP);
            }

            //判断最上面的一项（褪去）
            View prev_prev = getPrevPrevView(pPositionOnTouch);
            if(prev_prev instanceof AbsFullSquarePlayCardViewItem) {
                ((AbsFullSquarePlayCardViewItem) prev_prev).onTransitionProgress(1 - progress,
                        4, gestureDirection == DIRECTION_UP);
            }

            //判断Top
            View prev = getPrevView(pPositionOnTouch);
            if(prev instanceof AbsFullSquarePlayCardViewItem) {
                ((AbsFullSquarePlayCardViewItem) prev).onTransitionProgress(1 - progress,
                        2, gestureDirection == DIRECTION_UP);
            }

        }
    }

    /**
     * Neighbour caches around `positionOnTouch`, filled on first lookup; `recordTouchDown` clears
     * them, and `markPlayTarget` clears all but `currentView`, which it replaces.
     */
    private View currentView;
    private View nextView;
    private View prevView;
    private View nextNextView;
    private View prevPrevView;
    /**
     * Created in the constructor and fed every event by both touch paths.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Optional receiver of tap, double-tap, long-press and touch-state callbacks; a null value
     * just skips them.
     */
    private GestureCallback gestureListener;

    /**
     * Cancels first and then drops listeners, so listeners still hear the cancel; setting the
     * field to null lets the next call start a new set.
     */
    private void cancelFinalAnimator() {
        if(finalAnimatorSet != null) {
            finalAnimatorSet.cancel();
            finalAnimatorSet.removeAllListeners();
            finalAnimatorSet = null;
        }
    }

    private AnimatorSet finalAnimatorSet;
    /**
     * Builds up to five transition animators for the target position and its neighbours, each
     * chosen by gesture direction, and plays them together for 400 ms. Neighbour lookups go
     * through the caches, so views cached during the gesture are reused.
     */
    private void setFinalAlphaForViewItem(int pPositionOnTouch) {
        cancelFinalAnimator();
        Animator animatorCenter = null;
        Animator animatorTop = null;
        Animator animatorTop_top = null;
        Animator animatorBottom = null;
        Animator animatorBottom_bottom = null;

        View thiz  = getCurrentView(pPositionOnTouch);
        if(thiz instanceof  AbsFullSquarePlayCardViewItem) {
            int direction;
            LayoutManager layoutManager = getLayoutManager();
            // Center code: DOWN gives 2 when a previous view exists, else 1. UP gives 1 at
            // getItemCount() - footItemNum - 1 and 3 elsewhere. Any other direction gives 1.
            if(gestureDirection == DIRECTION_DOWN) {
                if(getPrevView(pPositionOnTouch) != null) {
                    direction = 2;
                } else {
                    direction = 1;
                }
            } else if(gestureDirection == DIRECTION_UP) {
                if(pPositionOnTouch == layoutManager.getItemCount() -footItemNum-1) {
                    direction = 1;
                } else {
                    direction = 3;
                }
            } else {
                direction = 1;
            }
            animatorCenter = ((AbsFullSquarePlayCardViewItem) thiz).createTransitionAnimator(direction);
        }

        if(gestureDirection == DIRECTION_UP) {
            View next = getNextView(pPositionOnTouch);
            // In an UP gesture, a foot item below gets 2 and a regular card gets 1.
            if(next instanceof PlayerCardFootItem) {
                animatorBottom = ((AbsFullSquarePlayCardViewItem) next).createTransitionAnimator(2);
            } else if(next instanceof AbsFullSquarePlayCardViewItem) {
                animatorBottom = ((AbsFullSquarePlayCardViewItem) next).createTransitionAnimator(1);
            }

            View next_next = getNextNextView(pPositionOnTouch);
            if(next_next instanceof AbsFullSquarePlayCardViewItem) {
                animatorBottom_bottom = ((AbsFullSquarePlayCardViewItem) next_next).createTransitionAnimator(2);
            }

            View prev = getPrevView(pPositionOnTouch);
            if(prev instanceof AbsFullSquarePlayCardViewItem) {
                animatorTop = ((AbsFullSquarePlayCardViewItem) prev).createTransitionAnimator(3);
            }

            View prev_prev = getPrevPrevView(pPositionOnTouch);
            if(prev_prev instanceof AbsFullSquarePlayCardViewItem) {
                animatorTop_top = ((AbsFullSquarePlayCardViewItem) prev_prev).createTransitionAnimator(4);
            }

        } else if(gestureDirection == DIRECTION_DOWN) {
            View prev = getPrevView(pPositionOnTouch);
            if (prev instanceof AbsFullSquarePlayCardViewItem) {
                animatorTop = ((AbsFullSquarePlayCardViewItem) prev).createTransitionAnimator(1);
            }//上滑操作，设置头部
            View prev_prev = getPrevPrevView(pPositionOnTouch);
            if (prev_prev instanceof AbsFullSquarePlayCardViewItem) {
                animatorTop_top = ((AbsFullSquarePlayCardViewItem) prev_prev).createTransitionAnimator(3);
            }


            View next = getNextView(pPositionOnTouch);
            if (next instanceof AbsFullSquarePlayCardViewItem) {
                animatorBottom = ((AbsFullSquarePlayCardViewItem) next).createTransitionAnimator(2);
            }//下滑操作，设置尾部
            View next_next = getNextNextView(pPositionOnTouch);
            if (next_next instanceof AbsFullSquarePlayCardViewItem) {
                animatorBottom_bottom = ((AbsFullSquarePlayCardViewItem) next_next).createTransitionAnimator(4);
            }

        } else {

            View prev = getPrevView(pPositionOnTouch);
            if (prev instanceof AbsFullSquarePlayCardViewItem) {
                animatorTop = ((AbsFullSquarePlayCardViewItem) prev).createTransitionAnimator(3);
            }

            View prev_prev = getPrevPrevView(pPositionOnTouch);
            if (prev_prev instanceof AbsFullSquarePlayCardViewItem) {
                animatorTop_top = ((AbsFullSquarePlayCardViewItem) prev_prev).createTransitionAnimator(4);
            }

            View next = getNextView(pPositionOnTouch);
            if (next instanceof AbsFullSquarePlayCardViewItem) {
                animatorBottom = ((AbsFullSquarePlayCardViewItem) next).createTransitionAnimator(2);
            }
            View next_next = getNextNextView(pPositionOnTouch);
            if (next_next instanceof AbsFullSquarePlayCardViewItem) {
                animatorBottom_bottom = ((AbsFullSquarePlayCardViewItem) next_next).createTransitionAnimator(4);
            }
        }

        List<Animator> animList = new ArrayList<>();
        if(animatorCenter != null) {
            animList.add(animatorCenter);
        }
        if(animatorTop != null) {
            animList.add(animatorTop);
        }
        if(animatorTop_top != null) {
            animList.add(animatorTop_top);
        }
        if(animatorBottom != null) {
            animList.add(animatorBottom);
        }
        if(animatorBottom_bottom != null) {
            animList.add(animatorBottom_bottom);
        }

        if(Logger.isDebug()) {
            Logger.d(TAG, "final alpha anim animatorCenter = " + (animatorCenter == null) + "; top = " + (animatorTop == null)
                    + "; top_top = " + (animatorTop_top == null) + "; botttom = " + (animatorBottom == null) + "; botttom_bottom = " + (animatorBottom_bottom == null));
        }

        // `setDuration(400)` on the set applies to every child animator; an empty list still
        // yields a started set with nothing to animate.
        finalAnimatorSet = new AnimatorSet();
        finalAnimatorSet.setDuration(400);
        finalAnimatorSet.playTogether(animList);
        finalAnimatorSet.start();
    }
    /**
     * Finds the neighbour the gesture is moving toward. If its center has reached or passed the
     * container center, it scrolls that neighbour exactly onto the center, flags the correction
     * and returns false. Example: in an UP gesture, a next-view center at 940 against 960 gives
     * -20, and `scrollBy(0, -20)` lands it on 960.
     */
    private boolean scrollIntoPlace(int positionOnTouch) {
        View v = null;
        if(gestureDirection == DIRECTION_UP) {
            v = getNextView(positionOnTouch);
        } else if(gestureDirection == DIRECTION_DOWN) {
            v = getPrevView(positionOnTouch);
        }

        // With no neighbour, for example a DOWN at or below `minTargetPos`, it returns true and
        // the finger scroll continues unchecked.
        if(v != null) {
            LayoutManager layoutManager = getLayoutManager();
            OrientationHelper helper = getOrientationHelper(layoutManager);
            int offset = getCenterOffset(layoutManager, v, helper);
            if(gestureDirection == DIRECTION_UP ? offset <= 0 : offset >= 0) {
                try {
                    scrollBy(0, offset);
                } catch (Throwable e) {
                    // 忽略滚动时的异常
                }
                scrollCorrectPending = true;

                return false;
            }
        }

        return true;
    }

    /**
     * A previous view is looked up only above `minTargetPos`, so with the default 1 a touch at
     * position 1 never sees item 0. Once cached, the argument is ignored until the cache is
     * cleared.
     */
    private View getPrevView(int pPositionOnTouch) {
        if(prevView == null && pPositionOnTouch > minTargetPos) {
            prevView = getLayoutManager().findViewByPosition(pPositionOnTouch-1);
        }
        return prevView;
    }
    /**
     * Needs a position above `minTargetPos + 1`, which is 3 or more with the default 1.
     */
    private View getPrevPrevView(int pPositionOnTouch) {
        if(prevPrevView == null && pPositionOnTouch > minTargetPos+1) {
            prevPrevView = getLayoutManager().findViewByPosition(pPositionOnTouch - 2);
        }

        return prevPrevView;
    }

    /**
     * Returns the cached view while one is held, regardless of the argument; `recordTouchDown`
     * normally fills it already.
     */
    private View getCurrentView(int pPositionOnTouch) {
        if(currentView == null && pPositionOnTouch != RecyclerView.NO_POSITION) {
            currentView = getLayoutManager().findViewByPosition(pPositionOnTouch);
        }
        return currentView;
    }
    /**
     * There is no upper bound check; `findViewByPosition` returns null for a position past the end
     * or not laid out.
     */
    private View getNextView(int pPositionOnTouch) {
        if(nextView == null && pPositionOnTouch != RecyclerView.NO_POSITION) {
            nextView = getLayoutManager().findViewByPosition(pPositionOnTouch + 1);
        }
        return nextView;
    }
    private View getNextNextView(int pPositionOnTouch) {
        if(nextNextView == null && pPositionOnTouch != RecyclerView.NO_POSITION) {
            nextNextView = getLayoutManager().findViewByPosition(pPositionOnTouch + 2);
        }
        return nextNextView;
    }

    /**
     * 滑动到指定position播放，且是上下滑动
     * @param pPostion
     */
    public void smoothScrollToPlayPosition(int pPostion) {
        // DIRECTION_NONE keeps the snap on pPostion itself. No transition animation runs unless the
        // delayed retry does, because the retry goes through snapToTarget.
        snapToPosition(pPostion, DIRECTION_NONE, 1, false);
    }
    /**
     * Snap entry for touch release and for the delayed retry; it always starts the transition
     * animation when the target view is found.
     */
    private void snapToTarget(final int f_positionOnTouch, final int f_gestureDirection, final int from) {
        snapToPosition(f_positionOnTouch, f_gestureDirection, from, true);
    }
    /**
     * Resolves a base position, falling back to the centered child when none was recorded for
     * origins 1 and FROM_SETTLE. It steps one item in the gesture direction, then smooth-scrolls
     * the target to the center. If the target is not laid out, it scrolls it into view and, for
     * origin 1, retries once.
     */
    private void snapToPosition(final int f_positionOnTouch, final int f_gestureDirection, final int from, final boolean withAnim) {
        int position;
        if(Logger.isDebug()) {
            Logger.d(TAG, "f_positionOnTouch = " + f_positionOnTouch + "; f_gestureDirection = " + f_gestureDirection + "; from = " + from );
        }

        // The delayed retry arrives as FROM_SCROLL; if the original position was NO_POSITION it
        // stops here, so a centered-child fallback is not retried.
        if(from == FROM_SCROLL && f_positionOnTouch == RecyclerView.NO_POSITION) {
            if(Logger.isDebug()) {
                Logger.d(TAG, "mPositionOnTouch == NO_POSITION");
            }
            return;
        }

        if((from == FROM_SETTLE || from == 1) && f_positionOnTouch == RecyclerView.NO_POSITION) {
            if(Logger.isDebug()) {
                Logger.d(TAG, "go to find real targetView");
            }
            //如果SnapToPosition的时候，positionOnTouch为空，使用中心的view去找一个可用的position
            View v = findNearestCenterView(getLayoutManager(), getOrientationHelper(getLayoutManager()));
            if(v != null) {
                position = getLayoutManager().getPosition(v);
                // When no position was recorded, the centered view stands in. If it sits at
                // getItemCount() - footItemNum - 1 it is stepped back one, so with DIRECTION_UP
                // the result comes back to that same item.
                if(position == getLayoutManager().getItemCount() -footItemNum-1){
                    //是最后一个-1，
                    position--;
                }
            } else {
                position = RecyclerView.NO_POSITION;
            }
        } else {
            position = f_positionOnTouch;
        }

        if(position == RecyclerView.NO_POSITION) {
            if(Logger.isDebug()) {
                Logger.d(TAG, "p == NO_POSITION");
            }
            return;
        }

        // With DIRECTION_UP, and DIRECTION_FORWARD which shares its value, the position moves one
        // on but never past getItemCount() - footItemNum - 1. With the default footItemNum, an
        // item count of 12 caps it at 9. DIRECTION_DOWN moves one back, with a floor of 0, not
        // minTargetPos.
        if(f_gestureDirection == DIRECTION_UP) {//根据滑动的方向，改变position位置
            LayoutManager layoutManager = getLayoutManager();
            //如果滑动到的位置position+1不是最后一个item，则position+1
            position = Math.min(layoutManager.getItemCount()-footItemNum-1, position + 1);
        } else if(f_gestureDirection == DIRECTION_DOWN) {
            position = Math.max(0, position - 1);
        }

        if(Logger.isDebug()){
            Logger.d(TAG, "snapToTargetExistingView  position = " + position + ";from = " + from);
        }

        // Scrolling to a child view might not do anything if we are already scrolled to that
        // destination. Check for that state and do a no-op.
        View targetView = getLayoutManager().findViewByPosition(position);
        // The scroll is skipped when the offset is already zero, but with `withAnim` the
        // transition animation still runs.
        if(targetView != null) {
            int[] finalSnapDistance = calculateDistance(getLayoutManager(), targetView);
            if(finalSnapDistance[0] != 0 ||finalSnapDistance[1] != 0){
                super.smoothScrollBy(finalSnapDistance[0], finalSnapDistance[1], interpolator);
            }

            if(withAnim) {
                setFinalAlphaForViewItem(position);
            }
        } else {
            if(Logger.isDebug()) {
                Logger.d(TAG, "targetView not find and try again = " + (from == 1));
            }
            // Brings the target on screen first; the retry 10 ms later passes the original
            // position and direction, so the one-step move is computed again, and as FROM_SCROLL
            // it does not schedule another retry.
            super.smoothScrollToPosition(position);
            if(from == 1) {//延迟后再尝试一次
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snapToTarget(f_positionOnTouch, f_gestureDirection, FROM_SCROLL);
                    }
                }, SETTLE_DELAY_MS/6);
            }
        }
    }

    /**
     * Created for the first layout manager passed in and reused for every later call, even with
     * another manager.
     */
    private OrientationHelper orientationHelper;

    private OrientationHelper getOrientationHelper(@NonNull LayoutManager pLayoutManager) {
        if(orientationHelper == null) {
            orientationHelper = OrientationHelper.createVerticalHelper(pLayoutManager);
        }

        return orientationHelper;
    }

    /**
     * X is always 0. Y is the center offset only when canScrollVertically() is true; otherwise
     * both are 0 and callers skip the scroll.
     */
    private int[] calculateDistance(@NonNull LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        out[0] = 0;

        if(layoutManager.canScrollVertically()) {
            OrientationHelper helper = getOrientationHelper(layoutManager);
            out[1] = getCenterOffset(layoutManager, targetView, helper);
        } else{
            out[1] = 0;
        }

        return out;
    }

    /**
     * Distance from the content start (after padding) to the child's decorated start; for example,
     * a start of 120 with 40 px padding gives 80.
     */
    private int getStartOffset(@NonNull LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        int start = helper.getDecoratedStart(targetView);
        int boundsTop = helper.getStartAfterPadding();
        return start - boundsTop;
    }

    /**
     * A positive result means the child's center lies past the container center. Example: start
     * 900 and getDecoratedMeasurement() of 600 give a child center of 900 + (600 >> 1) = 1200;
     * against a container center of 960 the result is 240. Which container center is used
     * depends on getClipToPadding().
     */
    private int getCenterOffset(@NonNull LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        int start = helper.getDecoratedStart(targetView);
        int childCenter = start + (helper.getDecoratedMeasurement(targetView) >>1);
        int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = (helper.getStartAfterPadding() + helper.getEndAfterPadding()) >>1;
        } else {
            // Without clip-to-padding, half the full end coordinate is used; for example, a 1920
            // px tall list gives 960.
            containerCenter = helper.getEnd() >>1;
        }

        return  childCenter - containerCenter;
    }

    /**
     * 得到当前的正在播放的view，如果播放方通过getPlayingView返回为null，则通过findCenterViewOf获取中心的viewItem
     */
    private View findPlayingView() {
        View view=null;
        if(playCallback != null) {
            view = playCallback.getPlayingView();
        }
        return view == null ? findCenterViewOf(getLayoutManager()) : view;
    }

    /**find view with the closest center
     */
    private View findCenterView(LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;

        final int center;//显示的View的中线到top或者bottom的距离
        if (layoutManager.getClipToPadding()) {

            center = (helper.getStartAfterPadding() + helper.getEndAfterPadding()) >>1;
        } else {
            center = helper.getEnd() >>1;
        }

        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) >>1);//该view的中点到top或者bottom的距离
            int absDistance = Math.abs(childCenter - center);

            // if child center is closer than previous closest, set it as closest
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }
    /**
     * Same scan as `findCenterView`; `snapToPosition` uses it to find a position when the gesture
     * recorded none.
     */
    private View findNearestCenterView(LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;

        final int center;//显示的View的中线到top或者bottom的距离
        if (layoutManager.getClipToPadding()) {

            center = (helper.getStartAfterPadding() + helper.getEndAfterPadding()) >>1;
        } else {
            center = helper.getEnd() >>1;
        }

        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) >>1);//该view的中点到top或者bottom的距离
            int absDistance = Math.abs(childCenter - center);

            // if child center is closer than previous closest, set it as closest
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }
    /**
     * Flings go straight to the base RecyclerView; only the touch paths decide whether a release
     * scrolls freely.
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX ,velocityY);
    }

    /**
     * The caller's interpolator is replaced, so every three-argument smooth scroll on this view
     * uses the class curve.
     */
    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        super.smoothScrollBy(dx, dy, this.interpolator);
    }

    /**
     * Hides a stale target until the list has moved or become ready. Example: right after
     * `setTargetPositionToPlay(5)`, before any settle, it returns NO_POSITION; after a settle it
     * returns 5.
     */
    public int getTargetPositionToPlay() {
        if(scrollPendingIdle || targetReady) {
            return targetPosition;
        } else {
            return NO_POSITION;
        }
    }

    /**
     * Only values at or below `minTargetPos` open the getter at once; a larger value waits for a
     * scroll or a settle.
     */
    public void setTargetPositionToPlay(int pPostionToPlay) {
        if(Logger.isDebug())
            Logger.d(TAG, "set target position = " + pPostionToPlay);
        if(pPostionToPlay <= minTargetPos) {
            targetReady = true;
        }
        this.targetPosition = pPostionToPlay;
    }

    public int getUserGestureDirectionForJudgeExtra() {
        return lastGestureDirection;
    }

    //确定条数上报
    public int getUserGestureDirectionForStatistic() {
        // Read-and-clear: a second call before the next gesture ends returns DIRECTION_NONE.
        int out = lastGestureDirection;
        lastGestureDirection = DIRECTION_NONE;
        return out;
    }

    /**
     * Public access to the closest-to-center child, using the shared vertical helper.
     */
    public View findCenterViewOf(LayoutManager layoutManager) {
        return findCenterView(layoutManager, getOrientationHelper(layoutManager));
    }

    /**
     * Clears the direction the next IDLE uses, so that settle calls `markPlayTarget` with no view
     * and picks no new target.
     */
    public void resetScrollState() {
        gestureDirectionForScrollCorrect = DIRECTION_NONE;
        lastPositionOnTouch = NO_POSITION;
    }

    @Override
    public void scrollToPosition(final int pPosition) {

        if(Logger.isDebug()) {
            Logger.d(TAG, "scrollToPosition position = " + pPosition);
        }

        // NO_POSITION is ignored, with no jump and no centering.
        if(pPosition  == RecyclerView.NO_POSITION) {
            return;
        }
        super.scrollToPosition(pPosition);

        // After the jump, a posted task centers the target with a smooth scroll; if the layout
        // manager is gone or the view is still not laid out when it runs, nothing more happens.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LayoutManager layoutManager = getLayoutManager();

                if(layoutManager == null) {
                    return;
                }
                final View targetView = layoutManager.findViewByPosition(pPosition);

                if(targetView == null) {
                    return;
                }
                int[] finalSnapDistance = calculateDistance(layoutManager, targetView);
                if(Logger.isDebug()) {
                    Logger.d(TAG, "scrollToPosition position = " + pPosition + ";dy = "+finalSnapDistance[1]);
                }

                if(finalSnapDistance[0] != 0 ||finalSnapDistance[1] != 0){
                    RecyclerViewWithGesture.super.smoothScrollBy(finalSnapDistance[0], finalSnapDistance[1]);
                }
            }
        }, 0);
    }
    public void setRecycleViewCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }
    /**
     * `onScrollCorrected` fires on release after a center correction. The result of
     * `onPlayTargetChanged` is not read. `getPlayingView` is consulted on DOWN and when deciding
     * whether a settled view becomes the target.
     */
    public interface PlayCallback {
        void onScrollCorrected();
        boolean onPlayTargetChanged();
        View getPlayingView();
    }

    /**
     * While this layout's `isRefreshing()` is true, both touch paths treat the first event of a
     * gesture as a cancel.
     */
    public void setKgSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Stamped by `onDoubleTap` and by DOWNs inside the tap window; zeroed by a DOWN outside it.
     */
    private long lastTapTime = 0;

    /**
     * Called only from the tap-chain logic on DOWN, with true for the first fast DOWN and false
     * for later ones.
     */
    private void notifyTouchState(boolean pIsDown, float pRawX, float pRawY) {
        if (gestureListener != null) {
            gestureListener.onTouchStateChanged(pIsDown, pRawX, pRawY);
        }
    }

    /**
     * Binds the detector to `GestureHandler`, so tap callbacks reach `gestureListener` through it.
     */
    private void initGestureDetector() {
        GestureHandler listener = new GestureHandler();
        gestureDetector = new GestureDetectorCompat(getContext(), listener);
    }

    /**
     * `onTouchStateChanged` comes from the DOWN tap chain; the other three come from the gesture
     * detector.
     */
    public interface GestureCallback {
        void onTouchStateChanged(boolean pIsDown, float pRawX, float pRawY);

        void onSingleTap(float pX, float pY);

        void onDoubleTapAt(float pRawX, float pRawY);

        void onLongPressAt(float pX, float pY);
    }

    public void setGestureListenerForUser(GestureCallback pListener) {
        this.gestureListener = pListener;
    }

    private boolean isFlingDisabled() {
        return false;
    }
    /**
     * Return values are discarded because the detector's result is not used. onSingleTap and
     * onLongPressAt get view-relative coordinates, and onDoubleTapAt gets raw screen coordinates.
     * onDoubleTap also stamps lastTapTime for the DOWN check.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(gestureListener != null) {
                gestureListener.onSingleTap(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastTapTime = System.currentTimeMillis();
            if (gestureListener != null) {
                gestureListener.onDoubleTapAt(e.getRawX(), e.getRawY());
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if(gestureListener != null) {
                gestureListener.onLongPressAt(e.getX(), e.getY());
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
