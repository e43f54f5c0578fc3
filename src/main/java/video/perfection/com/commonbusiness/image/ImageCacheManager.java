/*
 * Provides one shared instance that controls Glide's requests and caches and loads blurred images.
 * Pause, resume and the disk clear go through ImageLoader's application-wide request manager or
 * through Glide directly, and do nothing when AppContext has no context. loadBlur fetches a bitmap
 * on an io thread, shrinks and blurs it with blur and boxBlur, and sets it on the view on the main
 * thread. It returns a Disposable that a caller can hand to BaseView.addRxDestroy to cancel the
 * load.
 */
package video.perfection.com.commonbusiness.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kg.v1.util.AppContext;

import java.lang.ref.WeakReference;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Glide's caches and request flow: pause while lists fling, clear memory or disk, and the blurred
 * background images.
 */
public class ImageCacheManager {

    private static final ImageCacheManager instance = new ImageCacheManager();
    /**
     * Each side is divided by 8 before blurring, so a 1080x1920 image is blurred at 135x240.
     */
    private static final int BLUR_SAMPLE = 8;
    /**
     * Each output pixel averages up to 9 neighbours (i-4 through i+4) along the pass direction,
     * and fewer at the edges.
     */
    private static final int BLUR_RADIUS = 4;

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public void pauseRequests() {
        Context context = AppContext.getContext();
        if (context != null) {
            ImageLoader.manager(context).pauseRequests();
        }
    }

    public void resumeRequests() {
        Context context = AppContext.getContext();
        if (context != null) {
            ImageLoader.manager(context).resumeRequests();
        }
    }

    public void clearMemoryCache() {
        ImageLoader.clearCache();
    }

    /**
     * Deletes the disk cache; blocks, so call it off the main thread.
     */
    public void clearCache() {
        Context context = AppContext.getContext();
        if (context != null) {
            Glide.get(context).clearDiskCache();
        }
    }

    /**
     * Loads url in the background, blurs a scaled-down copy and shows it in view.
     */
    public static Disposable loadBlur(final String url, ImageView view) {
        // A null result means no load was started.
        if (TextUtils.isEmpty(url) || view == null) {
            return null;
        }
        final Context context = view.getContext();
        // The view is held weakly so that a pending load does not keep it alive; the bitmap is set
        // only if the view is still reachable.
        final WeakReference<ImageView> viewRef = new WeakReference<>(view);
        return Flowable.just(url)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) throws Exception {
                        Bitmap source = ImageLoader.loadBitmap(context, s);
                        if (source == null) {
                            // Throwing routes a failed fetch to the error consumer, because a map
                            // in RxJava 2 may not return null.
                            throw new IllegalStateException("no image " + s);
                        }
                        return blur(source);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        ImageView target = viewRef.get();
                        if (target != null) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped, so the view keeps whatever it showed before.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Box blur (three horizontal and vertical passes) over a copy scaled down by BLUR_SAMPLE.
     */
    static Bitmap blur(Bitmap source) {
        // The floor of 1 keeps tiny images valid: a 5x20 source becomes 1x2.
        int w = Math.max(1, source.getWidth() / BLUR_SAMPLE);
        int h = Math.max(1, source.getHeight() / BLUR_SAMPLE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass blurs horizontally into tmp and then vertically back into pixels, so the
        // result is always in pixels. Three passes of a box blur approximate a Gaussian blur.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, true);
            boxBlur(tmp, pixels, w, h, false);
        }
        // createScaledBitmap may return an immutable bitmap, and setPixels needs a mutable one, so
        // it is copied when necessary.
        Bitmap out = small.isMutable() ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, boolean horizontal) {
        // A horizontal pass walks h rows of w pixels each; a vertical pass walks w columns of h
        // pixels each. The index expressions below swap accordingly.
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line, and n counts only the pixels actually summed:
                // at i=0 with radius 4, k runs from 0 to 4 and n is 5.
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha in the range 0 to 255; the other channels are
                    // masked after a signed shift.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // The averages truncate, and each one stays between 0 and 255, so repacking cannot
                // spill into the neighbouring channel.
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
