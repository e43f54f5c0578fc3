/*
 * A round follow button made of a background image with an icon on top, both sized to a 21 dp
 * square. setFollowState is the only entry point: it cancels and resets any running animation,
 * applies the new state, and for a follow that comes from a user tap it plays a chained sequence.
 * That sequence presses the button in, spins and fades the icon, then shrinks the background away
 * and ends with the whole view gone. A follow set without a tap hides the view at once, while an
 * unfollow shows the follow icon again. The running AnimatorSet is kept in a field so a later call
 * can stop it.
 */
package video.perfection.com.playermodule.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.util.DensityUtils;

public class FollowButtonView extends FrameLayout {

    private ViewGroup.LayoutParams bgLayoutParams;
    /**
     * Sequence built by the last tapped follow; the next setFollowState call checks it and cancels
     * it if it is still running.
     */
    private AnimatorSet animatorSet;
    /**
     * Last value passed to setFollowState; it starts as true before any call.
     */
    private boolean following = true;
    /**
     * 21 dp converted to pixels by DensityUtils, computed once; both images are forced to this
     * square on every setFollowState call.
     */
    private int iconSizePx;
    private ImageView bgImage;
    private ImageView iconImage;

    public FollowButtonView(Context context) {
        this(context, null);
    }

    public FollowButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.player_module_follow_ly, this);
        bgImage = findViewById(R.id.player_module_follow_bg);
        iconImage = findViewById(R.id.player_module_follow_icon);
        bgLayoutParams = bgImage.getLayoutParams();
        // The copy constructor gives the field its own LayoutParams instance rather than the
        // background view's.
        bgLayoutParams = new ViewGroup.LayoutParams(bgLayoutParams);
        iconSizePx = DensityUtils.dip2px(getContext(), 21);
        // Software layering is applied only from API 11 up, because setLayerType does not exist
        // below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setFollowState(boolean follow, boolean byUserOnClicked) {
        // A new state interrupts a running sequence; alpha, rotation and scale are put back by
        // hand so the branches below start from an unscaled, unrotated, opaque icon and
        // background.
        if (null != animatorSet && animatorSet.isRunning()) {
            animatorSet.cancel();
            iconImage.setAlpha(1f);
            iconImage.setRotation(0f);
            bgImage.setScaleX(1f);
            bgImage.setScaleY(1f);
        }
        // This local shadows the field. The same params object is then applied to both images, so
        // they share one square size.
        ViewGroup.LayoutParams bgLayoutParams = bgImage.getLayoutParams();
        bgLayoutParams.height = bgLayoutParams.width = iconSizePx;
        // The int overload of ImageView.setAlpha sets the drawable's alpha on a 0 to 255 scale,
        // separate from the float view alpha reset above.
        bgImage.setAlpha(255);
        bgImage.setLayoutParams(bgLayoutParams);
        bgImage.setImageResource(R.mipmap.player_module_follow_bg);
        iconImage.setAlpha(255);
        iconImage.setLayoutParams(bgLayoutParams);
        // Enabled here so that only the tapped-follow branch below leaves the view disabled.
        setEnabled(true);
        // There are three cases. Not following shows the follow icon. Following by tap shows the
        // same icon so the animation can turn it into the followed one. Following without a tap
        // hides everything with no animation.
        if (!follow) {
            iconImage.setImageResource(R.mipmap.player_module_follow);
            iconImage.setVisibility(View.VISIBLE);
            bgImage.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        } else if (follow && byUserOnClicked) {
            iconImage.setImageResource(R.mipmap.player_module_follow);
            iconImage.setVisibility(View.VISIBLE);
            bgImage.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        } else if (follow && !byUserOnClicked) {
            iconImage.setImageResource(R.mipmap.player_module_followed);
            iconImage.setVisibility(View.GONE);
            bgImage.setVisibility(View.GONE);
            setVisibility(View.GONE);
        }
        following = follow;
        // The view is disabled for the whole sequence and re-enabled by the set's end listener, so
        // it does not report clicks while it animates.
        if (follow && byUserOnClicked) {
            setEnabled(false);
            ObjectAnimator animator1 = null;
            // A quick press-in: the background shrinks to 90% here and grows back in the next
            // animator.
            animator1 = ObjectAnimator.ofPropertyValuesHolder(bgImage, PropertyValuesHolder.ofFloat(
                    "scaleX", 1f, 0.9f), PropertyValuesHolder.ofFloat(
                    "scaleY", 1f, 0.9f));
            animator1.setDuration(5);
            animator1.setRepeatMode(ObjectAnimator.RESTART);
            animator1.setRepeatCount(0);
            ObjectAnimator animator2 = null;
            animator2 = ObjectAnimator.ofPropertyValuesHolder(bgImage, PropertyValuesHolder.ofFloat(
                    "scaleX", 0.9f, 1f), PropertyValuesHolder.ofFloat(
                    "scaleY", 0.9f, 1f));
            animator2.setDuration(5);
            animator2.setRepeatMode(ObjectAnimator.RESTART);
            animator2.setRepeatCount(0);
            // First half-turn of the icon; its listener fades the icon out and swaps in the
            // followed image at the end.
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(iconImage, "rotation", 0, 180);
            rotationAnim.setDuration(75);
            rotationAnim.setRepeatMode(ObjectAnimator.RESTART);
            rotationAnim.setRepeatCount(0);
            rotationAnim.setInterpolator(new LinearInterpolator());
            rotationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    // Near 180 degrees the image is switched. Before that, alpha falls with the
                    // fraction and is floored at 0.15: a fraction of 0.5 gives 0.5, and 0.9 gives
                    // 0.1, which is raised to 0.15.
                    if (v >= 179) {
                        iconImage.setImageResource(R.mipmap.player_module_followed);
                    } else {
                        float alpha = 1 - animation.getAnimatedFraction();
                        iconImage.setAlpha((alpha *= 1.0f) <= 0.15f ? 0.15f : alpha);
                    }
                }
            });

            // Turns the icon back to 0 degrees while its alpha rises from 0.15 by the animated
            // fraction.
            ObjectAnimator rotationAnim2 = ObjectAnimator.ofFloat(iconImage, "rotation", 180, 0);
            rotationAnim2.setDuration(75);
            rotationAnim2.setRepeatMode(ObjectAnimator.RESTART);
            rotationAnim2.setRepeatCount(0);
            rotationAnim2.setInterpolator(new LinearInterpolator());
            rotationAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    iconImage.setAlpha(((0.15f + 1 * animation.getAnimatedFraction())));
                }
            });

            ObjectAnimator zoomInBgAnim = null;
            // Shrinks the background from 110% to nothing after a 100 ms delay. Past the halfway
            // point the icon is hidden, and when the shrink ends the whole button goes GONE.
            zoomInBgAnim = ObjectAnimator.ofPropertyValuesHolder(bgImage, PropertyValuesHolder.ofFloat(
                    "scaleX", 1.1f, 0), PropertyValuesHolder.ofFloat(
                    "scaleY", 1.1f, 0));
            zoomInBgAnim.setDuration(100);
            zoomInBgAnim.setRepeatMode(ObjectAnimator.RESTART);
            zoomInBgAnim.setRepeatCount(0);
            zoomInBgAnim.setStartDelay(100);
            zoomInBgAnim.setInterpolator(new LinearInterpolator());
            zoomInBgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedFraction() > 0.5) {
                        iconImage.setVisibility(View.GONE);
                    }
                }
            });
            zoomInBgAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the whole button once the background has shrunk away.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            ObjectAnimator zoomInBgAnim2 = null;
            // Restores the background to full scale after the view is already hidden, so it has
            // the right size when it is shown again.
            zoomInBgAnim2 = ObjectAnimator.ofPropertyValuesHolder(bgImage, PropertyValuesHolder.ofFloat(
                    "scaleX", 0, 1), PropertyValuesHolder.ofFloat(
                    "scaleY", 0, 1));
            zoomInBgAnim2.setDuration(1);
            zoomInBgAnim2.setRepeatMode(ObjectAnimator.RESTART);
            zoomInBgAnim2.setRepeatCount(0);
            zoomInBgAnim2.setInterpolator(new LinearInterpolator());
            animatorSet = new AnimatorSet();
            // Played in order: press in, release, spin out, spin back, shrink and hide, reset
            // scale.
            animatorSet.playSequentially(animator1, animator2, rotationAnim, rotationAnim2, zoomInBgAnim, zoomInBgAnim2);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // AnimatorSet.setDuration gives every child the same length, 50 * 3 + 15 + 100 + 100 =
            // 365 ms, in place of the durations set on each animator above; start delays are not
            // changed by it.
            animatorSet.setDuration(50 * 3 + 15 + 100 + 100).start();
        }
    }
}
