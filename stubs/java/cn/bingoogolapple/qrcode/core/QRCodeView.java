/*
 * Runs the scan loop: a main-thread task takes a frame on a worker thread, posts the result back,
 * and reschedules itself until text is found or spotting stops.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for BGA QRCode's QRCodeView, written from the app's callers: a camera preview (the
 * CameraPreview stand-in) with a scan box. While spotting, frames are decoded off the main thread
 * (by the subclass) about once a second; the first text found goes to the delegate on the main thread
 * and spotting stops. A camera that cannot be opened is reported as onScanQRCodeOpenCameraError, and
 * a change between dark and bright frames as onCameraAmbientBrightnessChanged.
 */
public abstract class QRCodeView extends RelativeLayout {
    /**
     * Frames are taken once a second here, whereas the library decodes camera preview frames as
     * they arrive.
     */
    private static final long FRAME_INTERVAL_MS = 1000;
    private static final int DARK_LUMINANCE = 60;
    protected final CameraPreview mCameraPreview;
    private final ScanBox mScanBox;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Delegate mDelegate;
    private volatile boolean mSpotAble;
    private Boolean mDark;

    private final Runnable mSpotTask = new Runnable() {
        @Override
        public void run() {
            if (!mSpotAble) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CameraPreview.Frame frame = mCameraPreview.captureFrame();
                    final String result = frame == null ? null : processData(frame.data, frame.width, frame.height);
                    final Boolean dark = frame == null ? null : frame.averageLuminance() < DARK_LUMINANCE;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFrameProcessed(result, dark);
                        }
                    });
                }
            }, "qrcode-spot").start();
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCameraPreview = new CameraPreview(context);
        addView(mCameraPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBox = new ScanBox(context);
        mScanBox.setVisibility(View.GONE);
        addView(mScanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes one luminance frame; the text found, or null.
     */
    protected abstract String processData(byte[] data, int width, int height);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mCameraPreview.isOpen()) {
            return;
        }
        if (!mCameraPreview.open()) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        if (mSpotAble) {
            mHandler.post(mSpotTask);
        }
    }

    public void stopCamera() {
        stopSpotAndHiddenRect();
        mCameraPreview.close();
    }

    public void startSpot() {
        mSpotAble = true;
        mHandler.removeCallbacks(mSpotTask);
        if (mCameraPreview.isOpen()) {
            mHandler.post(mSpotTask);
        }
    }

    public void stopSpot() {
        mSpotAble = false;
        mHandler.removeCallbacks(mSpotTask);
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBox.setVisibility(View.VISIBLE);
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        mScanBox.setVisibility(View.GONE);
    }

    public void openFlashlight() {
        // No light is switched on in this stub, unlike the library, which turns on the camera's
        // torch; only a flag is kept.
        mCameraPreview.setFlashLight(true);
    }

    public void closeFlashlight() {
        mCameraPreview.setFlashLight(false);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    private void onFrameProcessed(String result, Boolean dark) {
        if (!mSpotAble) {
            return;
        }
        if (dark != null && !dark.equals(mDark)) {
            mDark = dark;
            if (mDelegate != null) {
                mDelegate.onCameraAmbientBrightnessChanged(dark);
            }
        }
        if (result != null) {
            stopSpot();
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        } else {
            mHandler.postDelayed(mSpotTask, FRAME_INTERVAL_MS);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /**
     * The square frame the code should be held in.
     */
    private static class ScanBox extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ScanBox(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, mPaint);
        }
    }
}
