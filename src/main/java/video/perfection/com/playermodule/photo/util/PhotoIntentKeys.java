/*
 * Holds Intent extra key names for a video ID, a position and an image list.
 */
package video.perfection.com.playermodule.photo.util;

public interface PhotoIntentKeys {

    String KEY_VIDEO_ID = "videoId";

    String KEY_POSITION = "position";

    String KEY_IMAGE_LIST = "imageList";

    String KEY_NONE = "";
}
