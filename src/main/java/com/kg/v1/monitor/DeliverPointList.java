/*
 * Holds the progress-percentage thresholds at which playback events fire, and
 * ProgressStallDetector reads the points and flips each one's reached flag as playback passes it.
 * create builds a list with a single point at 33 percent, and addPoint returns the list so calls
 * can be chained to add more.
 */
package com.kg.v1.monitor;

import video.perfection.com.commonbusiness.config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * 投放点列表
 * 保存按播放进度百分比触发的投放点
 */
public class DeliverPointList {

    /** 默认投放点（播放进度百分比） */
    public static final float DEFAULT_THRESHOLD = 33f;

    private List<DeliverPoint> points;

    /**
     * 功能开启时创建包含默认投放点的列表，否则返回 null
     */
    public static DeliverPointList create() {
        // When FeatureFlags.isLegacyEnabled() is false the result is null, so every caller must
        // handle a missing list.
        if (FeatureFlags.isLegacyEnabled()) {
            return new DeliverPointList()
                    .addPoint(new DeliverPoint(DEFAULT_THRESHOLD));
        }
        return null;
    }

    /**
     * 添加投放点，null 时忽略
     */
    public DeliverPointList addPoint(DeliverPoint point) {
        if (point == null) {
            return this;
        }
        // The list is created lazily, so getPoints returns null, not an empty list, until the
        // first non-null point is added.
        if (points == null) {
            points = new ArrayList<>();
        }
        points.add(point);
        return this;
    }

    /** 获取投放点列表 */
    public List<DeliverPoint> getPoints() {
        return points;
    }

    /** 是否有投放点 */
    public boolean hasPoints() {
        return points != null && !points.isEmpty();
    }

    /**
     * 单个投放点
     */
    public static class DeliverPoint {
        private float position;
        private boolean reached;

        public DeliverPoint(float position) {
            this.position = position;
        }

        /** 播放进度百分比 */
        public float getPosition() {
            return position;
        }

        public void setPosition(float position) {
            this.position = position;
        }

        /** 是否已触发 */
        public boolean isReached() {
            return reached;
        }

        public void setReached(boolean reached) {
            this.reached = reached;
        }
    }

}
