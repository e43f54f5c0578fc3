/*
 * Adapts the banner library's image loader to the app's shared image loader, so banner slides
 * given as string paths load with default options.
 */
package video.perfection.com.minemodule.utils;

import android.content.Context;
import android.widget.ImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;

public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Paths that are not strings are skipped, and the view is left unchanged.
        if (path instanceof String) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(context, path.toString(), imageView, ImageOptions.defaultOptions());
        }
    }
}
