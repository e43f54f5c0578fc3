package video.perfection.com.commonbusiness.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * There are no setters, so fields keep what they were filled with. Missing parts stay null and
 * userCount stays 0.
 */
public class MessageContent {
    @a_2
    @c_2(a = "user")
    private UserBasic user;
    @a_2
    @c_2(a = "video")
    private KdVideoItem video;
    @a_2
    @c_2(a = "parentComment")
    private CommentBean parentComment;
    @a_2
    @c_2(a = "userCount")
    private int userCount;
    @a_2
    @c_2(a = "fromUserList")
    private List<UserBasic> fromUserList;
    @a_2
    @c_2(a = "comment")
    private CommentBean comment;
    @a_2
    @c_2(a = "admin")
    private MessageAdminBean admin;
    /**
     * The "action" key fills verifyVideoAction.
     */
    @a_2
    @c_2(a = "action")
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
