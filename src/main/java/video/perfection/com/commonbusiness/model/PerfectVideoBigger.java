/*
 * Pairs a video item with its uploader's basic info, both parsed from JSON, and exposes the video
 * through IVideoContainerBean.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class PerfectVideoBigger implements IVideoContainerBean {

    @Expose
    @SerializedName(value = "video")
    private KdVideoItem video;

    @Expose
    @SerializedName(value = "user")
    private UserBasic userInfo;

    /**
     * The interface method callers use to get the video, regardless of which container type holds
     * it.
     */
    @Override
    public KdVideoItem getVideo() {
        return video;
    }

    public UserBasic getUserInfo() {
        return userInfo;
    }
}
