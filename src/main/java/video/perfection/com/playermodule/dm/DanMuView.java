/*
 * Shows scrolling comments on a transparent TextureView, rendering on a dedicated HandlerThread.
 * When the surface appears, the thread starts and a MSG_DRAW loop begins. Each frame clears the
 * canvas, lets the scheduler draw, and reposts itself while the scheduler still has items and the
 * view is not paused. Incoming CommentBeans wait in `pendingComments`, and the scheduler's refill
 * requests arrive as MSG_NEXT, which turns the oldest waiting comment into a pooled DanMuItem.
 * When the thread exists, clearing and stopping also run as messages on it, and destroying the
 * surface quits the thread before releasing the Surface.
 */
package video.perfection.com.playermodule.dm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.playermodule.R;

public class DanMuView extends TextureView implements TextureView.SurfaceTextureListener, DanMuScheduler.RefillListener {

    static final String TAG = "DanMuView";

    private Surface surface;
    private DrawHandler drawHandler;
    private HandlerThread drawThread;

    private DanMuScheduler scheduler;

    private Paint textPaint;

    private Paint highlightPaint;

    private Rect clipRect;

    /**
     * Read on the draw thread after each frame. While it is true, no further frame is posted.
     */
    private boolean paused = false;

    private final int MSG_DRAW = 1;
    private final int MSG_NEXT = 2;
    private final int MSG_CLEAR = 3;
    private final int MSG_STOP = 4;

    /**
     * Target spacing of about 60 frames per second. Frames that took under MIN_FRAME_COST_MS are
     * delayed to fill the rest of the interval; slower ones repost at once.
     */
    private final int FRAME_INTERVAL_MS = 16;
    private final int MIN_FRAME_COST_MS = 10;

    /**
     * Comments waiting for a free row, oldest first unless added to the front. The caller's thread
     * and the draw thread both use it, so compound steps lock it.
     */
    private final List<CommentBean> pendingComments;

    public DanMuView(Context context) {
        this(context, null);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanMuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Non-opaque so that whatever lies beneath shows through the cleared pixels.
        setOpaque(false);
        setSurfaceTextureListener(this);
        setFocusable(false);
        DanMuConfig.init(context);
        pendingComments = Collections.synchronizedList(new LinkedList<CommentBean>());
        initPaints();
    }

