/*
 * Measures how long a page stays visible and reports that time to the statistics manager according
 * to the page type. start stores the wall-clock time. stop turns it into elapsed milliseconds,
 * reports it, and then resets it to zero. A stop with no start before it therefore does nothing.
 */
package com.kg.v1.util2;

import com.kg.v1.util.AppPreferences;

import video.perfection.com.commonbusiness.config.FeatureFlags;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * fragment showTime
 */
public class PageShowRecorder {
    public static final String TAG = "UiShowRecordHelper";

    private int pageType;
    /**
     * Holds the start timestamp until stop, then the elapsed milliseconds while reporting; zero
     * means not started.
     */
    private long startTimeMillis;

    public PageShowRecorder(int pageType) {
        this.pageType = pageType;
    }

    public void start() {
        startTimeMillis = java.lang.System.currentTimeMillis();
    }

    public void stop(boolean needCaculate) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, " before 页面展现时长 squareShowTime =" + startTimeMillis);
        }
        // Covers stop without start, or a second stop, so no bogus duration is reported.
        if (startTimeMillis == 0) {
            return;
        }

        startTimeMillis = System.currentTimeMillis() - startTimeMillis;

        // For types 18 and 19, when needCaculate is true a report is sent only if the saved
        // bottom-tab index matches (0 for 18, 1 for 19). Type 18 reports only with the autoPlay
        // flag on. The timer is reset either way.
        if (pageType == 18 || pageType == 19) {
            int lastNewsTabIndex = AppPreferences.getInstance().getInt(
                    "pv_bottom_tab_select", 0);
            if (FeatureFlags.ExperimentFlags.autoPlay && 18 == pageType) {
                if (needCaculate) {
                    if (lastNewsTabIndex == 0) {
                        reportShowTime();
                    }
                } else {
                    reportShowTime();
                }
            } else if (19 == pageType) {
                if (needCaculate) {
                    if (lastNewsTabIndex == 1) {
                        reportShowTime();
                    }
                } else {
                    reportShowTime();
                }
            }
            startTimeMillis = 0;
            return;
        }

        if (Logger.isEnabled()) {
            Logger.debug(TAG, " 页面展现时长 squareShowTime =" + startTimeMillis);
        }

        reportShowTime();
        startTimeMillis = 0;
    }

    /**
     * Only types 18, 19, 22 and 23 are reported; for example, start at 1000 ms and stop at 4500 ms
     * sends 3500.
     */
    private void reportShowTime() {
        if (pageType == 23) {
            StatisticsManager.reportTabMessageExit(startTimeMillis);
        } else if (pageType == 22) {
            StatisticsManager.reportTabMineExit(startTimeMillis);
        } else if (pageType == 19) {
            StatisticsManager.reportTabFollowExit(startTimeMillis);
        } else if (pageType == 18) {
            StatisticsManager.reportTabRecommendExit(startTimeMillis);
        }
    }
}
