/*
 * Watches successive playback positions. When a position repeats twice after it first appears, it
 * reports a stall to its Callback, and the next differing position reports recovery. On each
 * change of position it also turns the play duration from PlayerStatisticsCollector into a
 * percentage of the duration set here. It then posts a PlayHpTriggerEvent on the EventBus the
 * first time each DeliverPointList point is passed. reset clears both parts for a new video.
 */
package com.kg.v1.monitor;

import com.kg.v1.statistics.PlayerStatisticsCollector;
import video.perfection.com.commonbusiness.eventindex.PlayHpTriggerEvent;

/**
 * 播放进度卡顿检测器
 * 进度连续未变化时回调卡顿，进度恢复时解除卡顿
 * 同时按播放时长百分比触发投放点事件
 */
public class ProgressStallDetector {

    /**
     * 卡顿监听器
     */
    public interface Callback {
        /**
         * 卡顿状态变化回调
         * 
         * @param isStalled 是否处于卡顿状态
         */
        void onStallChanged(boolean isStalled);
    }

    /**
     * Starts at 0, so a first check at position 0 already counts as a repeat.
     */
    private int lastPosition = 0;
    private int sameCount = 0;
    private boolean stalled = false;
    private Callback progressMonitor;
    private int duration;

    // 投放点配置
    private DeliverPointList deliverConfig;

    public ProgressStallDetector() {
    }

    /**
     * 创建时绑定投放点配置
     * 
     * @param deliverConfig 投放点配置
     */
    public ProgressStallDetector(DeliverPointList deliverConfig) {
        this.deliverConfig = deliverConfig;
    }

    /**
     * 重置检测状态
     */
    public void reset() {
        lastPosition = 0;
        sameCount = 0;
        stalled = false;
        duration = 0;
        if (deliverConfig != null && deliverConfig.hasPoints()) {
            for (DeliverPointList.DeliverPoint point : deliverConfig.getPoints()) {
                point.setReached(false);
            }
        }
    }

    /**
     * 检查当前播放位置，判断是否卡顿
     * 
     * @param currentPosition 当前播放位置
     * @return true 位置与上次相同
     */
    public boolean checkPosition(int currentPosition) {
        if (lastPosition == currentPosition) {
            sameCount++;
            // Example: after a reset, positions 5, 5, 5 give sameCount 0 (a change), then 1, then
            // 2, which fires onStallChanged(true) once. Further 5s raise the count without firing
            // again, and a following 6 fires onStallChanged(false).
            if (sameCount == 2) {
                stalled = true;
                if (progressMonitor != null) {
                    progressMonitor.onStallChanged(true);
                }
            }
            return true;
        } else {
            sameCount = 0;
            lastPosition = currentPosition;
            if (stalled) {
                stalled = false;
                if (progressMonitor != null) {
                    progressMonitor.onStallChanged(false);
                }
            }

            // 按播放时长百分比检查投放点，首次越过时发送事件
            if (deliverConfig != null && deliverConfig.hasPoints()) {
                PlayerStatisticsCollector statistics = PlayerStatisticsCollector.getInstance();
                float playDuration = statistics.getCurrentPlayDuration();
                // The percentage uses the collector's play duration, not currentPosition. For
                // example, play duration 21000 with duration 60000 gives 35, which passes the
                // default point at 33.
                float percentage = playDuration * 1.0F / duration * 100.0F;

                for (DeliverPointList.DeliverPoint point : deliverConfig.getPoints()) {
                    // The comparison is strict, and each point fires at most once until reset
                    // clears reached, so a percentage of exactly 33 does not fire a point at 33.
                    if (!point.isReached() && point.getPosition() < percentage) {
                        point.setReached(true);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PlayHpTriggerEvent().setValue(point.getPosition()));
                    }
                }
            }

        }
        return false;
    }

    /**
     * 获取上次检测到的播放位置
     */
    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * 设置视频总时长
     * 
     * @param duration 视频时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 获取视频总时长
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 设置卡顿监听回调
     */
    public void setStallListener(Callback listener) {
        this.progressMonitor = listener;
    }

    /**
     * 设置投放点配置
     */
    public void setDeliverConfig(DeliverPointList deliverConfig) {
        this.deliverConfig = deliverConfig;
    }

}
