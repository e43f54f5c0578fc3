/*
 * Collects per-item statistics for reading, pictures, user actions and loading, and keeps one
 * instance per view id in a static registry. Callers get an instance with getInstance(viewId) and
 * feed it through the setters, counters and start/end timing pairs. Parameter maps are then built
 * from the summed values plus the media fields of a KdVideoItem; reportDuration and
 * reportPicStatistics also write a debug summary. removeInstance drops the registry entry, so a
 * later getInstance for the same id starts from zeroed fields.
 */
package com.kg.v1.statistics;

import android.support.v4.util.SparseArrayCompat;

import java.util.Map;

import com.kg.v1.util.AppContext;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;

public class ItemStatistics {
    /**
     * Registry keyed by view id. Every access in this class is synchronized on this object, so a
     * lookup and an insert for the same id never interleave.
     */
    private static final SparseArrayCompat<ItemStatistics> instances = new SparseArrayCompat<>();
    private int readPic = 0;
    private int totalPic = 0;
    private int deepPic = 0;
    private int normalPic = 0;
    /**
     * Total paused milliseconds, summed over every startStopTiming/endStopTiming pair.
     */
    private long stopTime;  //暂停时间
    private long stopStartTime;
    /**
     * Total reading milliseconds. It only grows while isReadFlagEnabled is true.
     */
    private long readTime;  //阅读时间
    private long readStartTime;
    //浏览进度
    private float readCompletion;
    /**
     * Gate for startReadTiming and endReadTiming; while it is false, neither method touches the
     * read clock.
     */
    private boolean isReadFlagEnabled;

    // 加载相关统计
    private int loadState;
    private String loadUrl;
    private long loadDuration; //加载时长
    private long loadStartTime;
    /**
     * Stored as given and passed through unchanged by getPreCache and buildLoadParams.
     */
    private int preCache; //预缓存状态
    private String errorInfo; //错误信息

    private ItemStatistics() {
    }

    /**
     * Returns the instance for viewId, creating and registering one if it is absent. This runs
     * under the registry lock, so two callers with the same id get the same object.
     */
    public static ItemStatistics getInstance(int viewId) {
        synchronized (instances) {
            ItemStatistics itemStatistics = instances.get(viewId);
            if (itemStatistics == null) {
                itemStatistics = new ItemStatistics();
                instances.put(viewId, itemStatistics);
            }
            return itemStatistics;
        }
    }

    public void setReadingEnabled(boolean isReadFlagEnabled) {
        this.isReadFlagEnabled = isReadFlagEnabled;
    }

    public void startStopTiming() {
        stopStartTime = System.currentTimeMillis();
    }

    public void endStopTiming() {
        // A zero start means startStopTiming was never called, so nothing is added. Example: a
        // start at 10000 ms and an end at 12500 ms add 2500 to stopTime.
        if (stopStartTime != 0) {
            stopTime = stopTime + System.currentTimeMillis() - stopStartTime;
        }
    }

