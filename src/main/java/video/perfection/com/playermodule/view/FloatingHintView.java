/*
 * Adds itself next to an anchor, floats up by the anchor's height while fading out over 600 ms,
 * and removes itself when the animation ends.
 */
package video.perfection.com.playermodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A short text ("+1") that rises from a view and fades out, then removes itself.
 */
public class FloatingHintView extends TextView {

    public FloatingHintView(Context context) {
        super(context);
    }

    /**
     * Shown over anchor inside the anchor's parent.
     */
    public void showAt(View anchor) {
        // If the anchor is not attached to a ViewGroup, nothing is added or animated.
        if (!(anchor.getParent() instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) anchor.getParent();
        // An instance can show only once at a time. Calling showAt again while it is still in a
        // parent makes addView throw.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The start position copies the anchor's x and y within the same parent, so the hint
        // begins exactly over the anchor.
        setX(anchor.getX());
        setY(anchor.getY());
        animate().translationYBy(-anchor.getHeight()).alpha(0f).setDuration(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the view here detaches it, so after the animation it can be
                        // shown again.
                        parent.removeView(FloatingHintView.this);
                    }
                }).start();
    }
}
