/*
 * Decides which list item should play once a RecyclerView stops scrolling. onScrolled records the
 * scroll direction and re-arms a check flag. After that, the next idle state in
 * onScrollStateChanged takes the first visible item from a LinearLayoutManager. If that item's top
 * edge is unclipped and it implements PlaybackListener, the listener tells the previously playing
 * view to stop and the new view to play, passing the direction to both. The playing view is held
 * through a WeakReference, so the stop call is skipped once that view has been collected.
 */
package video.perfection.com.playermodule.player.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

public class AutoPlayScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Set by any scroll with a nonzero dy and cleared at the first idle state, so each run of
     * scrolling triggers at most one playback check.
     */
    private boolean canCheck = true;

    private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private WeakReference<View> playingViewRef;
    private Rect visibleRect = new Rect();
    private boolean scrollingUp = false;

    public AutoPlayScrollListener(RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (canCheck && newState == RecyclerView.SCROLL_STATE_IDLE) {
            canCheck = false;
            if (recyclerView != null) {
                RecyclerView.LayoutManager lm = layoutManager;
                if (lm != null && lm instanceof LinearLayoutManager) {
                    LinearLayoutManager llm = (LinearLayoutManager) lm;
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(llm.findFirstVisibleItemPosition());
                    View first = holder != null ? holder.itemView : null;
                    if (first != null && isFullyVisibleAtTop(first)) {
                        if (first instanceof PlaybackListener) {
                            // If the first item is the view already playing, it receives a stop
                            // call followed by a play call.
                            if (playingViewRef != null) {
                                View oldView = playingViewRef.get();
                                if (oldView != null) {
                                    PlaybackListener listener = ((PlaybackListener) oldView);
                                    listener.onPlaybackChanged(false, scrollingUp);
                                }
                                playingViewRef = new WeakReference<>(first);
                            } else {
                                playingViewRef = new WeakReference<>(first);
                            }
                            ((PlaybackListener) first).onPlaybackChanged(true, scrollingUp);
                        }
                    }
                }
            }
        }
        lastScrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only vertical movement re-arms the check. The direction then comes from dy in a vertical
        // LinearLayoutManager and from dx otherwise, with a negative value meaning movement toward
        // the start.
        if (dy != 0) {
            canCheck = true;
            RecyclerView.LayoutManager lm = layoutManager;
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int orientation = llm.getOrientation();
                if (orientation == OrientationHelper.VERTICAL) {
                    scrollingUp = dy < 0;
                } else {
                    scrollingUp = dx < 0;
                }
            } else {
                scrollingUp = dx < 0;
            }
        }
    }


    /**
     * True only when part of the view is on screen and its top edge is unclipped; for example, an
     * item whose top 40 px are cut off has a visible rect top of 40 and fails.
     */
    public boolean isFullyVisibleAtTop(View view) {
        if (view != null) {
            if (view.getLocalVisibleRect(visibleRect)) {
                return visibleRect.top == 0;
            }
            return false;
        }
        return false;
    }


    public interface PlaybackListener {
        void onPlaybackChanged(boolean playing, boolean scrollingUp);
    }
}
