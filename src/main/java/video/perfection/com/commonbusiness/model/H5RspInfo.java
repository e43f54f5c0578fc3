package video.perfection.com.commonbusiness.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

public class H5RspInfo {

    @a_2
    @c_2(a = "code")
    public int code;

    @a_2
    @c_2(a = "msg")
    public String msg;

    @a_2
    @c_2(a = "data")
    public DataBean data;

    /**
     * bodyHeight stays 0 when it was never filled, and data itself may be null.
     */
    public static class DataBean {

        @a_2
        @c_2(a = "bodyHeight")
        public int bodyHeight;

    }
}
