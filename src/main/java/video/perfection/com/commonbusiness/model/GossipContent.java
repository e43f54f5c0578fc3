package video.perfection.com.commonbusiness.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * Every getter returns the field as filled, so a part missing from the content stays null and must
 * be checked before use.
 */
public class GossipContent {
    @a_2
    @c_2(a = "video")
    private KdVideoItem video;
    @a_2
    @c_2(a = "comment")
    private CommentBean comment;
    @a_2
    @c_2(a = "userList")
    private List<UserBasic> userList;
    @a_2
    @c_2(a = "videoList")
    private List<PerfectVideoBigger> videoList;
    @a_2
    @c_2(a = "cmtUserInfo", b = {"cmtUser", "videoUser"})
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
