/*
 * Animates a player activity's entry by growing a target view from a thumbnail's on-screen
 * rectangle to its laid-out bounds while a black root background fades in, and reverses this on
 * exit. The launching intent carries the animation flag and the thumbnail's screen position and
 * size. prepareEnterAnimation reads them and, once the target is laid out, stores the offset and
 * scale that map the target onto the thumbnail. startExitAnimation reuses those stored fields, so
 * it only shrinks back correctly after an animated entry. Without the flag, entry restores state
 * at once and exit simply finishes the activity.
 */
package com.daldevik.simpleplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import video.yixia.tv.lab.util2.IntentUtils;

/**
 * Activity的转场动画工具类：从缩略图的位置放大进入，退出时缩回到缩略图的位置。
 * <p/>
 * 在Activity中调用 {@link #prepareEnterAnimation()} 、 {@link #startExitAnimation()}
 * <p/>
 */
public class ActivityTransitionAnimator {

    public static final String EXTRA_WITH_ANIMATION = "withAnimation";
    public static final String EXTRA_LOCATION_X = "locationX";
    public static final String EXTRA_LOCATION_Y = "locationY";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";

    private FriendsPlayerActivitySimple activity;
    /**
     * The root's background; its alpha is animated so the black fades in and out together with the
     * target's transform.
     */
    private ColorDrawable backgroundDrawable = new ColorDrawable(Color.BLACK);
    private View target;
    private ViewGroup rootLayout;

    private int offsetX;//缩略图相对目标视图的水平偏移
    private int offsetY;//缩略图相对目标视图的垂直偏移
    private float scaleX;
    private float scaleY;
    /**
     * Set from the intent flag in prepareEnterAnimation; startExitAnimation checks it to choose
     * between animating and finishing directly.
     */
    private boolean animated = false;

    ActivityTransitionAnimator(FriendsPlayerActivitySimple activity, View _target,
                                      ViewGroup rootLayout) {
        this.activity = activity;
        this.target = _target;
        this.rootLayout = rootLayout;
        // Installs the shared drawable as the root background so the alpha animations below act on
        // what is drawn behind the target.
        this.rootLayout.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * 准备播放进入动画
     */
    void prepareEnterAnimation() {
        Intent intent = activity.getIntent();

        animated = IntentUtils.getBooleanExtra(intent, EXTRA_WITH_ANIMATION, false);
        if (!animated) {
            activity.restoreFromSavedState();
            return;
        }

        final int locationX = intent.getIntExtra(EXTRA_LOCATION_X, 0);
        final int locationY = intent.getIntExtra(EXTRA_LOCATION_Y, 0);
        final int width = intent.getIntExtra(EXTRA_WIDTH, 0);
        final int height = intent.getIntExtra(EXTRA_HEIGHT, 0);

        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the setup runs once; a later pre-draw pass would otherwise
                // reapply the thumbnail transform and restart the animation.
                target.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] targetLocation = new int[2];
                target.getLocationOnScreen(targetLocation);
                // Example: a thumbnail at (40, 500) sized 360x202 and a target at (0, 120) sized
                // 1080x606 give an offset of (40, 380) and a scale of about 0.333 on both axes.
                offsetX = locationX - targetLocation[0];
                offsetY = locationY - targetLocation[1];

                scaleX = width * 1.0f / target.getWidth();
                scaleY = height * 1.0f / target.getHeight();

                // Pivot at the top-left corner so the scaled view's origin sits exactly at the
                // translated position, matching the thumbnail's corner.
                target.setPivotX(0);
                target.setPivotY(0);
                target.setScaleX(scaleX);
                target.setScaleY(scaleY);
                target.setTranslationX(offsetX);
                target.setTranslationY(offsetY);

                playEnterAnimation();
                // The transform is already applied, so the first drawn frame shows the target at
                // thumbnail size instead of flashing at full size.
                return true;
            }
        });
    }

    /**
     * 开始播放退出动画
     */
    void startExitAnimation() {
        if (!animated) {
            activity.finish();
            return;
        }

        // Pivot reset to the top-left so the shrink lines up with the stored offset, as on entry.
        target.setPivotX(0);
        target.setPivotY(0);

        playExitAnimation();
    }

    /**
     * 播放进入动画
     */
    private void playEnterAnimation() {
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", scaleX, 1);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", scaleY, 1);
        // With one value, the animator starts from the view's current translation and ends at
        // zero.
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofFloat("translationX", 0);
        PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat("translationY", 0);

        ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY,
                pvhTranslateX, pvhTranslateY);
        transAnimator.setDuration(300);

        ObjectAnimator bgdAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
        bgdAnimator.setDuration(300);

        // Does nothing visible; chained after the transform, it delays the restore callback by 100
        // ms.
        ValueAnimator waitAnimator = ValueAnimator.ofInt(0, 100);
        waitAnimator.setDuration(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(transAnimator).with(bgdAnimator).before(waitAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                activity.restoreFromSavedState();
            }
        });
        // Set on the whole set, so this interpolator applies to each child animation.
        animatorSet.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
        animatorSet.start();
    }

    /**
     * 播放退出动画
     */
    private void playExitAnimation() {
        // Single values animate from the current full-size state back to the scale and offset
        // stored on entry.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", scaleX);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", scaleY);
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofFloat("translationX", offsetX);
        PropertyValuesHolder pvhTranslateY = PropertyValuesHolder.ofFloat("translationY", offsetY);

        ObjectAnimator transAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY,
                pvhTranslateX, pvhTranslateY);

        ObjectAnimator bgdAnimator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 255, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transAnimator, bgdAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                activity.finish();
                // Zero resources suppress the default window animation so only the shrink is seen.
                activity.overridePendingTransition(0,0);
            }
        });
        animatorSet.setDuration(300).setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }
}
