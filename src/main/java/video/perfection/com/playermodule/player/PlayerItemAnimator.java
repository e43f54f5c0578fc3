/*
 * Extends RecyclerView's default item animator to report move animations to an
 * ItemAnimationCallback: one update per animation frame of a moving item, and one finish per
 * completed move. Add, remove and change animations are not reported.
 */
package video.perfection.com.playermodule.player;

import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 列表项动画监听
 */
public class PlayerItemAnimator extends DefaultItemAnimator {
    private ItemAnimationCallback listener;

    PlayerItemAnimator(ItemAnimationCallback l) {
        this.listener = l;
    }

    @Override
    public void onMoveFinished(RecyclerView.ViewHolder holder) {
        super.onMoveFinished(holder);
        if (listener != null) {
            listener.onItemAnimationFinished();
        }
    }

    @Override
    public void onMoveStarting(final RecyclerView.ViewHolder viewHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // ViewPropertyAnimator.setUpdateListener exists only from API 19, so older devices get
            // finish callbacks but no per-frame updates. The listener holds this animator weakly
            // so the view's running animation does not keep it alive.
            viewHolder.itemView.animate().setUpdateListener(new WeakUpdateListener(this));
        }
        super.onMoveStarting(viewHolder);
    }


    private void notifyUpdate() {
        if (listener != null) {
            listener.onItemAnimationUpdate();
        }
    }

    public static interface ItemAnimationCallback {
        public void onItemAnimationUpdate();

        public void onItemAnimationFinished();
    }

    private static class WeakUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Once the item animator has been collected, frame updates are dropped.
         */
        WeakReference<PlayerItemAnimator> ownerRef;

        WeakUpdateListener(PlayerItemAnimator owner) {
            ownerRef = new WeakReference<PlayerItemAnimator>(owner);
        }

        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PlayerItemAnimator owner = ownerRef.get();
            if (owner != null) {
                owner.notifyUpdate();
            }
        }
    }
}
