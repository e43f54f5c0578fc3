package video.perfection.com.commonbusiness.api;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Envelope around every payload. RxTransformers treats code "0" as success and only then returns
 * data.
 */
public class BaseResponse<T> {

    @a_2
    @c_2(a = "code")
    private String code;
    @a_2
    @c_2(a = "msg")
    private String msg;
    @c_2(a = "data")
    @a_2
    private T data;
    /**
     * Passed to Clock.syncServerTime on every unwrapped response, failures too. It stays 0 if
     * never set.
     */
    @c_2(a = "_t")
    @a_2
    private int time;
    @c_2(a = "_ut")
    @a_2
    private double userTime;
    @c_2(a = "_traceId")
    @a_2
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
