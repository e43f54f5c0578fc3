/*
 * Gson target for one gossip feed entry: an id, a time string, an int type, the acting user and a
 * GossipContent body. Setters let an entry be built by hand as well as parsed.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GossipDetailBean {
    /**
     * Type codes named for gossip kinds, plain ints of the same kind as baguaType; nothing in this
     * class ties baguaType to these values.
     */
    public static final int GOSSIP_TYPE_like_video = 1010;
    public static final int GOSSIP_TYPE_publish_video = 1021;
    public static final int GOSSIP_TYPE_subscribe_user = 2010;
    public static final int GOSSIP_TYPE_comment_video = 3010;
    public static final int GOSSIP_TYPE_comment_support = 3020;
    @Expose
    @SerializedName("baguaId")
    private String baguaId;
    /**
     * Filled from the "addTime" key and kept as an unparsed string.
     */
    @Expose
    @SerializedName("addTime")
    private String baguaTime;
    @Expose
    @SerializedName("baguaType")
    private int baguaType;
    /**
     * Filled from the "content" key; it is null when the entry has no body.
     */
    @Expose
    @SerializedName("content")
    private GossipContent msgContent;
    @Expose
    @SerializedName("userInfo")
    private UserBasic userInfo;

    public void setBaguaId(String baguaId) {
        this.baguaId = baguaId;
    }

    public void setBaguaTime(String baguaTime) {
        this.baguaTime = baguaTime;
    }

    public void setBaguaType(int baguaType) {
        this.baguaType = baguaType;
    }

    public void setUserInfo(UserBasic userInfo) {
        this.userInfo = userInfo;
    }

    public void setMsgContent(GossipContent msgContent) {
        this.msgContent = msgContent;
    }

    public String getBaguaId() {
        return this.baguaId;
    }

    public String getBaguaTime() {
        return this.baguaTime;
    }

    public int getBaguaType() {
        return this.baguaType;
    }

    public UserBasic getUserInfo() {
        return this.userInfo;
    }

    public GossipContent getMsgContent() {
        return this.msgContent;
    }
}
