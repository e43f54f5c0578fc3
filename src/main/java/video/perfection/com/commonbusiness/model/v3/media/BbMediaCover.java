/*
 * Holds a cover's address, width and height as Gson reads them from JSON.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One cover image of a media item: its address and size.
 */
public class BbMediaCover implements Serializable {

    @Expose @SerializedName(value = "url") private String url;
    /**
     * Both sizes are 0 when absent, so an aspect ratio needs a zero check; e.g. 1280 by 720 gives
     * 1280/720 ≈ 1.78.
     */
    @Expose @SerializedName(value = "width") private int width;
    @Expose @SerializedName(value = "height") private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
