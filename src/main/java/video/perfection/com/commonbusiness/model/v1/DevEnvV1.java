/*
 * Models a response envelope whose data array holds several environment entries, each with six API
 * strings, all read by Gson.
 */
package video.perfection.com.commonbusiness.model.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevEnvV1 {

    /**
     * code, msg, _t and _traceId carry no annotations, so Gson matches them by their exact field
     * names, underscores included.
     */
    public int code;
    public String msg;
    public int _t;
    public String _traceId;
    public List<DataBean> data;

    public static class DataBean {

        @Expose @SerializedName(value = "name")    public String name;
        @Expose @SerializedName(value = "seely-api")public String seelyapi;
        @Expose @SerializedName(value = "log_api")public String logApi;
        @Expose @SerializedName(value = "cloud_api")public String cloudApi;
        @Expose @SerializedName(value = "growth_api")public String growthApi;
        @Expose @SerializedName(value = "h5_api")public String h5Api;

    }
}
