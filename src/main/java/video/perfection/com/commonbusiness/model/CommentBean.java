/*
 * Holds one comment as read from JSON through Gson: its ids, text, author, timing, like and reply
 * counts, nested replies and the user being replied to. Besides the JSON-mapped fields, it keeps
 * four client-side fields with no @Expose, and these are set only through their setters. Two flags
 * arrive as ints and become booleans in their getters.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
    @Expose
    @SerializedName("addTime")
    private String addTime;
    @Expose
    @SerializedName("cmtId")
    private String cmtId;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("floor")
    private String floor;
    /**
     * Filled from the "goodTime" key even though the field and its accessors use another name; it
     * is kept as a raw int.
     */
    @Expose
    @SerializedName("goodTime")
    private int godCommentTag;
    private boolean isMineVideo;
    /**
     * Raw int flag from "isDel"; getIsDel reports true only for 1, so 0, 2 or -1 all read as
     * false.
     */
    @Expose
    @SerializedName("isDel")
    private int isDel;
    /**
     * Raw int flag from "isUp"; the boolean setter stores 1 or 0 and the int setter stores its
     * argument unchanged.
     */
    @Expose
    @SerializedName("isUp")
    private int isUp;
    @Expose
    @SerializedName("udid")
    private String udid;
    private boolean isMySelfSend;
    private String msg;
    @Expose
    @SerializedName("replyCmtIdReal")
    private String replyCmtIdReal;
    /**
     * Null when "replyList" is absent, not an empty list; replyNum comes separately from JSON and
     * is not derived from this list's size.
     */
    @Expose
    @SerializedName("replyList")
    private List<ReplyBean> replyBeanList;
    @Expose
    @SerializedName("replyNum")
    private int replyNum;
    @Expose
    @SerializedName("replyUserIdReal")
    private String replyUserIdReal;
    @Expose
    @SerializedName("replyUserInfo")
    private ReplyUserInfo replyUserInfo;
    @Expose
    @SerializedName("replyUserName")
    private String replyUserName;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("upNum")
    private int upNum;
    @Expose
    @SerializedName("userIcon")
    private String userIcon;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("videoId")
    private String videoId;
    /**
     * Filled from the "userName" key and exposed as nickName.
     */
    @Expose
    @SerializedName("userName")
    private String nickName;
    /**
     * Client-side value with no JSON key; it is 0 until setCommentLevel is called.
     */
    private int commentLevel;

    public boolean isMySelfSend() {
        return this.isMySelfSend;
    }

    public void setMySelfSend(boolean mySelfSend) {
        this.isMySelfSend = mySelfSend;
    }

    public String getCmtId() {
        return this.cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReplyUserIdReal() {
        return this.replyUserIdReal;
    }

    public void setReplyUserIdReal(String replyUserIdReal) {
        this.replyUserIdReal = replyUserIdReal;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getUpNum() {
        return this.upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public String getAddTime() {
        return this.addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getFloor() {
        return this.floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public int getReplyNum() {
        return this.replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return this.userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    @Deprecated
    public String getReplyUserName() {
        return this.replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    /**
     * Turns the stored int into a boolean: 1 gives true, and any other value gives false.
     */
    public boolean getIsUp() {
        return this.isUp == 1;
    }

    /**
     * Stores 1 for true and 0 for false, so a later getIsUp returns the same flag.
     */
    public void setIsUp(boolean isUp) {
        this.isUp = isUp ? 1 : 0;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getGodCommentTag() {
        return this.godCommentTag;
    }

    public void setGodCommentTag(int godCommentTag) {
        this.godCommentTag = godCommentTag;
    }

    public List<ReplyBean> getReplyBeanList() {
        return this.replyBeanList;
    }

    public void setReplyBeanList(List<ReplyBean> replyBeanList) {
        this.replyBeanList = replyBeanList;
    }

    public ReplyUserInfo getReplyUserInfo() {
        return this.replyUserInfo;
    }

    public void setReplyUserInfo(ReplyUserInfo replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    public String getUdid() {
        return this.udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    /**
     * Stores the raw value; a value such as 2 makes getIsUp return false.
     */
    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public String getReplyCmtIdReal() {
        return this.replyCmtIdReal;
    }

    public void setReplyCmtIdReal(String replyCmtIdReal) {
        this.replyCmtIdReal = replyCmtIdReal;
    }

    public int getCommentLevel() {
        return this.commentLevel;
    }

    public void setCommentLevel(int commentLevel) {
        this.commentLevel = commentLevel;
    }

    /**
     * True only when the stored int equals 1; setIsDel takes only the raw int, with no boolean
     * form.
     */
    public boolean getIsDel() {
        return this.isDel == 1;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public boolean isMineVideo() {
        return this.isMineVideo;
    }

    public void setMineVideo(boolean mineVideo) {
        this.isMineVideo = mineVideo;
    }
}
