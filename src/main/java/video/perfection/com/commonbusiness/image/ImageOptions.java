package video.perfection.com.commonbusiness.image;

import com.bumptech.glide.request.RequestOptions;

import video.perfection.com.commonbusiness.R;

/**
 * The request options the app loads images with: plain, cover and round avatar.
 */
public class ImageOptions {

    private ImageOptions() {
    }

    public static RequestOptions defaultOptions() {
        return RequestOptions.placeholderOf(R.color.image_placeholder_bg)
                .error(R.color.image_placeholder_bg);
    }

    public static RequestOptions coverOptions() {
        return RequestOptions.centerCropTransform()
                .placeholder(R.color.image_cover_placeholder_bg)
                .error(R.color.image_cover_placeholder_bg);
    }

    public static RequestOptions avatarOptions() {
        return RequestOptions.circleCropTransform()
                .placeholder(R.drawable.image_default_avatar)
                .error(R.drawable.image_default_avatar);
    }
}
