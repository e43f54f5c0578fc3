/*
 * Gson target that unwraps the video item under the "media" key; it is Serializable, and getMedia
 * returns null when that key is missing.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class KdVideoItemWrapper implements Serializable {

    @Expose
    @SerializedName("media")
    private KdVideoItem media;

    public KdVideoItem getMedia() {
        return media;
    }

}
