/*
 * setAdapter builds every row of the adapter up front, one child view each, and the flipper shows
 * one child at a time. setOrientation sets the slide animations and startFlip starts the timed
 * flipping; setAdapter stops flipping and replaces the children, so startFlip has to be called
 * again after it.
 */
package video.perfection.com.minemodule.view.verticalbanner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Shows the rows of an adapter one at a time and flips to the next every few seconds, upwards
 * when the orientation is vertical (1), sideways otherwise.
 */
public class ViewsFlipper extends ViewFlipper {

    private static final int FLIP_INTERVAL_MS = 3000;
    private static final int ANIM_DURATION_MS = 500;

    public ViewsFlipper(Context context) {
        super(context);
    }

    public ViewsFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        stopFlipping();
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // No recycling: each position gets its own holder, created for its view type and bound
        // once, so later adapter changes show only after another setAdapter call.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(this, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    public void setOrientation(int orientation) {
        // Any value but 1 gives sideways slides. The new row comes in from one full own height
        // below (or width to the right) and the old row leaves by one full size upwards (or to the
        // left), each over 500 ms.
        boolean vertical = orientation == 1;
        setInAnimation(slide(vertical, 1f, 0f));
        setOutAnimation(slide(vertical, 0f, -1f));
    }

    private Animation slide(boolean vertical, float from, float to) {
        Animation animation = vertical
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(ANIM_DURATION_MS);
        return animation;
    }

    public void startFlip() {
        // With zero or one child there is nothing to flip to, so the view stays still.
        if (getChildCount() > 1) {
            setFlipInterval(FLIP_INTERVAL_MS);
            startFlipping();
        }
    }
}
