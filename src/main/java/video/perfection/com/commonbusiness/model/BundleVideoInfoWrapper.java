/*
 * Gson target that unwraps the JSON array under "medias" into a list of video items; getVideos
 * returns null when that key is absent.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class BundleVideoInfoWrapper {
    @Expose
    @SerializedName("medias")
    private List<KdVideoItem> videos;

    public List<KdVideoItem> getVideos() {
        return videos;
    }
}