    // ----------------------------- SurfaceTexture Callback -----------------------------

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        clipRect.set(0, 0, width, height);
        drawThread = new HandlerThread("DanMuView");
        drawThread.start();
        // The handler is bound to the draw thread's looper, so every message it handles runs
        // there.
        drawHandler = new DrawHandler(drawThread.getLooper());
        // Undoes a stop left by `clearAll` or by a previous surface's destruction, so frames draw
        // again.
        scheduler.setExitDraw(false);
        drawHandler.sendEmptyMessage(MSG_DRAW);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // `clipRect` bounds the region locked for every frame, so it must follow the view's size.
        clipRect.set(0, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Queued messages are dropped and the draw thread is waited for after the looper quits,
        // so no frame runs against the surface released below.
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
        }
        quitDrawThread();
        drawHandler = null;
        drawThread = null;
        if (scheduler != null) {
            scheduler.setExitDraw(true);
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * `join` blocks the calling thread until the draw thread has finished. An interrupt during the
     * wait is re-asserted rather than swallowed.
     */
    private void quitDrawThread() {
        if (drawThread != null) {
            drawThread.quit();
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ----------------------------- Public API -----------------------------

    public void addComments(List<CommentBean> list) {
        addComments(list, false);
    }

    /**
     * `addToFront` puts the list ahead of older waiting comments, keeping its own order, so it is
     * shown next.
     */
    public void addComments(List<CommentBean> list, boolean addToFront) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (addToFront) {
            pendingComments.addAll(0, list);
        } else {
            pendingComments.addAll(list);
        }
        // A dispatch is only started when the surface and thread exist and a row has room.
        // Otherwise queued comments wait for the scheduler's next refill request.
        if (surface != null && drawHandler != null && scheduler.canAddItem()) {
            onItemNeeded();
        }
    }

    public void addComment(CommentBean item) {
        List<CommentBean> tempList = new ArrayList<>(1);
        tempList.add(item);
        this.addComments(tempList, true);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Removing queued frames and the paused check in the handler together stop the loop, and items
     * keep their positions for `start`.
     */
    public void pause() {
        paused = true;
        if (drawHandler != null) {
            drawHandler.removeMessages(MSG_DRAW);
        }
    }

    public void start() {
        paused = false;
        scheduler.setExitDraw(false);
        if (drawHandler != null) {
            // Dropping any queued frame first keeps a single frame loop running.
            drawHandler.removeMessages(MSG_DRAW);
            drawHandler.sendEmptyMessage(MSG_DRAW);
        }
    }

    /**
     * Stops motion and blanks the canvas but keeps the items, so `resume` redraws them from where
     * they stood.
     */
    public void pauseAndClear() {
        pause();
        if (drawHandler != null) {
            drawHandler.sendEmptyMessage(MSG_CLEAR);
        }
    }

    public void resume() {
        start();
    }

    /**
     * With a draw thread, items are cleared there through MSG_STOP, so the clear runs between
     * frames rather than during one. Without a thread, they are cleared here.
     */
    public void clearAll() {
        pause();
        synchronized (pendingComments) {
            pendingComments.clear();
        }
        if (drawHandler != null) {
            drawHandler.sendEmptyMessage(MSG_STOP);
        } else if (scheduler != null) {
            scheduler.setExitDraw(true);
            scheduler.clearItems();
        }
    }

    /**
     * The draw thread is joined before items are reset, so no frame is running while they are
     * cleared.
     */
    public void release() {
        if (drawHandler != null) {
            drawHandler.removeCallbacksAndMessages(null);
        }
        quitDrawThread();
        synchronized (pendingComments) {
            pendingComments.clear();
        }
        scheduler.setExitDraw(true);
        scheduler.clearItems();

        drawHandler = null;
        scheduler = null;
        drawThread = null;
    }

    // ----------------------------- Private Methods -----------------------------

    private void initPaints() {
        clipRect = new Rect();
        TextPaint paint = new TextPaint();
        paint.density = getResources().getDisplayMetrics().density;
        textPaint = paint;
        textPaint.setShadowLayer(5.0f, 2.0f, 2.0f, Color.BLACK);
        textPaint.setColor(Color.parseColor("#ebFFFFFF"));
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_15));
        textPaint.setTextAlign(Paint.Align.LEFT);

        // Copies size, shadow and alignment from `textPaint` and changes only the colour. Used for
        // the user's own comments.
        highlightPaint = new Paint(textPaint);
        highlightPaint.setColor(Color.parseColor("#EF693E"));

        scheduler = new DanMuScheduler(this);
    }

    @Override
    public void onItemNeeded() {
        if (drawHandler != null) {
            drawHandler.sendEmptyMessage(MSG_NEXT);
        }
    }

    /**
     * Returns whether the frame loop should continue. It returns false when the surface or canvas
     * is missing, the scheduler has nothing left, or drawing threw.
     */
    private boolean drawFrame() {
        boolean result = false;
        try {
            Canvas canvas = null;
            if (surface != null) {
                canvas = surface.lockCanvas(clipRect);
            }
            if (canvas != null) {
                try {
                    // Each frame is redrawn from scratch, so the previous frame's pixels are wiped
                    // to transparent first.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    result = scheduler.drawItems(canvas);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Only a canvas that was actually locked is posted back.
            if (surface != null && canvas != null) {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Blanks the view once without drawing items. Used by MSG_CLEAR and `stopAndClear`.
     */
    private void clearCanvas() {
        Canvas canvas = null;
        if (surface != null) {
            canvas = surface.lockCanvas(clipRect);
        }
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (surface != null && canvas != null) {
            surface.unlockCanvasAndPost(canvas);
        }
    }

    private void stopAndClear() {
        if (scheduler != null) {
            scheduler.setExitDraw(true);
            scheduler.clearItems();
        }
        clearCanvas();
    }

    /**
     * Runs on the draw thread. The emptiness check, the room check and the removal happen under
     * one lock, so they all see the same queue state.
     */
    private void dispatchNextComment() {
        CommentBean data;
        synchronized (pendingComments) {
            if (pendingComments.isEmpty() || !scheduler.canAddItem()) {
                return;
            }
            data = pendingComments.remove(0);
        }
        DanMuItem item = DanMuItemPool.obtain();
        item.setText(data.getComment());
        item.setAvatarUrl(data.getUserIcon());
        item.setMySelfSend(data.isMySelfSend());
        item.setPaint(data.isMySelfSend() ? highlightPaint : textPaint);
        // Read before `addItem`, since afterwards the scheduler is never empty.
        boolean isEmpty = scheduler.isEmpty();
        scheduler.addItem(item);
        // the draw loop stops when nothing is on screen, so restart it; a frame still posted by
        // the frame that removed the last item is dropped first, so only one loop runs
        DrawHandler handler = drawHandler;
        if (isEmpty && handler != null) {
            handler.removeMessages(MSG_DRAW);
            handler.sendEmptyMessage(MSG_DRAW);
        }
    }

    private class DrawHandler extends Handler {

        long frameStartMs;
        long frameCostMs;
        boolean drawResult;

        DrawHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DRAW:
                    frameStartMs = System.currentTimeMillis();
                    drawResult = drawFrame();
                    // A failed or empty frame, or a pause, ends the loop. Only `start`,
                    // `dispatchNextComment` or a new surface posts MSG_DRAW again.
                    if (drawResult && !paused) {
                        frameCostMs = System.currentTimeMillis() - frameStartMs;
                        if (frameCostMs < MIN_FRAME_COST_MS) {
                            // Example: a frame costing 4 ms waits 12 ms, keeping frame starts 16
                            // ms apart; one costing 12 ms reposts at once.
                            sendEmptyMessageDelayed(MSG_DRAW, FRAME_INTERVAL_MS - frameCostMs);
                        } else {
                            sendEmptyMessage(MSG_DRAW);
                        }
                    }
                    break;
                case MSG_NEXT:
                    dispatchNextComment();
                    break;
                case MSG_CLEAR:
                    clearCanvas();
                    break;
                case MSG_STOP:
                    stopAndClear();
                    break;
            }
        }
    }
}
