/*
 * Gives static entry points for loading images through Glide. Every request goes through manager,
 * which builds on the application context (AppContext's when set), so requests follow the
 * application's lifecycle rather than the activity's. The loadImage overloads all end in the
 * RequestOptions form, which first skips views whose activity is finishing or destroyed.
 * loadBitmap blocks for a decoded bitmap, preload warms the cache, and clear and clearCache
 * release one view's request or all decoded images held in memory.
 */
package video.perfection.com.commonbusiness.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.kg.v1.util.AppContext;

/**
 * Loads images into views through Glide. Requests go through the application's request manager,
 * so {@link ImageCacheManager#pauseRequests()} holds all of them while a list flings.
 */
public class ImageLoader {

    /**
     * All members are static; no instances.
     */
    private ImageLoader() {
    }

    static RequestManager manager(Context context) {
        Context app = AppContext.getContext();
        // Falls back to the given context's application context when AppContext has none. Either
        // way Glide returns its application-scoped manager.
        return Glide.with(app != null ? app : context.getApplicationContext());
    }

    public static void loadImage(Context context, String url, ImageView view, RequestOptions options) {
        if (view == null || !isContextValid(context)) {
            return;
        }
        // A null options argument means the default options.
        manager(context).load(url).apply(options == null ? ImageOptions.defaultOptions() : options).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        // A placeholder of 0 means none, and empty options are used; otherwise the same drawable
        // serves as both placeholder and error image.
        loadImage(context, url, view, placeholder == 0 ? new RequestOptions()
                : RequestOptions.placeholderOf(placeholder).error(placeholder));
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, ImageOptions.defaultOptions());
    }

    public static void loadImage(ImageView view, String url) {
        if (view != null) {
            loadImage(view.getContext(), url, view, ImageOptions.defaultOptions());
        }
    }

    /**
     * Rounded corners of radiusDp.
     */
    public static void loadImage(Context context, int radiusDp, String url, ImageView view) {
        if (context == null) {
            return;
        }
        // Converts dp to px with rounding: 8 dp at density 2.75 gives 22.0 + 0.5, truncated to 22.
        // The floor of 1 makes even 0 dp give a positive radius.
        int radius = Math.max(1, (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f));
        loadImage(context, url, view, ImageOptions.defaultOptions().transform(new RoundedCorners(radius)));
    }

    /**
     * Blocks until the image is decoded; call off the main thread. Null when it cannot be had.
     */
    public static Bitmap loadBitmap(Context context, String url, RequestOptions options) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // submit().get() waits on the calling thread. Any exception, including interruption or
            // a failed load, becomes null.
            return manager(context).asBitmap().load(url)
                    .apply(options == null ? new RequestOptions() : options).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, String url) {
        return loadBitmap(context, url, null);
    }

    /**
     * Fetches the image into the disk cache ahead of showing it.
     */
    public static void preload(String url) {
        Context context = AppContext.getContext();
        if (context != null && !TextUtils.isEmpty(url)) {
            // Loads at the default size without a target, so a later load of the same url can be
            // served from the cache.
            manager(context).load(url).preload();
        }
    }

    public static void clear(ImageView view) {
        if (view != null) {
            // Cancels any pending request for the view and frees the resource it showed.
            manager(view.getContext()).clear(view);
        }
    }

    /**
     * Drops the decoded images held in memory.
     */
    public static void clearCache() {
        Context context = AppContext.getContext();
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * False for an activity that is finishing or destroyed.
     */
    public static boolean isContextValid(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found. The base == context check ends
        // a wrapper that returns itself as its base.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any non-null context other than an activity counts as valid; null does not.
        return context != null;
    }
}
