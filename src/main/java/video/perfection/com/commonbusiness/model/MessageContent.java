/*
 * Gson target for the body of a message: the user and video it concerns, a comment and the comment
 * it answers, the senders with their count, plus admin and action parts. It has only getters, so
 * values come solely from deserialization. Absent keys leave null, or 0 for the count.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class MessageContent {
    @Expose
    @SerializedName("user")
    private UserBasic user;
    @Expose
    @SerializedName("video")
    private KdVideoItem video;
    @Expose
    @SerializedName("parentComment")
    private CommentBean parentComment;
    /**
     * A separate count from JSON, not derived from the size of fromUserList, so the two can
     * differ.
     */
    @Expose
    @SerializedName("userCount")
    private int userCount;
    @Expose
    @SerializedName("fromUserList")
    private List<UserBasic> fromUserList;
    @Expose
    @SerializedName("comment")
    private CommentBean comment;
    @Expose
    @SerializedName("admin")
    private MessageAdminBean admin;
    /**
     * Filled from the "action" key.
     */
    @Expose
    @SerializedName("action")
    private VerifyVideoAction verifyVideoAction;

    public UserBasic getUser() {
        return this.user;
    }

    public KdVideoItem getVideo() {
        return this.video;
    }

    public int getUserCount() {
        return this.userCount;
    }

    public List<UserBasic> getFromUserList() {
        return this.fromUserList;
    }

    public CommentBean getParentComment() {
        return this.parentComment;
    }

    public CommentBean getComment() {
        return this.comment;
    }

    public MessageAdminBean getAdmin() {
        return this.admin;
    }

    public VerifyVideoAction getVerifyVideoAction() {
        return this.verifyVideoAction;
    }
}
