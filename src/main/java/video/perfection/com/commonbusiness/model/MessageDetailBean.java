/*
 * Holds one message-list entry read from JSON, and getMsgCategory folds the many numeric message
 * types into five categories. The category comes only from msgType, so the switch below must be
 * updated whenever a new type code should land somewhere other than unknown. The recommend field
 * arrives as an int and is exposed as a boolean, where only the value 1 counts as true.
 */
package video.perfection.com.commonbusiness.model;

import android.support.annotation.IntDef;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageDetailBean {

    /**
     * Message type codes as they arrive in the msgType field; getMsgCategory groups them by their
     * thousands range.
     */
    public static final int MSG_TYPE_EXAMINE_FAIL = 1020;
    public static final int MSG_TYPE_EXAMINE_SUCCESS = 1021;
    public static final int MSG_TYPE_UPLOAD_VIDEO_IGNORE = 1060;
    public static final int MSG_TYPE_receive_comment = 3010;
    public static final int MSG_TYPE_receive_reply_comment = 3011;
    public static final int MSG_TYPE_GOD_COMMENT = 3030;
    public static final int MSG_TYPE_GOD_CANCEL = 3031;
    public static final int MSG_TYPE_SYSTEM_MSG = 4000;
    public static final int MSG_TYPE_KANDIAN_GOLD = 4010;

    /**
     * Category values returned by getMsgCategory, and the only values that MsgCategoryDef accepts.
     */
    public static final int MSG_category_unknown = 0;
    public static final int MSG_category_fav = 1;
    public static final int MSG_category_follow = 2;
    public static final int MSG_category_comment = 3;
    public static final int MSG_category_sys = 4;

    @Expose
    @SerializedName(value = "subTitle")
    private String subTitle;
    @Expose
    @SerializedName(value = "msgId")
    private String msgId;
    @Expose
    @SerializedName(value = "msgType")
    private int msgType;
    @Expose
    @SerializedName(value = "msgTime")
    private String msgTime;
    @Expose
    @SerializedName(value = "content")
    private MessageContent msgContent;

    @Expose
    @SerializedName(value = "recommend")
    private int recommend;

    @Expose
    @SerializedName(value = "isRead")
    private boolean isRead;

    /**
     * Cases fall through in groups, so several type codes share one category. For example, 1021
     * lands in sys (4), 3011 and 3020 land in comment (3), and any code not listed, such as 5000,
     * keeps the starting value unknown (0).
     */
    @MsgCategoryDef
    public int getMsgCategory() {
        @MsgCategoryDef int category = MSG_category_unknown;
        switch (msgType) {
            case MSG_TYPE_EXAMINE_FAIL:
            case MSG_TYPE_EXAMINE_SUCCESS:

            case MSG_TYPE_UPLOAD_VIDEO_IGNORE:

            case MSG_TYPE_GOD_COMMENT:
            case MSG_TYPE_GOD_CANCEL:

            case MSG_TYPE_SYSTEM_MSG:

            case MSG_TYPE_KANDIAN_GOLD:
                category = MSG_category_sys;
                break;
            // Codes 1010, 2010 and 3020 are matched as bare literals because no named constant
            // exists for them. They map to fav, follow and comment respectively.
            case 1010:
                category = MSG_category_fav;
                break;
            case 2010:
                category = MSG_category_follow;
                break;
            case MSG_TYPE_receive_comment:
            case MSG_TYPE_receive_reply_comment:
            case 3020:
                category = MSG_category_comment;
                break;
        }


        return category;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isRead() {
        return isRead;
    }

    public MessageContent getMsgContent() {
        return msgContent;
    }

    /**
     * Only an exact 1 gives true, so 0, 2 or any other value reads as not recommended.
     */
    public boolean isRecommend() {
        return recommend == 1;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /**
     * With SOURCE retention this is only a lint check on getMsgCategory's return value. Nothing is
     * enforced at runtime.
     */
    @IntDef({MSG_category_unknown, MSG_category_comment, MSG_category_fav, MSG_category_follow, MSG_category_sys})
    @Retention(RetentionPolicy.SOURCE)
    @interface MsgCategoryDef {
    }
}
