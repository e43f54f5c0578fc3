/*
 * Static helpers that animate views with property animators: a short scale-in pop, a text swap
 * that squeezes a TextView to nothing along one axis and back, and a paired entrance and exit for
 * a group of views inside a container. playGroupEntrance builds both AnimatorSets up front and
 * returns them unstarted, so the caller decides when each runs. The entrance bounces each view up
 * from baseScale with staggered delays while the container fades in. The exit shrinks the views
 * back to baseScale while the container fades out. The static baseScale, bounceDuration and
 * fadeDuration values are shared by every call.
 */
package video.perfection.com.commonbusiness.task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.TextView;

import java.lang.ref.SoftReference;

/**
 * 描述：动画工具类
 */
public class AnimUtils {
    /**
     * 缩小缩放基本大小
     */
    private static float baseScale;
    /**
     * 弹性回弹时间
     */
    private static int bounceDuration = 700;
    /**
     * 缩小缩放动画时间
     */
    private static int fadeDuration = 200;

    /**
     * 缩放进入动画
     */
    public static void playScaleIn(View view) {
        // Grows the view from 80% to full size on both axes in 100 ms, so the view looks smaller
        // until the first frame runs.
        ObjectAnimator scaleInAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.8F, 1.0F),
                PropertyValuesHolder.ofFloat("scaleY", 0.8F, 1.0F));
        scaleInAnim.setDuration(100)
                .setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
        scaleInAnim.start();
    }

    public static void animateTextSwap(TextView textView, final String text, final boolean selected, boolean vertical) {
        if (null == textView) {
            return;
        }
        // Keyframes 1 → 0 → 1 over 500 ms, so the view is flattened to scale 0 at about 250 ms and
        // is back to full size at the end.
        ValueAnimator animator = ObjectAnimator.ofFloat(new float[]{1F, 0F, 1F});
        // The selected state and the new text are applied only in onAnimationEnd, after the view
        // has returned to scale 1.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (null != textView) {
                    textView.setSelected(selected);
                    textView.setText(text);
                }
            }
        });
        // The flag is copied into a final local so the anonymous listener can capture it.
        final boolean finalVertical = vertical;
        animator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value arrives boxed and is unboxed here; only one axis is scaled,
                // which the vertical flag chooses.
                float scale = (float) animation.getAnimatedValue();
                if (null != textView) {
                    if (finalVertical) {
                        textView.setScaleY(scale);
                    } else {
                        textView.setScaleX(scale);
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Returns {entrance, exit}, or null when vs itself is null. At least one element of vs must be
     * non-null, because the builder used further down is created only from the first non-null
     * view.
     */
    public static AnimatorSet[] playGroupEntrance(final ViewGroup animLayout, final View... vs) {
        if (null == vs) {
            return null;
        }
        final AnimatorSet mgrInAnim = new AnimatorSet();
        // Cubic Bézier easing with control points (0.63, 0.75) and (0.76, 0.94), shared by every
        // bounce animator.
        Interpolator interpolator = PathInterpolatorCompat.create(0.63F, 0.75F, 0.76F, 0.94F);
        final ValueAnimator[] viewAnims = new ValueAnimator[vs.length];
        AnimatorSet.Builder bounceMgrBuilder = null;
        for (int i = 0; i < vs.length; i++) {
            if (null != vs[i]) {
                // baseScale → 1.2 → 1.0 → 1.05 → 1.0 gives a big overshoot, a settle, a small
                // overshoot and rest. The keyframes are evenly spaced, so each step takes about
                // 175 ms of the 700 ms default.
                ValueAnimator bounceAnim = ValueAnimator.ofFloat(baseScale, 1.2F, 1.0F, 1.05F, 1.0F);
                viewAnims[i] = bounceAnim;
                bounceAnim.setInterpolator(interpolator);
                final int idx = i;
                // The start scale is set right away so the view does not show at full size during
                // its start delay.
                vs[i].setScaleY(baseScale);
                vs[i].setScaleX(baseScale);
                bounceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        vs[idx].setScaleY((Float) animation.getAnimatedValue());
                        vs[idx].setScaleX((Float) animation.getAnimatedValue());
                    }
                });
                bounceAnim.setDuration(bounceDuration);
                // Stagger by array index: index 0 waits 50 ms and index 2 waits 150 ms. Null
                // entries keep their slot, so they leave gaps in the timing.
                bounceAnim.setStartDelay(50 * (idx + 1));
                // The first non-null animator anchors the set through play(). Later ones join
                // through with(), so all start together and differ only in their own delays.
                if (null == bounceMgrBuilder) {
                    bounceMgrBuilder = mgrInAnim.play(bounceAnim);
                } else {
                    bounceMgrBuilder.with(bounceAnim);
                }
            }
        }
        // The container fades in over 200 ms alongside the bounces.
        ObjectAnimator layoutDisplayAnim = ObjectAnimator.ofFloat(animLayout,
                "alpha", 0.0F, 1.0F);
        // A single animator shrinks every non-null view from 1.0 back to baseScale, ready for the
        // next entrance.
        final ValueAnimator containerHideAnimator = ValueAnimator.ofFloat(1.0F, baseScale);
        final ObjectAnimator layoutGoneAnim = ObjectAnimator.ofFloat(animLayout,
                "alpha", 1.0F, 0.0F);
        containerHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < vs.length; i++) {
                    if (null != vs[i]) {
                        vs[i].setScaleY((Float) animation.getAnimatedValue());
                        vs[i].setScaleX((Float) animation.getAnimatedValue());
                    }
                }
            }
        });
        layoutDisplayAnim.setDuration(200L);
        containerHideAnimator.setDuration(fadeDuration);
        layoutGoneAnim.setDuration(fadeDuration);
        // The fade-in is attached to the same with() group, so it starts together with the
        // bounces.
        bounceMgrBuilder.with(layoutDisplayAnim);
        AnimatorSet mgrOutAnim = new AnimatorSet();
        // Exit runs the shrink and the fade-out together, both for fadeDuration.
        mgrOutAnim.play(containerHideAnimator).with(layoutGoneAnim);
        AnimatorSet[] ret = new AnimatorSet[]{mgrInAnim, mgrOutAnim};
        // Views become clickable as soon as the entrance starts, not when it finishes.
        mgrInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (int i = 0; i < vs.length; i++) {
                    if (null != vs[i]) {
                        vs[i].setClickable(true);
                    }
                }
            }

        });
        // Clicks are turned off only after the exit has fully finished.
        mgrOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                for (int i = 0; i < vs.length; i++) {
                    if (null != vs[i]) {
                        vs[i].setClickable(false);
                    }
                }
            }

        });
        return ret;
    }

    /**
     * Listener with empty callbacks that holds its view only through a SoftReference, so the
     * garbage collector may clear the view under memory pressure.
     */
    private static class ViewRefAnimatorListener implements Animator.AnimatorListener {

        SoftReference<View> viewRef;

        ViewRefAnimatorListener(View v) {
            viewRef = new SoftReference<View>(v);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Update listener with an empty body; like the listener above, it reaches its view only
     * through a SoftReference.
     */
    private static class ViewRefUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        SoftReference<View> viewRef;

        ViewRefUpdateListener(View v) {
            viewRef = new SoftReference<View>(v);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {

        }
    }
}
