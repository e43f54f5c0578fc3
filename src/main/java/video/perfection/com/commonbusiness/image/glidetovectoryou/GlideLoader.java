package video.perfection.com.commonbusiness.image.glidetovectoryou;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * A small fluent front to Glide: with(context).load(url), options, then into(target) or, for the
 * cached file, get().
 */
public class GlideLoader {

    private final RequestManager manager;
    private String url;
    private RequestOptions options = new RequestOptions();
    private RequestListener<Drawable> listener;
    private int width = Target.SIZE_ORIGINAL;
    private int height = Target.SIZE_ORIGINAL;

    private GlideLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static GlideLoader with(Context context) {
        return new GlideLoader(Glide.with(context));
    }

    public GlideLoader load(String url) {
        this.url = url;
        return this;
    }

    public GlideLoader apply(RequestOptions options) {
        if (options != null) {
            this.options = this.options.apply(options);
        }
        return this;
    }

    public GlideLoader placeholder(int resId) {
        options = options.placeholder(resId);
        return this;
    }

    public GlideLoader override(int width, int height) {
        this.width = width;
        this.height = height;
        options = options.override(width, height);
        return this;
    }

    public GlideLoader listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Plain images: no animation between placeholder and image.
     */
    public GlideLoader prepare() {
        options = options.dontAnimate();
        return this;
    }

    public Target<Drawable> into(Target<Drawable> target) {
        RequestBuilder<Drawable> builder = manager.load(url).apply(options);
        if (listener != null) {
            builder = builder.listener(listener);
        }
        return builder.into(target);
    }

    /**
     * Downloads into Glide's disk cache and returns that file; blocks, call off the main thread.
     */
    public File get() throws Exception {
        return manager.downloadOnly().load(url).submit(width, height).get();
    }
}
