/*
 * Gson model of one list entry that extends MeidItemForStatistics with a KdVideoItem read from and
 * written to the JSON key "mediaInfo", through a plain getter and setter.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotConcernListItem extends MeidItemForStatistics {
    @Expose
    @SerializedName(value = "mediaInfo")
    private KdVideoItem mediaInfo;
    public KdVideoItem getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(KdVideoItem mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
