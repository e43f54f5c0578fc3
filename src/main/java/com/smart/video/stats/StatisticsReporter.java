/*
 * Implements the network layer's ReportSink by passing its callbacks on to app reporting. Events
 * go to NetworkCheckManager. Request and result reports reach StatisticsManager only while the
 * device's network state is not OFF, and results also need a non-empty method and target.
 * recordError stores its argument in preferences.
 */
package com.smart.video.stats;

import android.text.TextUtils;

import com.lanveto.sdt.NetworkCheckManager;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;

import tv.yixia.net.ReportSink;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.lab.network.NetworkUtils;

/**
 * 统计上报
 */
public class StatisticsReporter implements ReportSink {

    @Override
    public void recordEvent(String category, String eventName, String label) {
        NetworkCheckManager.getInstance().checkNetwork(category, eventName, label);
    }

    @Override
    public void recordRequest(String target, long timeConsumed, String path, int statusCode, String errorMessage,
                              String ip, String key) {
        // Reports are dropped, not queued, while the network state is OFF.
        if (NetworkUtils.getNetworkState(AppContext.getContext()) == NetworkUtils.NetworkState.OFF) {
            return;
        }
        StatisticsManager.reportApiError(target, timeConsumed, path, statusCode, errorMessage, ip);
    }

    @Override
    public void recordResult(String method, String target, int code, String remark, String host) {
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(target)) {
            return;
        }
        if(NetworkUtils.getNetworkState(AppContext.getContext()) == NetworkUtils.NetworkState.OFF) {
            return;
        }
        StatisticsManager.reportDnsChange(method, target, code, remark, host);
    }

    /**
     * 保存AB测试key，与已保存的值不同时才写入
     */
    @Override
    public void recordError(String abTestKey) {
        // Comparing with the stored value first means an unchanged key causes no preference write.
        String testKey = AppPreferences.getInstance().getString("KuaiGengAbTestkey", "");
        if (!TextUtils.equals(abTestKey, testKey)) {
            AppPreferences.getInstance().putString("KuaiGengAbTestkey", abTestKey);
        }
    }

    /**
     * Nothing is buffered in this class, so flushing has no work to do.
     */
    @Override
    public void flush() {

    }
}
