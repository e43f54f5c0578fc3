/*
 * Forwards each player log event to StatisticsManager.reportEventMap unchanged, with
 * eventProperties passed on even when null; onFlush does nothing because this class buffers no
 * events.
 */
package com.smart.video.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.playcorelib.config.ReportCallback;

/**
 * 播放器日志上报
 */
public class PlayerEventReporter implements ReportCallback {

    @Override
    public void onEvent(@NonNull String eventId, @Nullable Map<String, String> eventProperties) {
        StatisticsManager.reportEventMap(eventId, eventProperties);
    }

    @Override
    public void onFlush() {
    }
}
