/*
 * Wraps a list of per-item notification switches under the JSON key onOffList. toString renders
 * the whole object as JSON.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.yixia.lib.net.http.json.JsonParser;

public class NotificationConfigListPost {

    @Expose
    @SerializedName(value = "onOffList")
    private List<NotificationConfigItemPost> configList;

    public List<NotificationConfigItemPost> getConfigList() {
        return configList;
    }

    public void setConfigList(List<NotificationConfigItemPost> configList) {
        this.configList = configList;
    }

    /**
     * Serializes through the shared JsonParser instance, so string concatenation or logging yields
     * the JSON form with onOffList rather than an object reference.
     */
    @Override
    public String toString() {
        return JsonParser.getInstance().toJson(this);
    }
}
