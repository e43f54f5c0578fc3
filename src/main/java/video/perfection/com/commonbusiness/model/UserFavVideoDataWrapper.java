/*
 * Holds one page of a user's favorite videos, parsed from the JSON keys pageToken and medias, and
 * exposes it through BaseVideoItemWrap. Pages of this kind have no recommendation reasons and no
 * pinned items, so those two interface methods always return null, and callers of the interface
 * must handle null.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.BaseVideoItemWrap;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class UserFavVideoDataWrapper implements BaseVideoItemWrap {
    public UserFavVideoDataWrapper() {
    }

    @Expose
    @SerializedName(value = "pageToken")
    private String pageToken;

    @Expose
    @SerializedName(value = "medias")
    private List<KdVideoItem> videos = null;

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public List<KdVideoItem> getVideos() {
        return videos;
    }

    @Override
    public List<RecommendVideoReasonBean> getRecommendReasons() {
        return null;
    }

    @Override
    public List<KdVideoItem> getTop() {
        return null;
    }

    public void setVideos(List<KdVideoItem> videos) {
        this.videos = videos;
    }

}
