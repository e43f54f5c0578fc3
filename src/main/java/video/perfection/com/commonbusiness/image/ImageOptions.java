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

    /**
     * The default avatar picture, for views showing no user picture.
     */
    public static int avatarPlaceholder() {
        return R.drawable.image_default_avatar;
    }

    public static RequestOptions avatarOptions() {
        return RequestOptions.circleCropTransform()
                .placeholder(avatarPlaceholder())
                .error(avatarPlaceholder());
    }
}
