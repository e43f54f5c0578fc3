/*
 * Moves a view along a quadratic Bézier curve between two window positions over 750 ms, fading it
 * near the end, and can also pulse a view's scale. A caller sets the flying view and start point
 * with startFrom or setup, then the end with setEndView, then calls start. The update callback
 * reads these fields on each frame. On end or cancel, reset clears them and detaches the view, so
 * each flight needs setting up again.
 */
package com.kg.v1.subscriptionAnimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.kg.v1.util.AppContext;

import video.yixia.tv.lab.util.DensityUtils;

/**
 * 飞行动画
 */
public class FlyAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    protected Point startPoint;
    protected Point endPoint;

    /**
     * 执行动画View
     */
    public View flyView;

    private ValueAnimator animator;

    private FlyAnimationListener listener;

    private boolean animating = false;

    public void setListener(FlyAnimationListener listener) {
        this.listener = listener;
    }

    public void setup(View animationView, Point startPoint) {
        this.startPoint = startPoint;
        this.flyView = animationView;
    }

    /**
     * 设置执行动画的View
     */
    public void startFrom(View targetView) {
        // Only views that can copy themselves are accepted; for any other view nothing changes,
        // and a null copy leaves flyView null and startPoint unchanged.
        if (targetView instanceof ViewCloner) {
            flyView = ((ViewCloner) targetView).createClone();
            if (null != flyView) {
                startPoint = getLocationOnScreen(targetView);
            }
        }
    }

    /**
     * 添加动画结束的View目标页
     */
    public void setEndView(View targetView) {
        // flyView must already be set and have layout params. The end x is shifted to center it
        // over the target: with the target at x 200 and 40 wide and a flyView 100 wide, x becomes
        // 200 - 60 / 2 = 170.
        this.endPoint = getLocationOnScreen(targetView);
        int targetWidth = targetView.getMeasuredWidth();
        int flyWidth = flyView.getLayoutParams().width;
        // A zero target width or a fly width that is not positive, such as MATCH_PARENT or
        // WRAP_CONTENT, skips the shift.
        if (targetWidth != 0 && flyWidth > 0) {
            this.endPoint.x = this.endPoint.x - (flyWidth - targetWidth) / 2;
        }
    }

    /**
     * 开始动画
     */
    public void start() {
        Point controlPoint = computeControlPoint();
        // Without both points nothing runs and neither listener callback fires.
        if (controlPoint != null) {
            animator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), startPoint, endPoint);
            animator.addUpdateListener(this);
            animator.setDuration(750);
            animator.addListener(this);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    private Point computeControlPoint() {
        if (null != startPoint && null != endPoint) {
            // Lies at four fifths of the sum of the x values and 150 dp above the start; with
            // start x 100 and end x 500, the control x is 600 * 4 / 5 = 480.
            int x = (startPoint.x + endPoint.x) * 4 / 5;
            int y = startPoint.y - DensityUtils.dip2px(AppContext.getContext(), 150);
            return new Point(x, y);
        }
        return null;
    }

    private Point getLocationOnScreen(View animationView) {
        Point result = null;
        if (animationView != null) {
            int[] location = new int[2];
            // Coordinates are relative to the window, not the screen.
            animationView.getLocationInWindow(location);
            result = new Point(location[0], location[1]);
        }
        return result;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (null != listener) {
            listener.onFlyStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // reset runs before onFlyEnd, so getFlyView already returns null inside that callback. The
        // framework also calls this after a cancel, so onFlyEnd fires then too and reset runs a
        // second time, which it tolerates.
        reset();
        if (null != listener) {
            listener.onFlyEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        reset();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    public View getFlyView() {
        return flyView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if ((null != flyView) && (null != startPoint) && (null != endPoint)) {
            Point point = (Point) valueAnimator.getAnimatedValue();
            flyView.setX(point.x);
            flyView.setY(point.y);
            // Uses elapsed time, not the interpolated fraction, and the added 1 keeps progress
            // below 1. Alpha is 1 - progress^20 floored at 0.3, so it stays near 1 until late:
            // 0.88 at 0.9 and 0.64 at 0.95.
            float progress = valueAnimator.getCurrentPlayTime() / (valueAnimator.getDuration() + 1f);
            flyView.setAlpha(Math.max(1f - (float) Math.pow(progress, 20), 0.3f));
        } else if ((null != animator)) {
            animator.cancel();
        }
    }

    private void reset() {
        this.startPoint = null;
        this.endPoint = null;
        if (null != flyView) {
            ViewGroup parent = (ViewGroup) flyView.getParent();
            if (null != parent) {
                parent.removeView(flyView);
            }
        }
        flyView = null;
    }

    public interface FlyAnimationListener {
        /**
         * 动画开始
         */
        void onFlyStart();

        /**
         * 动画结束
         */
        void onFlyEnd();
    }

    /**
     * 二阶贝塞尔曲线估值器
     */
    public class BezierEvaluator implements TypeEvaluator {

        private Point controlPoint;

        @Override
        public Object evaluate(float fraction, Object startPoint, Object endPoint) {
            return interpolate(fraction, (Point) startPoint, (Point) endPoint);
        }

        public BezierEvaluator(Point controlPoint) {
            this.controlPoint = controlPoint;
        }

        /**
         * Quadratic Bézier, truncated to whole pixels; with t 0.5 and x values 100, 480 and 500,
         * it gives 0.25*100 + 0.5*480 + 0.25*500 = 390.
         */
        public Point interpolate(float t, Point startPoint, Point endPoint) {
            float oneMinusT = 1f - t;
            float x = oneMinusT * oneMinusT * startPoint.x + 2 * t * oneMinusT * controlPoint.x + t * t * endPoint.x;
            float y = oneMinusT * oneMinusT * startPoint.y + 2 * t * oneMinusT * controlPoint.y + t * t * endPoint.y;
            Point result = new Point((int) x, (int) y);
            return result;
        }
    }

    /**
     * 播放缩放动画 [1.0,1.4,1.0]
     */
    public void playScalePulse(View animationView) {
        Animator animatorSet = createScaleAnimator(animationView);
        if (null != animatorSet) {
            animatorSet.start();
        }
    }

    /**
     * Same scale pulse as playScalePulse.
     */
    public void playScalePulseAlt(View animationView) {
        Animator animatorSet = createScaleAnimator(animationView);
        if (null != animatorSet) {
            animatorSet.start();
        }
    }

    /**
     * Scales both axes from 1 to 1.4 and back together over 300 ms; a null view returns null, so
     * nothing plays.
     */
    private Animator createScaleAnimator(View animationView) {
        if (null != animationView) {
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(animationView, "scaleX", 1f, 1.4f, 1f);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(animationView, "scaleY", 1f, 1.4f, 1f);
            objectAnimatorX.setDuration(300);
            objectAnimatorY.setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(objectAnimatorX).with(objectAnimatorY);
            animatorSet.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
            return animatorSet;
        }
        return null;
    }
}
