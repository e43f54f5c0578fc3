/*
 * Collects string key/value pairs for one named statistic event and hands them to
 * StatisticsManager.sendEvent as a cached or a realtime report. Every value is stored as a string,
 * and empty keys or values are silently dropped.
 */
package video.perfection.com.commonbusiness.statistics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.common.util.Clock;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class StatisticBuilder {
    private String eventName;
    private Map<String, String> params;

    private int type = StatisticReporter.TYPE_CACHE;

    public StatisticBuilder() {
    }

    public StatisticBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * 添加当前时间戳.可以不调用.
     */
    public StatisticBuilder addTime() {
        // The map is created on first use, so a builder with nothing added sends a null params
        // map.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("time", String.valueOf(Clock.now()));
        return this;
    }

    public StatisticBuilder addParam(String key, String value) {
        // A null or empty key or value is ignored rather than stored, so addParam("k", "") leaves
        // any earlier value for k intact.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return this;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    /**
     * The int, boolean, float, double, char and long overloads all store String.valueOf, e.g. 5
     * becomes "5" and true becomes "true".
     */
    public StatisticBuilder addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    public StatisticBuilder addParam(String key, boolean value) {
        return addParam(key, String.valueOf(value));
    }

    public StatisticBuilder addParam(String key, float value) {
        return addParam(key, String.valueOf(value));
    }

    public StatisticBuilder addParam(String key, double value) {
        return addParam(key, String.valueOf(value));
    }

    public StatisticBuilder addParam(String key, char value) {
        return addParam(key, String.valueOf(value));
    }

    public StatisticBuilder addParam(String key, long value) {
        return addParam(key, String.valueOf(value));
    }

    /**
     * if (判断)之后,常常需要添加判断参数(type=0).用此方法.
     *
     * @param key 用于添加其余的统计参数(type=0)
     */
    public StatisticBuilder addZeroParam(String key) {
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, "0");
        return this;
    }

    /**
     * Sending does not clear params, so a second send reports the same pairs again.
     */
    public StatisticBuilder sendCache() {
        StatisticsManager.sendEvent(false, eventName, params, StatisticReporter.TYPE_CACHE);
        return this;
    }

    public StatisticBuilder sendRealtime() {
        StatisticsManager.sendEvent(false, eventName, params, StatisticReporter.TYPE_REALTIME);
        return this;
    }

    /**
     * Ignores eventName and params: the given JSON is written as-is to the batch delivery table.
     */
    public StatisticBuilder addJson(JSONObject object) {
        StatisticAssistant.getInstance().saveStatisticAsync(object);
        return this;
    }

    public StatisticBuilder addVideoItem(KdVideoItem videoItem) {
        if (videoItem != null) {
            // A stick-to-top item records show_on_top as "0", any other as "1".
            return addParam("show_on_top", videoItem.isStickTop? 0 : 1);
        }
        return this;
    }

    public StatisticBuilder addShareBean(ShareBean item) {
        if (item != null) {
            return addParam("show_on_top", item.isStickTop? 0 : 1);
        }
        return this;
    }
}
