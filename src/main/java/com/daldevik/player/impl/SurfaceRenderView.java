/*
 * A SurfaceView-based render target that sizes itself from the video dimensions and passes surface
 * lifecycle events to registered RenderCallbacks. init attaches a SurfaceCallback to the view's
 * SurfaceHolder. That callback records the latest holder, pixel format and size, and wraps them in
 * a fresh SurfaceRenderHolder for each notification. A callback registered after the surface
 * exists is replayed the current state at once, so it need not wait for the next event. A player
 * is bound through a SurfaceRenderHolder, which clears any SurfaceTexture the player held and then
 * hands it the SurfaceHolder.
 */
package com.daldevik.player.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Render View 的实现
 *
 */
public class SurfaceRenderView extends SurfaceView implements RenderView {
    /**
     * Holds the video size, scale mode and width/height swap; onMeasure reads the layout size it
     * computes from them.
     */
    private VideoLayout videoMeasure;
    /**
     * Created and registered with the holder in init; it is the only place render callbacks are
     * stored.
     */
    private SurfaceCallback surfaceCallback;

    public SurfaceRenderView(Context context) {
        super(context);
        init(context);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so the surface callback is registered however the view is
     * created.
     */
    private void init(Context context) {
        videoMeasure = new VideoLayout();
        surfaceCallback = new SurfaceCallback(this);
        getHolder().addCallback(surfaceCallback);
        //noinspection deprecation
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // A non-positive dimension drops the whole call, e.g. 0x720 keeps the previously set size.
        if (videoWidth > 0 && videoHeight > 0) {
            videoMeasure.setVideoSize(videoWidth, videoHeight);
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // Rotation is only logged and never applied to this view's layout.
        Log.e("", "SurfaceView doesn't support rotation (" + degree + ")!\n");
    }

    @Override
    public void setVideoSizeWithLayout(int videoWidth, int videoHeight, boolean requireLayout) {
        // adjustLayoutSize recomputes the layout size, but onMeasure only uses it on the next
        // layout pass; requireLayout forces that pass now instead of waiting for an unrelated one.
        if (videoWidth > 0 && videoHeight > 0) {
            videoMeasure.adjustLayoutSize(videoWidth, videoHeight);
            if (requireLayout) {
                requestLayout();
            }
        }
    }

    @Override
    public void setCanvasType(int canvasType) {
        videoMeasure.setScaleMode(canvasType);
    }

    @Override
    public void setShouldExchangeWidthAndHeight(boolean shouldExchange) {
        videoMeasure.setExchangeWidthAndHeight(shouldExchange);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both layout dimensions must be positive; before any video size has been applied, the
        // view measures like a plain SurfaceView from the parent's specs.
        if (videoMeasure.getLayoutWidth() > 0 && videoMeasure.getLayoutHeight() > 0) {
            setMeasuredDimension(videoMeasure.getLayoutWidth(), videoMeasure.getLayoutHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void addRenderCallback(RenderCallback callback) {
        surfaceCallback.addCallback(callback);
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        surfaceCallback.removeCallback(callback);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SurfaceRenderView.class.getName());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Runtime guard matching the TargetApi annotation, so older platforms skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            info.setClassName(SurfaceRenderView.class.getName());
        }
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }


    /**
     * Pairs this view with the SurfaceHolder current at one surface event; the holder is null in
     * destroy notifications.
     */
    private static final class SurfaceRenderHolder implements RenderHolder {

        private SurfaceRenderView view;
        private SurfaceHolder holder;

        public SurfaceRenderHolder(@NonNull SurfaceRenderView view, @Nullable SurfaceHolder holder) {
            this.view = view;
            this.holder = holder;
        }

        @Override
        public void bindPlayer(PlayerCore player) {
            // A null player is ignored. On JELLY_BEAN and later, a player that is a TextureHolder
            // first has its SurfaceTexture cleared, so it only renders into this holder;
            // setDisplay can still receive a null holder.
            if (player != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (player instanceof TextureHolder) {
                        ((TextureHolder) player).setSurfaceTexture((SurfaceTexture) null);
                    }
                }
                player.setDisplay(holder);
            }
        }

        @NonNull
        @Override
        public RenderView getRenderView() {
            return view;
        }

        @Nullable
        @Override
        public SurfaceHolder getSurfaceHolder() {
            return holder;
        }

        @Nullable
        @Override
        public Surface getSurface() {
            // A null holder, as in destroy notifications, yields a null Surface rather than
            // throwing.
            if (holder == null) {
                return null;
            }
            return holder.getSurface();
        }

        @Nullable
        @Override
        public SurfaceTexture getSurfaceTexture() {
            // Rendering here goes through a SurfaceHolder, so there is never a texture to return.
            return null;
        }
    }

    /**
     * Caches the last surface state for replay to late callbacks. The view is held weakly, so
     * holders can carry a null view once it has been collected.
     */
    private static final class SurfaceCallback implements SurfaceHolder.Callback {
        private SurfaceHolder holder;
        /**
         * True only after surfaceChanged and before the next surfaceCreated or surfaceDestroyed;
         * it gates the onSurfaceChanged replay.
         */
        private boolean sizeKnown;
        private int format;
        private int width;
        private int height;

        /**
         * Used as a set: key and value are the same callback, so adding one twice keeps a single
         * entry. Its weakly consistent iteration lets callbacks add or remove entries during a
         * notification loop.
         */
        private Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<>();
        private WeakReference<SurfaceRenderView> ownerRef;

        public SurfaceCallback(@NonNull SurfaceRenderView view) {
            ownerRef = new WeakReference<>(view);
        }

        /**
         * Replays state to the new callback. If a surface exists it gets onSurfaceCreated with the
         * cached size, which is 0x0 until surfaceChanged runs. If the size is known it also gets
         * onSurfaceChanged. For example, added after surfaceChanged(h, fmt, 1080, 1920), it
         * receives created(1080, 1920) and then changed(fmt, 1080, 1920), both with one shared
         * holder.
         */
        public void addCallback(@NonNull RenderCallback callback) {
            callbacks.put(callback, callback);
            SurfaceRenderHolder renderHolder = null;
            if (holder != null) {
                if (renderHolder == null) {
                    renderHolder = new SurfaceRenderHolder(ownerRef.get(), holder);
                }
                callback.onSurfaceCreated(renderHolder, width, height);
            }
            if (sizeKnown) {
                if (renderHolder == null) {
                    renderHolder = new SurfaceRenderHolder(ownerRef.get(), holder);
                }
                callback.onSurfaceChanged(renderHolder, format, width, height);
            }
        }

        public void removeCallback(@NonNull RenderCallback callback) {
            callbacks.remove(callback);
        }


        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // A new surface has no size yet, so the cached values are reset and callbacks are told
            // 0x0 until surfaceChanged arrives.
            this.holder = surfaceHolder;
            sizeKnown = false;
            width = height = format = 0;

            SurfaceRenderHolder renderHolder = new SurfaceRenderHolder(ownerRef.get(), holder);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceCreated(renderHolder, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Clearing the holder stops addCallback from replaying a dead surface; the destroy
            // notification carries a holder whose SurfaceHolder is null.
            holder = null;
            sizeKnown = false;
            width = height = format = 0;

            SurfaceRenderHolder renderHolder = new SurfaceRenderHolder(ownerRef.get(), holder);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceDestroyed(renderHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            // Caching the format and size here is what lets a later addCallback replay
            // onSurfaceChanged.
            holder = surfaceHolder;
            sizeKnown = true;
            this.format = format;
            this.width = width;
            this.height = height;

            SurfaceRenderHolder renderHolder = new SurfaceRenderHolder(ownerRef.get(), holder);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceChanged(renderHolder, format, width, height);
            }
        }
    }
}
