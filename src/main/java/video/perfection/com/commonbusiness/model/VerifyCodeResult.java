/*
 * Holds a response parsed from JSON with the keys code, msg, msgID, ret and t. It only stores
 * these values and interprets none of them.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyCodeResult {

    @Expose
    @SerializedName(value = "code")
    private String code;

    @Expose
    @SerializedName(value = "msg")
    private String msg;

    @Expose
    @SerializedName(value = "msgID")
    private long msgID;

    /**
     * Primitive fields keep their defaults when a key is absent, so a missing ret reads as false,
     * and a missing msgID or t reads as 0.
     */
    @Expose
    @SerializedName(value = "ret")
    private boolean ret;

    @Expose
    @SerializedName(value = "t")
    private long t;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getMsgID() {
        return msgID;
    }

    public void setMsgID(long msgID) {
        this.msgID = msgID;
    }

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }
}
