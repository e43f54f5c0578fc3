/*
 * Holds one page of a user's videos, parsed from pageToken and the videos key, and exposes it
 * through BaseVideoItemWrap. It differs from the favorites wrapper only in reading the list from
 * videos instead of medias. Recommendation reasons and pinned items never exist here, so those
 * methods return null.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.BaseVideoItemWrap;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class UserVideoDataWrapper implements BaseVideoItemWrap {
    public UserVideoDataWrapper() {
    }

    @Expose
    @SerializedName(value = "pageToken")
    private String pageToken;

    @Expose
    @SerializedName(value = "videos")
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
