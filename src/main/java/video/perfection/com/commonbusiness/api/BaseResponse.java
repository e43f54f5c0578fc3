/*
 * Generic envelope that Gson fills for every BaseResponse endpoint: code and msg report the
 * outcome, data holds the payload of type T, and _t, _ut and _traceId carry server metadata.
 * RxTransformers reads code, msg, data and time, and treats a code of "0" as success.
 */
package video.perfection.com.commonbusiness.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    /**
     * Kept as text, so codes compare as strings such as "0" or "-3101". A missing code stays null
     * and counts as failure.
     */
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    @Expose
    private T data;
    /**
     * If _t is absent, time stays 0, and that 0 is what Clock.syncServerTime receives.
     */
    @SerializedName("_t")
    @Expose
    private int time;
    @SerializedName("_ut")
    @Expose
    private double userTime;
    @SerializedName("_traceId")
    @Expose
    private String traceId;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public double getUserTime() {
        return userTime;
    }

    public void setUserTime(double userTime) {
        this.userTime = userTime;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
