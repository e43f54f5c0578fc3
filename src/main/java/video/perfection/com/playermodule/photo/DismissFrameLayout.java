/*
 * Splits touch handling in two steps. onInterceptTouchEvent watches the gesture and takes it over
 * once a vertical drag starts, then onTouchEvent moves the layout with the finger and reports to
 * the DismissListener. downX, downY and dragging are shared by the two steps and reset on each
 * ACTION_DOWN. The PhotoView set by setPhotoView decides zoom, and a zoomed photo keeps the
 * gesture for itself.
 */
package video.perfection.com.playermodule.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Holds one photo of the viewer. While the photo is not zoomed, a vertical drag moves it and
 * reports the progress; releasing it far enough asks to close the viewer, otherwise it springs back.
 */
public class DismissFrameLayout extends FrameLayout {

    public interface DismissListener {
        void onDismiss();

        void onDismissEnabled(boolean enabled);

        /**
         * The drag ended: shouldDismiss tells whether it went far enough to close.
         */
        void onDismissStateChange(boolean initiating, boolean shouldDismiss);

        /**
         * progress: the dragged distance as a share of the view height (0..1).
         */
        void onDismissDrag(float progress);

        void onCancel();
    }

    /**
     * Share of the height a released drag must reach to close: on a 2000 px tall view, 300 px or
     * more.
     */
    private static final float DISMISS_PROGRESS = 0.15f;

    private DismissListener dismissListener;
    private PhotoView photoView;
    /**
     * Minimum finger travel, in pixels, before a move counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public DismissFrameLayout(Context context) {
        this(context, null);
    }

    public DismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPhotoView(PhotoView photoView) {
        this.photoView = photoView;
    }

    private boolean isZoomed() {
        // A scale only just over 1 still counts as not zoomed, so rounding near the base scale
        // does not block the drag.
        return photoView != null && photoView.getScale() > 1.01f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The drag starts only when the vertical move passes the slop and beats the
                // horizontal one. With a slop of 16, dy 40 and dx 10 starts it, while dx 50 leaves
                // the gesture to the children.
                if (!isZoomed() && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that arrive without a drag started, e.g. a tap on empty space, get the normal
        // handling.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        // Uses the distance in either direction, capped at 1; a view with no height yet gives 0
        // instead of dividing by zero.
        float progress = getHeight() > 0 ? Math.min(1f, Math.abs(dy) / getHeight()) : 0f;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves the whole layout, photo included, by the raw offset, up or down.
                setTranslationY(dy);
                if (dismissListener != null) {
                    dismissListener.onDismissDrag(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a lifted finger can close; a cancel always springs back, whatever the
                // progress.
                if (progress >= DISMISS_PROGRESS && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dismissListener != null) {
                        dismissListener.onDismissStateChange(true, true);
                    }
                } else {
                    setTranslationY(0);
                    if (dismissListener != null) {
                        dismissListener.onCancel();
                    }
                }
                break;
        }
        return true;
    }
}
