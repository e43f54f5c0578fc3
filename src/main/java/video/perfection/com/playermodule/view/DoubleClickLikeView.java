/*
 * Plays a looping double-tap hint on three child images until the user touches the view. It then
 * removes itself from its parent and records "guide_click_like" in AppConfig. playLikeAnimation
 * builds one AnimatorSet that restarts itself from its own end listener. A touch flag set in
 * onInterceptTouchEvent ends the loop at the next cycle end. While the view is detached, a
 * finished cycle is held and started again on the next attach. The children are looked up in
 * onFinishInflate, so playLikeAnimation must run after inflation.
 */
package video.perfection.com.playermodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.kg.v1.util.AppConfig;

import video.perfection.com.playermodule.R;

public class DoubleClickLikeView extends RelativeLayout {

    private View likeImageA;
    private View likeImageB;
    private View likeImageC;

    /**
     * Set by an ACTION_DOWN seen by this view group, or by dismiss. Once true, the loop ends when
     * its current cycle finishes.
     */
    private boolean touched = false;

    private boolean detached = false;

    /**
     * Holds a cycle that finished while the view was detached, so onAttachedToWindow can start it
     * again.
     */
    private Animator pausedAnimation;

    public DoubleClickLikeView(Context context) {
        super(context);
    }

    public DoubleClickLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleClickLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
        }
        // Only records the touch. Returning super's result lets the children still receive the
        // event.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // A loop left off at detach goes on when the view is attached again.
        if (pausedAnimation != null) {
            pausedAnimation.start();
            pausedAnimation = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before super, so the loop's end listener already sees the view as detached.
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        likeImageA = findViewById(R.id.player_module_double_click_like_a_img);
        likeImageB = findViewById(R.id.player_module_double_click_like_b_img);
        likeImageC = findViewById(R.id.player_module_double_click_like_c_img);
    }

    public void playLikeAnimation() {

        ObjectAnimator alphaOutC = ObjectAnimator.ofFloat(likeImageC, "alpha",
                new float[]{1f, 0f});
        ObjectAnimator scaleOutCX = ObjectAnimator.ofFloat(likeImageC, "scaleX",
                new float[]{1f, 2f});
        ObjectAnimator scaleOutCY = ObjectAnimator.ofFloat(likeImageC, "scaleY",
                new float[]{1f, 2f});
        alphaOutC.setRepeatMode(ObjectAnimator.RESTART);
        scaleOutCX.setRepeatMode(ObjectAnimator.RESTART);
        scaleOutCY.setRepeatMode(ObjectAnimator.RESTART);

        AnimatorSet animatorSetA = new AnimatorSet();
        animatorSetA.setDuration(500);
        animatorSetA.playTogether(alphaOutC, scaleOutCX, scaleOutCY);

        ObjectAnimator alphaOutB = ObjectAnimator.ofFloat(likeImageB, "alpha",
                new float[]{1f, 0f});
        ObjectAnimator scaleOutBX = ObjectAnimator.ofFloat(likeImageB, "scaleX",
                new float[]{1f, 2f});
        ObjectAnimator scaleOutBY = ObjectAnimator.ofFloat(likeImageB, "scaleY",
                new float[]{1f, 2f});

        alphaOutB.setRepeatMode(ObjectAnimator.RESTART);
        scaleOutBX.setRepeatMode(ObjectAnimator.RESTART);
        scaleOutBY.setRepeatMode(ObjectAnimator.RESTART);
        AnimatorSet animatorSetB = new AnimatorSet();
        animatorSetB.setDuration(500);
        animatorSetB.playTogether(alphaOutB, scaleOutBX, scaleOutBY);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(likeImageA, "scaleX",
                new float[]{1f, .9f, .95f, 1f});
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(likeImageA, "scaleY",
                new float[]{1f, .9f, .95f, 1f});

        // A repeat count of 2 gives three plays of the pulse.
        scaleInX.setRepeatCount(2);
        scaleInY.setRepeatCount(2);
        scaleInX.setRepeatMode(ObjectAnimator.RESTART);
        scaleInY.setRepeatMode(ObjectAnimator.RESTART);
        AnimatorSet animatorSetC = new AnimatorSet();
        animatorSetC.setDuration(300);
        animatorSetC.playTogether(scaleInX, scaleInY);

        AnimatorSet mainAnimatorSet = new AnimatorSet();
        mainAnimatorSet.setInterpolator(new LinearInterpolator());
        mainAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Loop until the user touches the view; while detached, it waits for the next attach
                if (touched) {
                    // The listeners are removed first, so this set never restarts after the hint
                    // is dismissed.
                    animation.removeAllListeners();
                    dismiss();
                } else if (detached) {
                    pausedAnimation = animation;
                } else {
                    animation.start();
                }

            }
        });

        // No listener is attached; it only adds a 1000 ms pause before the next cycle.
        ValueAnimator va = ValueAnimator.ofInt(1, 100);
        va.setDuration(1000);

        mainAnimatorSet.play(animatorSetC);
        // The delays are measured from the start of the main set, so the animations overlap in
        // time.
        mainAnimatorSet.play(animatorSetA).after(100);
        mainAnimatorSet.play(animatorSetB).after(400);
        mainAnimatorSet.play(va).after(animatorSetB);
        mainAnimatorSet.start();
    }

    public void dismiss() {
        // Sets touched, so a running loop also stops at its next cycle end. The view is removed
        // and the preference written only when the view has a parent.
        touched = true;

        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
            AppConfig.getInstance().putBoolean("guide_click_like", true);
        }
    }
}
