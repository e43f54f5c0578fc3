/*
 * Detects one-finger vertical drags and vertical flings from raw screen coordinates.
 * onInterceptTouchEvent watches a gesture until vertical travel beyond the touch slop exceeds
 * horizontal travel, then claims it. onTouchEvent then reports each move's delta to the
 * SwipeListener, and finishGesture reports scroll end or a fling on up or cancel. touchX and
 * touchY keep the down point, while initialX and initialY keep the last move point.
 * setDisallowIntercept lets the host stop drag detection until the next down.
 */
package video.perfection.com.playermodule.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SwipeGestureDetector {

  private static final String TAG = "SwipeGestureDetector";
  private static final boolean DEBUG = false;
  @Retention(RetentionPolicy.SOURCE) @interface SwipeDirection {
  }

  public static final int DIRECTION_LEFT = 0;
  public static final int DIRECTION_RIGHT = 1;
  public static final int DIRECTION_UP = 2;
  public static final int DIRECTION_DOWN = 3;

  /**
   * 手势监听
   */
  public interface SwipeListener {
    /**
     * 监听手指滑动事件
     *
     * @param dx 滑动距离X
     * @param dy 滑动距离Y
     */
    void onScroll(float dx, float dy);

    void onVerticalScroll(float dx, float dy, float diffY);

    void onScrollEnd(int direction, float dx, float dy);

    void onFling(MotionEvent e1, MotionEvent e2, float vx, float vy);

    void onHorizontalScroll(float dx, float dy);


    void onScrollHorizontal(float dx, float dy, float diffX);
  }

  private MotionEvent downEvent;
  private VelocityTracker velocityTracker;
  private int touchSlop;
  private float touchX;
  private float touchY;
  private float initialX;
  private float initialY;
  private boolean scrolling;
  private @SwipeDirection int direction;
  private SwipeListener listener;
  private boolean interceptDisallowed = false;
  private final int minFlingVelocity;
  private final int maxFlingVelocity;

  public SwipeGestureDetector(Context context, @NonNull SwipeListener listener) {
    this.listener = listener;
    ViewConfiguration viewConfig = ViewConfiguration.get(context);
    // 判断是否滚动的阈值
    touchSlop = viewConfig.getScaledTouchSlop();
    // 快速滑动的最小速度
    minFlingVelocity = (int) (1.5F * viewConfig.getScaledMinimumFlingVelocity());
    maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();

  }

  /**
   * @return 是否拦截这个事件
   */
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    int pointerCount = ev.getPointerCount();
    if (pointerCount > 1) {
      // 多手指操作，不处理
      return false;
    }
    // Multi-pointer events have already returned, so getAction carries no pointer index bits and
    // equals the masked action.
    int actionMasked = ev.getAction();
    float rawX = ev.getRawX();
    float rawY = ev.getRawY();
    switch (actionMasked) {
      case MotionEvent.ACTION_DOWN:
        // 记录手指按下的位置
        initialX = rawX;
        touchX = rawX;
        initialY = rawY;
        touchY = rawY;
        interceptDisallowed = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // Once a drag has started, every further move is claimed so the parent keeps routing
        // events to onTouchEvent.
        if (scrolling) {
          // 如果正在拖动，直接拦截
          return true;
        }
        if (!interceptDisallowed) {
          // 未在拖动时，判断是否开始垂直滑动
          float dX = Math.abs(rawX - touchX);
          float dY = Math.abs(rawY - touchY);
          if (dY > touchSlop && dY > dX) {
            // 垂直滑动距离大于判断阈值，同时滑动距离大于水平距离，记录此次滑动方向，返回消耗
            scrolling = true;
            // Direction is fixed by the sign from the down point: down at y=500 and moved to y=520
            // gives DIRECTION_DOWN.
            if ((rawY - touchY) > 0) {
              direction = DIRECTION_DOWN;
            } else {
              direction = DIRECTION_UP;
            }
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        // Passes the down point as the current position, so any scroll end reported from here has
        // zero displacement.
        finishGesture(ev, touchX, touchY);
        // 中断手势操作，横竖滑动状态都复位，返回归位
        return false;
      case MotionEvent.ACTION_UP:
        finishGesture(ev, touchX, touchY);
        // 中断手势操作，横竖滑动状态都复位，返回归位
        return false;
      default:
        break;
    }
    return scrolling;
  }

  /**
   * 滑动拦截后的事件，包括移动，退出等。如果消耗此事件，则一直会收到MOVE事件，直到退出
   */
  public boolean onTouchEvent(MotionEvent ev) {
    int pointerCount = ev.getPointerCount();
    if (pointerCount > 1) {
      // 多手指操作，不处理
      return false;
    }
    int actionMasked = ev.getAction();
    // The tracker exists only from the first onTouchEvent call, so fling velocity covers only
    // events delivered after interception.
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    // 跟踪事件加速度
    velocityTracker.addMovement(ev);
    float rawX = ev.getRawX();
    float rawY = ev.getRawY();
    switch (actionMasked) {
      case MotionEvent.ACTION_UP:
        finishGesture(ev, rawX, rawY);
        break;
      case MotionEvent.ACTION_DOWN:
        scrolling = false;
        initialX = rawX;
        touchX = rawX;
        initialY = rawY;
        touchY = rawY;
        interceptDisallowed = false;
        if (downEvent != null) {
          downEvent.recycle();
        }
        // A copy is kept because the framework may reuse the original event. It becomes the first
        // argument of onFling, which is null if this detector never saw this DOWN.
        downEvent = MotionEvent.obtain(ev);
        break;
      case MotionEvent.ACTION_CANCEL:
        finishGesture(ev, rawX, rawY);
        break;
      case MotionEvent.ACTION_MOVE:
        if (interceptDisallowed) {
          scrolling = false;
          break;
        }

        // dx and dy are deltas since the previous move, while the third listener argument is total
        // vertical travel from the down point.
        float dx = rawX - initialX;
        float dy = rawY - initialY;

        initialX = rawX;
        initialY = rawY;

        if (scrolling) {
          // An upward drag becomes downward once the finger passes below the down point; a
          // downward drag is never switched back.
          if(direction == DIRECTION_UP){
            if ((rawY - touchY) > 0) {
              direction = DIRECTION_DOWN;
            } else {
              direction = DIRECTION_UP;
            }
          }


          // Upward drags go to onVerticalScroll and downward drags to onScrollHorizontal, both
          // with the same arguments.
          if (direction == DIRECTION_UP) {
            if (listener != null) {
              listener.onVerticalScroll(dx, dy, Math.abs(rawY - touchY));
            }
          } else if (direction == DIRECTION_DOWN){
            if (listener != null)
              listener.onScrollHorizontal(dx, dy, Math.abs(rawY - touchY));
          }
        } else {

          float dX = Math.abs(rawX - touchX);
          float dY = Math.abs(rawY - touchY);
          if (dY > touchSlop && dY > dX) {
            // 垂直滑动距离大于判断阈值，同时滑动距离大于水平距离，记录此次滑动方向，返回消耗
            scrolling = true;
            if ((rawY - touchY) > 0) {
              direction = DIRECTION_DOWN;
            } else {
              direction = DIRECTION_UP;
            }
          }
        }
        break;
      default:break;
    }
    return true;
  }

  // 收尾   完成手势操作首先交给拖动事件处理，若不是拖动并且认为是快速移动，则交给滑屏事件处理
  private void finishGesture(MotionEvent ev, float rawX, float rawY) {
    interceptDisallowed = false;
    // A finished drag always reports its total displacement from the down point, whatever the
    // velocity.
    if (scrolling) {
      // 滑动状态下，通知拖动结束
            if (velocityTracker == null || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (listener != null)
                    listener.onScrollEnd(direction, rawX - touchX, rawY - touchY);
            } else {
                if(listener != null) {
                    listener.onScrollEnd(direction, rawX - touchX, rawY - touchY);
                }
            }
    } else if (velocityTracker != null && ev.getAction() != MotionEvent.ACTION_CANCEL) {
      // 非滑动状态，判断是否为快速滑动
      VelocityTracker tracker = velocityTracker;
      int pointerId = ev.getPointerId(0);
      // Velocity is in pixels per second and capped at the system maximum fling velocity.
      tracker.computeCurrentVelocity(1000, maxFlingVelocity);

      final float velocityY = tracker.getYVelocity(pointerId);
      final float velocityX = tracker.getXVelocity(pointerId);
      // 如果当前不是拖动但是快速移动超过限度，则认为是fling
      final boolean yFling = Math.abs(velocityY) > minFlingVelocity &&
          Math.abs(velocityY) > Math.abs(velocityX);

      if (yFling) {
        if (listener != null) {
          listener.onFling(downEvent, ev, velocityX, velocityY);
        }
      }
    }
    // The tracker is recycled after every gesture and obtained again on the next onTouchEvent.
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }

    scrolling = false;
  }


  /**
   * 手动阻止手势系统接管事件时通知此系统
   */
  public void setDisallowIntercept(boolean shouldDisallow) {
    // Setting true also ends a drag in progress. The flag is cleared on the next DOWN and in
    // finishGesture.
    this.interceptDisallowed = shouldDisallow;
    if (this.interceptDisallowed) {
      scrolling = false;
    }
  }


}
