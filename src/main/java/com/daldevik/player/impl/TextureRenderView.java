/*
 * A TextureView that shows video for a PlayerCore and sizes itself through VideoLayout. A
 * SurfaceListener receives the texture lifecycle, remembers the current SurfaceTexture and size,
 * and passes each change to the registered RenderCallbacks as TextureRenderer holders. A holder
 * binds a player in one of two ways. On API 16 and later, a TextureHolder player shares the
 * SurfaceTexture so it can keep the texture across detach; otherwise the player is handed a new
 * Surface. The view's attach and detach hooks set flags in the listener, and releaseTexture uses
 * them to decide whether a texture returned by the player is released now or left to TextureView.
 * onMeasure takes the size computed by VideoLayout whenever it is positive.
 */
package com.daldevik.player.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import video.yixia.tv.playcorelib.util.Logger;

@TargetApi(14)
class TextureRenderView extends TextureView implements RenderView {
    /**
     * Created once in init and shared with every TextureRenderer, which reaches its texture and
     * release flag directly.
     */
    private SurfaceListener surfaceListener;
    private static final String TAG = "labPlayer";

    /**
     * Computes the measured size from video size, scale mode and the width/height swap flag.
     */
    private VideoLayout measureHelper;

    public TextureRenderView(Context context) {
        super(context);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Every constructor funnels here, so the listener is installed before any texture can
        // become available.
        measureHelper = new VideoLayout();
        surfaceListener = new SurfaceListener(this);
        setSurfaceTextureListener(surfaceListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // willDetach is set before TextureView's own detach, which may destroy the texture and
        // call onSurfaceTextureDestroyed. didDetach is set after it. releaseTexture uses the pair
        // to tell the two phases apart.
        surfaceListener.willDetachFromWindow();
        super.onDetachedFromWindow();
        surfaceListener.didDetachFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears both detach flags, so textures returned from now on follow the attached path in
        // releaseTexture.
        surfaceListener.didAttachToWindow();
    }

    @Override
    public void setVideoRotation(int degree) {
        // The degree value is applied directly as the view's rotation.
        setRotation(degree);
    }

    public RenderHolder createRenderer() {
        // The texture may still be null if none has become available yet; the holder's getSurface
        // then returns null.
        return new TextureRenderer(this, surfaceListener.surfaceTexture, surfaceListener);
    }

    @Override
    public void addRenderCallback(@NonNull RenderCallback callback) {
        surfaceListener.addCallback(callback);
    }

    @Override
    public void removeRenderCallback(@NonNull RenderCallback callback) {
        surfaceListener.removeCallback(callback);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void setVideoSizeWithLayout(int videoWidth, int videoHeight, boolean requestLayout) {
        // Non-positive sizes are ignored, so a 0x0 report before the stream's metadata arrives
        // keeps the current layout.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.adjustLayoutSize(videoWidth, videoHeight);
            if (requestLayout) {
                requestLayout();
            }
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Like setVideoSizeWithLayout but never requests a layout pass; the new size takes effect
        // at the next measure.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
        }
    }

    @Override
    public void setCanvasType(int type) {
        measureHelper.setScaleMode(type);
    }

    @Override
    public void setShouldExchangeWidthAndHeight(boolean shouldExchange) {
        measureHelper.setExchangeWidthAndHeight(shouldExchange);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the VideoLayout result only when both dimensions are positive; otherwise the
        // default TextureView measurement applies.
        if (measureHelper.getLayoutWidth() > 0 && measureHelper.getLayoutHeight() > 0) {
            setMeasuredDimension(measureHelper.getLayoutWidth(), measureHelper.getLayoutHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }


    /**
     * Snapshot of the view, a texture and the releaser at creation time. bindPlayer may replace
     * the texture it holds.
     */
    private static final class TextureRenderer implements RenderHolder {
        private TextureRenderView view;
        private SurfaceTexture texture;
        private TextureReleaser listener;

        TextureRenderer(@NonNull TextureRenderView view, @Nullable SurfaceTexture texture, @NonNull TextureReleaser listener) {
            this.view = view;
            this.texture = texture;
            this.listener = listener;
        }

        @Override
        @TargetApi(16)
        public void bindPlayer(PlayerCore player) {
            if (player == null)
                return;
            // TextureView.setSurfaceTexture needs API 16, so older devices and players that are
            // not TextureHolders take the plain Surface path.
            if (Build.VERSION.SDK_INT >= 16 && player instanceof TextureHolder) {
                TextureHolder surface = ((TextureHolder) player);
                // keep the texture alive when the view detaches, the player owns it now
                view.surfaceListener.setReleaseOnDetach(false);
                // A texture already held by the player, such as one kept from an earlier binding,
                // is moved onto this view so the existing frames keep showing.
                final SurfaceTexture surfaceTexture = surface.getSurfaceTexture();
                if (surfaceTexture != null) {
                    view.setSurfaceTexture(surfaceTexture);
                    // A new Surface is attached to the engine only when PlayerImpl.isPreparedState
                    // reports the player prepared.
                    if (PlayerImpl.isPreparedState(player)) {
                        player.setSurface(new Surface(surfaceTexture));
                    }
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "need update InternalSurfaceHolder mSurfaceTexture ?  " + (texture != surfaceTexture));
                    }
                    // Records the player's texture in both this holder and the listener, so later
                    // addCallback and createRenderer calls hand out the texture actually on
                    // screen.
                    if (texture != surfaceTexture) {
                        texture = surfaceTexture;
                        view.surfaceListener.surfaceTexture = surfaceTexture;
                    }
                } else {
                    // The player has no texture yet: it receives this view's texture and the
                    // listener as releaser, so it can later return the texture through
                    // releaseTexture.
                    surface.setSurfaceTexture(texture);
                    surface.setTextureReleaser(view.surfaceListener);
                }
            } else {
                // Each call creates a new Surface, which is null when no texture exists.
                // AcosPlayer ignores a null surface, while SystemPlayer passes it to MediaPlayer.
                player.setSurfaceCompat(getSurface());
            }
        }

        @Override
        @NonNull
        public RenderView getRenderView() {
            return view;
        }

        @Override
        @Nullable
        public SurfaceTexture getSurfaceTexture() {
            return texture;
        }

        @Override
        @Nullable
        public Surface getSurface() {
            // Returns a new Surface on every call rather than a cached one.
            return texture == null ? null : new Surface(texture);
        }

        @Override
        @Nullable
        public SurfaceHolder getSurfaceHolder() {
            // A TextureView has no SurfaceHolder, so this is always null.
            return null;
        }

    }

    /**
     * Receives the texture lifecycle for one view and tracks its current texture, size, release
     * policy and detach phase.
     */
    private static final class SurfaceListener implements SurfaceTextureListener, TextureReleaser {
        private SurfaceTexture surfaceTexture;
        /**
         * Used as a set in which each key maps to itself, so registering a callback twice keeps a
         * single entry. Its iterators do not throw ConcurrentModificationException if the set
         * changes during dispatch.
         */
        private Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<RenderCallback, Object>();
        private int surfaceWidth;
        private int surfaceHeight;
        /**
         * True only after a size change; it is cleared when a texture becomes available or is
         * destroyed.
         */
        private boolean attachedToWindow;

        /**
         * Returned from onSurfaceTextureDestroyed. True lets TextureView release the texture;
         * bindPlayer sets it false while a player keeps the texture.
         */
        private boolean releaseOnDetach = true;
        private boolean willDetach = false;
        private boolean didDetach = false;

        /**
         * Held weakly, so holders built after the view is collected carry a null view.
         */
        private WeakReference<TextureRenderView> viewRef;

        SurfaceListener(@NonNull TextureRenderView view) {
            viewRef = new WeakReference<>(view);
        }

        public void setReleaseOnDetach(boolean releaseOnDetach) {
            this.releaseOnDetach = releaseOnDetach;
        }

        /**
         * Replays state to a late subscriber. It gets onSurfaceCreated with the stored size if a
         * texture exists, and then onSurfaceChanged if a size change has already been seen.
         */
        public void addCallback(@NonNull RenderCallback callback) {
            callbacks.put(callback, callback);
            TextureRenderer renderer = null;
            if (surfaceTexture != null) {
                renderer = new TextureRenderer(viewRef.get(), surfaceTexture, this);
                callback.onSurfaceCreated(renderer, surfaceWidth, surfaceHeight);
            }
            if (attachedToWindow) {
                callback.onSurfaceChanged(renderer == null ? new TextureRenderer(viewRef.get(), surfaceTexture, this) : renderer, 0, surfaceWidth, surfaceHeight);
            }
        }

        public void removeCallback(@NonNull RenderCallback callback) {
            callbacks.remove(callback);
        }


        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSurfaceTextureAvailable equals = " + (this.surfaceTexture == surface));
            }
            // The width and height passed in are not stored: the size resets to 0, and callbacks
            // get onSurfaceCreated with 0x0 until a size change reports real dimensions.
            surfaceTexture = surface;
            attachedToWindow = false;
            surfaceWidth = 0;
            surfaceHeight = 0;
            TextureRenderer rendererHolder = new TextureRenderer(viewRef.get(), surfaceTexture, this);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceCreated(rendererHolder, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSurfaceTextureSizeChanged equals = " + (this.surfaceTexture == surface));
            }
            surfaceTexture = surface;
            // Only this event records a real size and marks the texture as sized.
            attachedToWindow = true;
            surfaceWidth = width;
            surfaceHeight = height;
            TextureRenderer rendererHolder = new TextureRenderer(viewRef.get(), surfaceTexture, this);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceChanged(rendererHolder, 0, width, height);
            }
        }


        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSurfaceTextureDestroyed equals = " + (this.surfaceTexture == surface));
            }
            // The destroyed texture stays referenced instead of being cleared, so releaseTexture
            // can still compare a returned texture against it.
            surfaceTexture = surface;
            attachedToWindow = false;
            surfaceWidth = 0;
            surfaceHeight = 0;
            TextureRenderer rendererHolder = new TextureRenderer(viewRef.get(), surfaceTexture, this);
            for (RenderCallback callback : callbacks.keySet()) {
                callback.onSurfaceDestroyed(rendererHolder);
            }
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "onSurfaceTextureDestroyed: destroy: " + releaseOnDetach);
            }
            // For example, after bindPlayer has set releaseOnDetach to false, this returns false
            // and TextureView leaves the texture alive for the player.
            return releaseOnDetach;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        // Releases a texture handed back by the player, depending on the view's attach state.
        @Override
        public void releaseTexture(SurfaceTexture surfaceTexture) {
            // A null texture is only logged.
            if (surfaceTexture == null) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "releaseSurfaceTexture: null");
                }
                return;
            }
            // After detach finished: a texture other than the current one is released. The current
            // one is released here only if the destroy callback kept it alive; otherwise
            // TextureView has already released it.
            if (didDetach) {
                if (surfaceTexture != this.surfaceTexture) {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: didDetachFromWindow(): release different SurfaceTexture");
                    }
                    surfaceTexture.release();
                } else if (!releaseOnDetach) {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: didDetachFromWindow(): release detached SurfaceTexture");
                    }
                    surfaceTexture.release();
                } else {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: didDetachFromWindow(): already released by TextureView");
                    }
                }
            } else if (willDetach) {
                // While detaching: a different texture is released. For the current texture, the
                // policy is switched back to release-on-destroy, so the pending destroy lets
                // TextureView free it.
                if (surfaceTexture != this.surfaceTexture) {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: willDetachFromWindow(): release different SurfaceTexture");
                    }
                    surfaceTexture.release();
                } else if (!releaseOnDetach) {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: willDetachFromWindow(): re-attach SurfaceTexture to TextureView");
                    }
                    setReleaseOnDetach(true);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: willDetachFromWindow(): will released by TextureView");
                    }
                }
            } else {
                // While attached: the same rules as during detach apply, so the current texture is
                // left for TextureView to release on its next destroy.
                if (surfaceTexture != this.surfaceTexture) {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: alive: release different SurfaceTexture");
                    }
                    surfaceTexture.release();
                } else if (!releaseOnDetach) {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: alive: re-attach SurfaceTexture to TextureView");
                    }
                    setReleaseOnDetach(true);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "releaseSurfaceTexture: alive: will released by TextureView");
                    }
                }
            }
        }

        public void willDetachFromWindow() {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "willDetachFromWindow()");
            }
            // Stays true after didDetachFromWindow as well; only didAttachToWindow clears it.
            willDetach = true;
        }

        public void didDetachFromWindow() {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "didDetachFromWindow()");
            }
            didDetach = true;
        }

        public void didAttachToWindow() {
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "didAttachedToWindow()");
            }
            willDetach = false;
            didDetach = false;
        }

    }
}
