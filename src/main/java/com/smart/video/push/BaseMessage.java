/*
 * A mutable holder for one push message that meets the IMessage contract with plain fields. Most
 * getters return what the matching setter stored, but several members are fixed. The message type
 * is always 1, and the gold and sound values always read 0 because their setters discard input.
 * The id starts as "200" and the jump flag as false until they are set.
 */
package com.smart.video.push;

import com.lanveto.push.IMessage;

public class BaseMessage implements IMessage<String> {
    /**
     * Default id, kept until setId replaces it.
     */
    private String mId = "200";
    private String mVid;
    private String mMessage;
    private String mTitle;
    private String mContent;
    private int mShowType;
    private String mMsgId;
    private long mTime;
    /**
     * Backs nowJump and setNowJump.
     */
    private boolean nowShow = false;

    private int contentType = 0;
    private String contentId;
    private String informType;
    private String img;

    private String cmId;
    private String abId;
    private String taskId;

    private String mExtra;
    /**
     * Separate from mShowType and contentType; only setType changes it, and it starts at 0.
     */
    private int type;

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getShowType() {
        return mShowType;
    }

    @Override
    public void setShowType(int type) {
        mShowType = type;
    }

    @Override
    public String getMsgBody() {
        // Returns the same field as getMessage, so setMessage changes both.
        return mMessage;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getConetnt() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getVId() {
        return mVid;
    }

    @Override
    public void setVId(String vid) {
        mVid = vid;
    }

    @Override
    public String getMsgId() {
        // Nothing in this class assigns mMsgId, so this returns the field's default of null.
        return mMsgId;
    }

    @Override
    public void setTime(long time) {
        mTime = time;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public int getMsgType() {
        // Fixed at 1 for every instance, whatever type and contentType hold.
        return 1;
    }

    @Override
    public boolean nowJump() {
        return nowShow;
    }

    @Override
    public void setNowJump(boolean b) {
        nowShow = b;

    }

    @Override
    public int getGoldNum() {
        return 0;
    }

    /**
     * Ignores its argument, so getGoldNum keeps returning 0.
     */
    @Override
    public void setGoldNum(int gold) {

    }

    @Override
    public int getIsGoldTask() {
        return 0;
    }

    @Override
    public void setIsGoldTask(int isGoldTask) {

    }

    @Override
    public int getSoundType() {
        return 0;
    }

    /**
     * Ignores its argument, so getSoundType keeps returning 0.
     */
    @Override
    public void setSoundType(int soundType) {

    }

    @Override
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public void setInformType(String informType) {
        this.informType = informType;
    }

    @Override
    public void setImage(String img) {
        this.img = img;
    }

    @Override
    public void setCMId(String cmId) {

        this.cmId = cmId;

    }

    @Override
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getInformType() {
        return informType;
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public String getImage() {
        return img;
    }

    @Override
    public String getCMId() {
        return cmId;
    }

    @Override
    public void setABId(String abId) {
        this.abId = abId;
    }

    @Override
    public String getABId() {
        return abId;
    }

    @Override
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTaskId() {
        return this.taskId;
    }

}
