/*
 * Holds a related-videos reply made up of media items, an impression id and ad slot settings. It
 * serves these through BaseVideoItemWrap. The reply carries no reasons or top items, so those
 * interface methods return null.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.BaseVideoItemWrap;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class RelativeVideoDataWrapper implements BaseVideoItemWrap {

    /**
     * Stays null when the reply has no adNew key, so callers must check before sorting or
     * iterating.
     */
    @Expose
    @SerializedName(value = "adNew")
    private List<RecommendAdStyle> adNew = null;

    @Expose
    @SerializedName(value = "impressionId")
    private String impressionId;

    @Expose
    @SerializedName(value = "medias")
    private List<KdVideoItem> videos;

    public String getImpressionId() {
        return impressionId;
    }

    @Override
    public List<KdVideoItem> getVideos() {
        return videos;
    }

    /**
     * Always null. Callers that use this interface must null-check the result before iterating.
     */
    @Override
    public List<RecommendVideoReasonBean> getRecommendReasons() {
        return null;
    }

    /**
     * Always null, because this reply has no pinned top items.
     */
    @Override
    public List<KdVideoItem> getTop() {
        return null;
    }

    public List<RecommendAdStyle> getAdNew() {
        return adNew;
    }
}
