/*
 * Gson target for a response with an int code, a message, and a data object whose only value is a
 * body height; all fields are public and read directly.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class H5RspInfo {

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("msg")
    public String msg;

    @Expose
    @SerializedName("data")
    public DataBean data;

    /**
     * Static nested, so it can be created without an outer H5RspInfo instance.
     */
    public static class DataBean {

        @Expose
        @SerializedName("bodyHeight")
        public int bodyHeight;

    }
}
