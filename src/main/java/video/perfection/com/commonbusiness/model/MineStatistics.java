/*
 * Holds the counters shown for a user, parsed from JSON with one int per key, plus a setter for
 * each counter. increaseVideoOwnNum lets the local upload count go up without a new fetch.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MineStatistics {

    @Expose
    @SerializedName(value = "favoriteNum")
    private int favoriteNum;// 收藏视频数
    @Expose
    @SerializedName(value = "followNum")
    private int followNum;
    @Expose
    @SerializedName(value = "followerNum")
    private int followerNum;
    @Expose
    @SerializedName(value = "videoNum")
    private int videoNum;//转发视频数
    @Expose
    @SerializedName(value = "videoNumOwn")
    private int videoNumOwn;//上传视频数
    /**
     * The JSON key is heatNum, but the field and its accessors use the name hotNum.
     */
    @Expose
    @SerializedName(value = "heatNum")
    private int hotNum;//热度
    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getVideoNumOwn() {
        return videoNumOwn;
    }

    public void setVideoNumOwn(int videoNumOwn) {
        this.videoNumOwn = videoNumOwn;
    }

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    /**
     * Returns this so the call can be chained or passed straight on. For example, a count of 3
     * becomes 4 and the same object comes back. Only videoNumOwn changes; videoNum is left alone.
     */
    public MineStatistics increaseVideoOwnNum() {
        videoNumOwn++;
        return this;
    }
}
