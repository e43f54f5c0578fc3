/*
 * Holds one Firebase remote message plus the fields a push parser fills in from its payload.
 * setMessage stores the RemoteMessage and copies its message id. getMsgBody then hands the "data"
 * entry of the data map to the parser, which writes decoded values back through the setters. All
 * other members are plain get/set state, with defaults that apply until parsing overwrites them.
 */
package com.video.chuhai;

import com.lanveto.push.IMessage;
import com.google.firebase.messaging.RemoteMessage;

public class GoogleMessage implements IMessage<RemoteMessage> {
    private RemoteMessage mMessage;
    /**
     * Default id kept until parsing; the parser writes the payload's "msgId", or an empty string
     * when that key is missing.
     */
    private String mId = "200";
    private String mVid;
    private String mMsgId;
    private String mTitle;
    private String mContent;
    private int mShowType = SHOW_TYPE_SIMPLE_NOTIFY_SHOW_MSG;
    private long mTime;
    /**
     * Stays false unless setNowJump is called. The parser's array path also needs a Huawei push
     * type, which this class never reports.
     */
    private boolean nowShow = false;
    /**
     * Fixed to the Google push type, since no setter changes it.
     */
    private int type = PUSH_TYPE_GOOGLE_MESSAGE;

    private String cmId;
    private String contentId;
    private String informType;
    private String img;
    private int contentType = 0;
    private String taskId;
    private String abId;
    private int mSoundType = 0;
    private int mIsGoldTask = 0;
    private int goldNum;
    @Override
    public RemoteMessage getMessage() {
        return mMessage;
    }

    @Override
    public int getMsgType() {
        // Always reports the custom message type, whatever the payload holds.
        return MSG_TYPE_CUSTOM;
    }


    @Override
    public void setMessage(RemoteMessage message) {
        // The message must be non-null because its id is read at once. getMsgId returns this id,
        // not the payload's "msgId", which goes to mId.
        mMessage = message;
        mMsgId = message.getMessageId();
    }

    @Override
    public int getType() {
        return type;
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

        // Returns null when no RemoteMessage is set or its data map has no "data" key, and the
        // parser treats a null body as failure.
        return mMessage != null ? mMessage.getData().get("data") : null;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public String getConetnt() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        this.mContent = content;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        this.mId = id;
    }

    @Override
    public String getVId() {
        return mVid;
    }

    @Override
    public void setVId(String vid) {
        this.mVid = vid;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public void setTime(long time) {
        this.mTime = time;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public boolean nowJump() {
        return nowShow;
    }

    @Override
    public void setNowJump(boolean nowJump) {
        nowShow = nowJump;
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
        return taskId;
    }

    @Override
    public void setSoundType(int soundType) {
        this.mSoundType = soundType;
    }

    @Override
    public void setIsGoldTask(int isGoldTask) {
        // CustomPushMsgParse never sets this, so after parsing it keeps its default of 0.
        this.mIsGoldTask = isGoldTask;
    }

    @Override
    public int getSoundType() {
        return mSoundType;
    }

    @Override
    public int getIsGoldTask() {
        return mIsGoldTask;
    }


    @Override
    public int getGoldNum() {
        return goldNum;
    }

    @Override
    public void setGoldNum(int goldNum) {
        // Filled by the parser from the payload key "multiNum", which defaults to 0 when absent.
        this.goldNum = goldNum;
    }


}
