/*
 * Represents one comment reply, parsed from JSON or built from a CommentBean by
 * translateFromCommentBean. Beyond the exposed JSON fields, the object holds local state: the
 * deletion marker, whether the current user wrote it, whether it sits on the user's own video, and
 * lastPos. These local fields are set through setters or by the converter rather than read from
 * JSON keys.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import video.perfection.com.commonbusiness.user.UserManager;

public class ReplyBean {
    @Expose
    @SerializedName(value = "cmtId")
    private String cmtId;

    @Expose
    @SerializedName(value = "userId")
    private String userId;

    @Expose
    @SerializedName(value = "udid")
    private String udid;

    @Expose
    @SerializedName(value = "userName")
    private String userName;

    @Expose
    @SerializedName(value = "videoId")
    private String videoId;

    @Expose
    @SerializedName(value = "comment")
    private String comment;

    @Expose
    @SerializedName(value = "upNum")
    private int upNum;

    @Expose
    @SerializedName(value = "addTime")
    private String addTime;

    @Expose
    @SerializedName(value = "replyCmtId")
    private String replyCmtId;

    @Expose
    @SerializedName(value = "replyCmtIdReal")
    private String replyCmtIdReal;
    @Expose
    @SerializedName(value = "replyUserIdReal")
    private String replyUserIdReal;

    @Expose
    @SerializedName(value = "status")
    private String status;

    @Expose
    @SerializedName(value = "replyUserInfo")
    private ReplyUserInfo replyUserInfo;

    /*0未删除，1已删除*/
    private int isDel;

    //是否是自己发表
    private boolean isMySelfSend;


    /**
     * 是否是自己视频
     */
    private boolean isMineVideo;
    /**
     * Public with no accessor, unlike the other fields. It starts false and no method shown here
     * sets it.
     */
    public boolean lastPos;

    public String getCmtId() {
        return cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getReplyCmtId() {
        return replyCmtId;
    }

    public void setReplyCmtId(String replyCmtId) {
        this.replyCmtId = replyCmtId;
    }

    public String getReplyCmtIdReal() {
        return replyCmtIdReal;
    }

    public void setReplyCmtIdReal(String replyCmtIdReal) {
        this.replyCmtIdReal = replyCmtIdReal;
    }

    public String getReplyUserIdReal() {
        return replyUserIdReal;
    }

    public void setReplyUserIdReal(String replyUserIdReal) {
        this.replyUserIdReal = replyUserIdReal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ReplyUserInfo getReplyUserInfo() {
        return replyUserInfo;
    }

    public void setReplyUserInfo(ReplyUserInfo replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    public boolean isMySelfSend() {
        return isMySelfSend;
    }

    public void setMySelfSend(boolean mySelfSend) {
        isMySelfSend = mySelfSend;
    }

    /**
     * Only 1 counts as deleted, matching the stored 0/1 convention. Any other value reads as not
     * deleted.
     */
    public boolean isDel() {
        return isDel == 1;
    }

    public void setDel(int del) {
        isDel = del;
    }

    public boolean isMineVideo() {
        return isMineVideo;
    }

    public void setMineVideo(boolean mineVideo) {
        isMineVideo = mineVideo;
    }

    /**
     * Copies the comment's fields into a new reply. comment must not be null. replyCmtId is not
     * copied and stays null, while replyCmtIdReal is copied, and lastPos keeps its default of
     * false.
     */
    public static ReplyBean translateFromCommentBean(CommentBean comment) {
        ReplyBean replyBean = new ReplyBean();
        replyBean.cmtId = comment.getCmtId();
        replyBean.userId = comment.getUserId();
        replyBean.udid = comment.getUdid();
        replyBean.userName = comment.getNickName();
        replyBean.addTime = comment.getAddTime();
        replyBean.videoId = comment.getVideoId();
        replyBean.comment = comment.getComment();
        replyBean.upNum = comment.getUpNum();
        replyBean.replyCmtIdReal = comment.getReplyCmtIdReal();
        replyBean.replyUserIdReal = comment.getReplyUserIdReal();
        replyBean.status = comment.getStatus();
        replyBean.replyUserInfo = comment.getReplyUserInfo();
        // Turns the source's boolean into the 0/1 form that isDel() reads back.
        replyBean.isDel = (comment.getIsDel() ? 1 : 0);
        replyBean.isMineVideo = comment.isMineVideo();

        // The check runs once, against the user id at conversion time, and is not refreshed later.
        // A null comment user id gives false. If the comment's id is non-null but the current id
        // is null, equals also returns false.
        replyBean.isMySelfSend = comment.getUserId() != null && comment.getUserId().equals(UserManager.getInstance().getUserId());
        return replyBean;
    }
}
