/*
 * Declares the fields a push message carries across vendors, with the raw vendor object as the
 * type parameter. It also defines integer codes for the push source, read through getType, and for
 * how the message is shown, read through getShowType. BasePushMsgParse fills these fields from the
 * body, and DefaultPushView reads them to post a notification.
 */
package com.lanveto.push;

import com.lanveto.util.Unobfuscatable;

public interface IMessage<Message> extends Unobfuscatable{
    public static final int MSG_TYPE_CUSTOM = 1;

    /**
     * 小米消息
     */
    public static final int PUSH_TYPE_MI_MESSAGE = 0x01;
    /**
     * 华为消息
     */
    public static final int PUSH_TYPE_HW_MESSAGE = 0x03;
    /**
     * 个推消息
     */
    public static final int PUSH_TYPE_GE_MESSAGE = 0x06;

    /**
     * 魅族消息
     */
    public static final int PUSH_TYPE_MZ_MESSAGE = 0x07;
    /**
     * OPPO消息
     */
    public static final int PUSH_TYPE_O_MESSAGE = 0x0b;

    /**
     * 新版 自定义消息
     */
    public static final int PUSH_TYPE_AL_MESSAGE = 0x08;

    /**
     * google消息
     */
    public static final int PUSH_TYPE_GOOGLE_MESSAGE = 0x0c;


    /**
     * Holds the raw vendor message of the type parameter, not a nested IMessage.
     */
    void setMessage(Message message);

    Message getMessage();

    void setId(String id);

    String getId();

    String getMsgId();

    void setTitle(String title);

    String getTitle();

    String getConetnt();

    void setShowType(int type);

    int getShowType();

    int getMsgType();

    int getType();

    void setTime(long t);

    long getTime();

    String getMsgBody();

    String getImage();

    void setImage(String img);

    void setTaskId(String taskId);

    String getTaskId();

    void setABId(String abId);

    String getABId();

    /**
     * Its meaning follows the show type: BasePushMsgParse stores a video id, user id, URL or
     * scheme here.
     */
    String getVId();

    void setVId(String vId);

    String getCMId();

    void setCMId(String CMId);

    String getInformType();

    void setContent(String content);

    String getContentId();

    void setContentId(String contentId);

    void setInformType(String informType);

    void setSoundType(int soundType);

    int getSoundType();

    void setNowJump(boolean nowJump);

    /**
     * Together with PUSH_TYPE_HW_MESSAGE this makes BasePushMsgParse read the body as a JSON
     * array.
     */
    boolean nowJump();

    int getGoldNum();

    void setGoldNum(int goldNum);

    int getIsGoldTask();

    void setIsGoldTask(int isGoldTask);

    int getContentType();

    void setContentType(int contentType);

    /**
     * Show and push codes overlap: 100 is used here and in PUSH_TYPE_S_MESSAGE, and 2 in both
     * SHOW_TYPE_USER_HOME and PUSH_TYPE_J_MESSAGE. Compare each code only with the getter it
     * belongs to.
     */
    public static final int SHOW_INVOKE = 100;
    public static final int SHOW_TYPE_UPDATE_TIPS = 4;
    public static final int SHOW_TYPE_USER_HOME = 2;
    public static final int SHOW_TYPE_WEB_PAGE = 3;

    @Deprecated
    public static final int PUSH_TYPE_B_MESSAGE = 5;

    public static final int PUSH_TYPE_S_MESSAGE = 100;

    @Deprecated
    public static final int PUSH_TYPE_J_MESSAGE = 2;
    @Deprecated
    public static final int PUSH_TYPE_U_MESSAGE = 4;

    public static final int SHOW_TYPE_SIMPLE_NOTIFY_SHOW_MSG = 400;

    public static final int SHOW_TYPE_SIMPLE_VIDEO_MSG = 1;

    public static final int PUSH_TYPE_MESSAGE = -1;// 通用透传消息

}
