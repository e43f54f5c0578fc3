/*
 * Gson target for the content of a gossip entry: an optional video and comment, lists of users and
 * videos, and the user tied to the entry. It has only getters, so values come solely from
 * deserialization, and any absent key leaves its field null.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class GossipContent {
    @Expose
    @SerializedName("video")
    private KdVideoItem video;
    @Expose
    @SerializedName("comment")
    private CommentBean comment;
    @Expose
    @SerializedName("userList")
    private List<UserBasic> userList;
    @Expose
    @SerializedName("videoList")
    private List<PerfectVideoBigger> videoList;
    /**
     * Gson fills this from "cmtUserInfo" or from either alternate key, "cmtUser" or "videoUser";
     * if the JSON holds more than one, the last one read wins, and serialization writes
     * "cmtUserInfo".
     */
    @Expose
    @SerializedName(value = "cmtUserInfo", alternate = {"cmtUser", "videoUser"})
    private UserBasic cmtUserInfo;

    public KdVideoItem getVideo() {
        return this.video;
    }

    public CommentBean getComment() {
        return this.comment;
    }

    public List<UserBasic> getUserList() {
        return this.userList;
    }

    public List<PerfectVideoBigger> getVideoList() {
        return this.videoList;
    }

    public UserBasic getCmtUserInfo() {
        return this.cmtUserInfo;
    }
}
