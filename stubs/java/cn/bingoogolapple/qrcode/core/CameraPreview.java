package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Stand-in for the camera behind BGA QRCode's scanner. This host has no camera: the "camera" sees
 * the image file named by the system property smartvideo.camera.image (the start command or a test
 * sets it), which the preview shows. Each frame is that image read again, as the luminance (Y)
 * plane a camera preview frame carries. There is no torch; its state is only remembered.
 */
public class CameraPreview extends ImageView {
    public static final String PROPERTY_IMAGE = "smartvideo.camera.image";
    private boolean open;
    private boolean flashLightOn;

    public CameraPreview(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * False when there is no camera image to open.
     */
    public boolean open() {
        Bitmap bitmap = readImage();
        if (bitmap == null) {
            return false;
        }
        setImageBitmap(bitmap);
        open = true;
        return true;
    }

    public void close() {
        open = false;
        flashLightOn = false;
        setImageDrawable(null);
    }

    public boolean isOpen() {
        return open;
    }

    public void setFlashLight(boolean on) {
        flashLightOn = open && on;
    }

    public boolean isFlashLightOn() {
        return flashLightOn;
    }

    /**
     * The current frame, or null when the camera is closed or the image cannot be read.
     */
    public Frame captureFrame() {
        Bitmap bitmap = open ? readImage() : null;
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            luminance[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        return new Frame(luminance, width, height);
    }

    private static Bitmap readImage() {
        String path = System.getProperty(PROPERTY_IMAGE);
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static final class Frame {
        public final byte[] data;
        public final int width;
        public final int height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public int averageLuminance() {
            long sum = 0;
            for (byte b : data) {
                sum += b & 0xff;
            }
            return data.length == 0 ? 0 : (int) (sum / data.length);
        }
    }
}
