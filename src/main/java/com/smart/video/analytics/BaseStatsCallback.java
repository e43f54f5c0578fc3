/*
 * Base component router that forwards analytics events to the statistics manager, gates posting on
 * a debug config switch and supplies common parameters as extras. Its page and URL opening methods
 * do nothing, and the class is abstract, so only subclasses are created.
 */
package com.smart.video.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvevio.core.ComponentRouter;

import com.kg.v1.params.CommonParams;

import java.util.Map;

import video.perfection.com.commonbusiness.settings.DebugConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public abstract class BaseStatsCallback implements ComponentRouter {

    @Override
    public void openPage(Activity activity, int callback) {

    }

    @Override
    public void openUrlWithBundle(Activity activity, String url, Bundle bundle) {

    }

    @Override
    public void trackEvent(String event, Map<String, String> params) {
        // Events with a null or empty name are dropped without any report.
        if (TextUtils.isEmpty(event)) return;

        StatisticsManager.trackEvent(false, event, params);
    }

    @Override
    public boolean isEnabled() {
        // The debug config event switch alone decides whether posting is enabled.
        return DebugConfig.isEventPostSwitch();
    }

    @Override
    public Map<String, String> getExtras(@Nullable Context context) {
        return CommonParams.getInstance().getParams();
    }
}