    public void setFavourited(int favourited) {
        this.favourited = favourited;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public void setCompletion(float completion) {
        // Completion only moves forward and only within [0, 1]. From 0.4, a call with 0.3 or with
        // 1.2 is ignored, while 0.7 is kept. Since the field starts at 0, a first call with 0
        // changes nothing.
        if (completion > this.readCompletion && completion >= 0 && completion <= 1) {
            this.readCompletion = completion;
        }
    }

    public void onDownload() {
        download++;
    }

    public void setEntered(int entered) {
        this.entered = entered;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public void setDisliked(int disliked) {
        this.disliked = disliked;
    }

    public void startReadTiming() {
        if (isReadFlagEnabled) {
            readStartTime = System.currentTimeMillis();
        }
    }

    public void endReadTiming() {
        // Adds time only when a start was recorded and reading is enabled. Example: a start at
        // 20000 ms and an end at 23000 ms add 3000 to readTime.
        if (readStartTime != 0 && isReadFlagEnabled) {
            readTime = readTime + System.currentTimeMillis() - readStartTime;
        }
    }

    /**
     * Puts the item's media fields into a string map, then adds the summed reading and pause
     * times, the completion and the action counters. Completion is formatted to two decimals, so
     * 0.456 becomes "0.46".
     */
    public void reportDuration(KdVideoItem mCurrentVideoItem) {
        Map<String, String> params = new android.support.v4.util.ArrayMap<>();
        params.put("mediaId", mCurrentVideoItem.getMediaId());
        params.put("mediaType", String.valueOf(mCurrentVideoItem.getMediaType()));
        params.put("cardType", String.valueOf(mCurrentVideoItem.getCardUiType()));
        params.put("channelId", mCurrentVideoItem.getChannelId());
        params.put("impressionId", mCurrentVideoItem.getImpressionId());
        params.put("source", String.valueOf(mCurrentVideoItem.getStatisticFromSource()));

        /**阅读时间*/
        params.put("readDuration", String.valueOf(readTime));

        /**阅读进度*/
        params.put("completion", String.format("%.2f", readCompletion));

        /**暂停时间*/
        params.put("stopDuration", String.valueOf(stopTime));

        /**点赞数*/
        params.put("favourited", String.valueOf(favourited));

        /**点踩数*/
        params.put("disliked", String.valueOf(disliked));

        /**收藏动作数*/
        params.put("collected", String.valueOf(collected));

        /**关注动作数*/
        params.put("followed", String.valueOf(followed));

        /**评论动作数*/
        params.put("commented", String.valueOf(commented));

        /**进入次数*/
        params.put("entered", String.valueOf(entered));

        /**保存图片次数*/
        params.put("download", String.valueOf(download));

        if (Logger.isDebug()) {
            Logger.debug("onStatisticsNewsForDuration", "readTime : " + readTime + " stopTime : " + stopTime + " loadDuration : " + loadDuration +
                    " readCompletion : " + readCompletion + " ： " + String.format("%.2f", readCompletion));
        }
    }

    public void onNormalPic() {
        normalPic++;
    }

    public void onDeepPic() {
        deepPic++;
    }

    public void setReadPic(int readPic) {
        this.readPic = readPic;
    }

    public void setTotalPic(int totalPic) {
        this.totalPic = totalPic;
    }

    /**
     * Starts from a copy of the caller's extra entries when any are given. The item fields and
     * counters put afterwards overwrite any caller key with the same name.
     */
    public void reportPicStatistics(KdVideoItem mCurrentVideoItem, Map<String, String> stringStringMap) {
        Map<String, String> params = new android.support.v4.util.ArrayMap<>();
        if (stringStringMap != null && stringStringMap.size() > 0) {
            params.putAll(stringStringMap);
        }
        params.put("mediaId", mCurrentVideoItem.getMediaId());
        params.put("mediaType", String.valueOf(mCurrentVideoItem.getMediaType()));
        params.put("cardType", String.valueOf(mCurrentVideoItem.getCardUiType()));
        params.put("channelId", mCurrentVideoItem.getChannelId());
        params.put("impressionId", mCurrentVideoItem.getImpressionId());
        params.put("source", String.valueOf(mCurrentVideoItem.getStatisticFromSource()));

        /**已读图片数量*/
        params.put("readPic", String.valueOf(readPic));

        /**总图片数量*/
        params.put("totalPic", String.valueOf(totalPic));

        // deepPic and normalPic are counts from onDeepPic and onNormalPic; setReadPic and
        // setTotalPic replace their values instead of adding to them.
        params.put("deepPic", String.valueOf(deepPic));

        params.put("normalPic", String.valueOf(normalPic));

        /**收藏动作数*/
        params.put("collected", String.valueOf(collected));

        /**关注动作数*/
        params.put("followed", String.valueOf(followed));

        /**评论动作数*/
        params.put("commented", String.valueOf(commented));

        /**保存图片次数*/
        params.put("download", String.valueOf(download));

        if (Logger.isDebug()) {
            Logger.debug("onStatisticsNewsForDuration", "readTime : " + readTime + " stopTime : " + stopTime + " loadDuration : " + loadDuration +
                    " readCompletion : " + readCompletion + " ： " + String.format("%.2f", readCompletion));
        }
    }


    /**
     * 加载状态
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void startLoadTiming() {
        loadStartTime = System.currentTimeMillis();
    }

    public void endLoadTiming() {
        // A zero start means startLoadTiming was never called. Otherwise each pair adds its span,
        // so two loads of 300 ms and 500 ms give 800.
        if (loadStartTime != 0) {
            loadDuration = loadDuration + System.currentTimeMillis() - loadStartTime;
        }
    }

    public void setPreCache(int preCache) {
        this.preCache = preCache;
    }

    public int getPreCache() {
        return preCache;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    /**
     * 加载地址
     */
    public void setLoadUrl(String url) {
        this.loadUrl = url;
    }

    /**
     * Collects the load values together with the current network type from NetworkUtils. loadUrl
     * and errorInfo go in exactly as stored, so they are null if their setters were never called.
     */
    public void buildLoadParams(KdVideoItem mCurrentVideoItem) {
        Map<String, String> params = new android.support.v4.util.ArrayMap<>();
        params.put("mediaId", mCurrentVideoItem.getMediaId());
        params.put("mediaType", String.valueOf(mCurrentVideoItem.getMediaType()));
        params.put("cardType", String.valueOf(mCurrentVideoItem.getCardUiType()));
        params.put("channelId", mCurrentVideoItem.getChannelId());
        params.put("impressionId", mCurrentVideoItem.getImpressionId());
        params.put("source", String.valueOf(mCurrentVideoItem.getStatisticFromSource()));
        /** Url */
        params.put("loadUrl", loadUrl);
        /** 加载情况 */
        params.put("loadState", String.valueOf(loadState));
        /** 加载时长 */
        params.put("loadDuration", String.valueOf(loadDuration));
        /** 预缓存 */
        params.put("preCache", String.valueOf(preCache));
        /** 错误信息 */
        params.put("errorInfo", errorInfo);
        /** 网络状况 */
        params.put("net", NetworkUtils.getNetworkType(AppContext.getContext()));
    }

    /**
     * Works on the static registry, so it removes the entry for any view id, not only this
     * instance's own; an id that is not present is left alone.
     */
    public void removeInstance(int viewId) {
        synchronized (instances) {
            ItemStatistics itemStatistics = instances.get(viewId);
            if (itemStatistics != null) {
                instances.remove(viewId);
            }
        }
    }

    /*Item点赞*/
    private int favourited;
    /*Item评论动作数*/
    private int commented;

    /*Item收藏点击*/
    private int collected;
    /*Item关注点击*/
    private int followed;
    /*Item点踩时*/
    private int disliked;
    /*Item进入*/
    private int entered;
    /*图片保存*/
    private int download;
}
