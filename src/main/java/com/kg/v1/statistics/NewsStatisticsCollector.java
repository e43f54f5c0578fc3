/*
 * Tracks how long a news or video detail is read and reports one "content_view" event per visit.
 * The shared singleton keeps one record per key in a sparse array indexed by key.hashCode(), and
 * points "current" at the record being timed. The expected call order is openDetail,
 * resumeReading, startReading, pauseReading, then endReading. openDetail creates the record,
 * resumeReading selects it and restarts the clock, startReading fills in media details and
 * buffering time, and pauseReading adds to the view time. endReading sends the event and drops the
 * record, and the flag setters write to whichever record is current.
 */
package com.kg.v1.statistics;

import android.text.TextUtils;
import android.util.SparseArray;

import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 收集视频数据
 */
public class NewsStatisticsCollector {

    public static final String TAG = "StatisticsCollectorForNews";

    /**
     * STATE_ONE is the value stored for a set flag; STATE_FIVE is the media type a record starts
     * with and returns to on reset.
     */
    public final static int STATE_ONE = 1;
    public final static int STATE_THREE = 3;
    public final static int STATE_FOUR = 4;
    public final static int STATE_FIVE = 5;

    /**
     * Key most recently passed to resumeReading; startReading does nothing unless its key equals
     * this one.
     */
    private String currentKey;
    /**
     * Millisecond timestamp at which the current timing span began; startReading also measures
     * buffering time from it.
     */
    private long startTime = 0;
    private int page = 0;
    private String mediaId;
    private String mediaUrl = "";
    private int fromSource = 0;
    /**
     * Viewing time in milliseconds, summed over pauseReading calls and reported in whole seconds.
     */
    private long viewDuration = 0;
    private long bufDuration = 0;
    /**
     * Interaction flags hold 1 or 0, except subscribed, which holds 1 or -1 once set.
     */
    private int favorited = 0;
    private int subscribed = 0;
    private int commented = 0;
    private int viewCommented = 0;
    private int shared = 0;
    private int viewEnd = 0;
    private int error = 0;
    private int type = STATE_FIVE;

    private static byte[] LOCK = new byte[0];
    /**
     * Records for open visits, indexed by key.hashCode(); keys with the same hash share one entry.
     */
    private SparseArray<NewsStatisticsCollector> records = new SparseArray();

    private NewsStatisticsCollector() {
    }

    /**
     * The holder class creates the instance when getInstance first touches it.
     */
    private static class InstanceHolder {
        static NewsStatisticsCollector instance = new NewsStatisticsCollector();
    }

    /**
     * Record that the start, pause and flag methods act on; null until openDetail runs or
     * resumeReading finds a record.
     */
    private NewsStatisticsCollector current;

    /**
     * The holder already creates the instance, so the locked branch only runs if the field has
     * been set to null.
     */
    public static NewsStatisticsCollector getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (LOCK) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new NewsStatisticsCollector();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * Ignored unless the key matches the one last resumed and a record is selected. For example,
     * resume at t=1200 then start at t=1500 gives bufDuration 300 and restarts timing at 1500 with
     * viewDuration cleared. data and data.getBasic() are read without null checks.
     */
    public void startReading(KdVideoItem data, String key) {
        if (!TextUtils.equals(currentKey, key)) {
            return;
        }
        if (current == null) {
            return;
        }
        long now = System.currentTimeMillis();
        current.bufDuration = now - current.startTime;
        current.startTime = now;
        current.viewDuration = 0;
        current.mediaId = data.getMediaId();
        current.mediaUrl = data.getBasic().getDisplayUrl();
        current.fromSource = data.getStatisticFromSource();
        current.type = data.getMediaType();

        if (Logger.isDebug()) {
            Logger.e(TAG, ">>>> 开始阅读 type = " + current.type + " >><< media_id = " + data.getMediaId() + " page = " + current.page + " , fromSource =  " + current.fromSource);
        }
    }

    /**
     * The key is not used. The time since startTime is added to the total, so startTime 1500 and a
     * pause at 4500 adds 3000 ms.
     */
    public void pauseReading(String key) {
        if (current == null) {
            return;
        }
        current.viewDuration = current.viewDuration + (System.currentTimeMillis() - current.startTime);
        if (Logger.isDebug()) {
            Logger.e(TAG, ">>>> 暂停阅读   view_duration = " + current.viewDuration);
        }
    }

    /**
     * currentKey is updated even when no record exists for the key; current then becomes null and
     * later setters do nothing. The key must be non-null.
     */
    public void resumeReading(String key) {
        currentKey = key;
        current = records.get(key.hashCode());
        if (current == null) {
            return;
        }
        current.startTime = System.currentTimeMillis();
        // The page index is captured at each resume, so the value reported is the one from the
        // latest resume.
        current.page = PopularConfig.getInstance().index;

        if (Logger.isDebug()) {
            Logger.e(TAG, ">>>> 继续阅读  time = " + current.startTime);
        }
    }

    /**
     * Any record already stored under the same hash is replaced. The type argument wins over the
     * item's own media type, and a null item leaves fromSource at 0.
     */
    public void openDetail(int type, KdVideoItem data, String key) {
        current = new NewsStatisticsCollector();
        records.put(key.hashCode(), current);
        current.startTime = System.currentTimeMillis();
        if (Logger.isDebug()) {
            Logger.e(TAG, ">>>> 进入详情页   view_duration = " + current.viewDuration);
        }
        //data 可能为空指针
        if (data != null) {
            current.fromSource = data.getStatisticFromSource();
        }
        current.type = type;
    }

    /**
     * Durations are sent in seconds by integer division, so 2999 ms reports 2. "time" is the
     * current epoch second, and navId is read when the event is sent.
     */
    public void endReading(String key) {
        if (records.size() == 0) {
            return;
        }
        NewsStatisticsCollector collector = records.get(key.hashCode());
        if (collector== null){
            return;
        }
        new StatisticBuilder().setEventName("content_view").addParam("time", System.currentTimeMillis() / (1000))
                .addParam("page", collector.page)
                .addParam("source", collector.fromSource)
                .addParam("media_id", collector.mediaId)
                .addParam("media_url", collector.mediaUrl)
                .addParam("view_duration", collector.viewDuration / 1000)
                .addParam("buf_duration", collector.bufDuration / 1000)
                .addParam("favorited", collector.favorited)
                .addParam("subscribed", collector.subscribed)
                .addParam("commented", collector.commented)
                .addParam("viewCommented", collector.viewCommented)
                .addParam("share", collector.shared)
                .addParam("view_end", collector.viewEnd)
                .addParam("error", collector.error)
                .addParam("navId", PopularConfig.getInstance().position)
                .addParam("type", collector.type).sendCache();
        if (Logger.isDebug()) {
            Logger.e(TAG, ">>>> 結束阅读上报埋点 view_duration = \n" + current + "\n");
        }
        // After sending, the record held as current is reset to its defaults and the key's entry
        // is removed. indexOfKey returns -1 when the key is absent.
        if (current != null) {
            reset();
        }
        if (records.indexOfKey(key.hashCode()) != -1) {
            records.removeAt(records.indexOfKey(key.hashCode()));
        }
    }


    /**
     * Used by the debug log in endReading.
     */
    @Override
    public String toString() {
        return "StatisticsCollectorForNews{" +
                "time=" + startTime +
                ", page=" + page +
                ", media_id='" + mediaId + '\'' +
                ", media_url='" + mediaUrl + '\'' +
                ", fromSource=" + fromSource +
                ", view_duration=" + viewDuration +
                ", buf_duration=" + bufDuration +
                ", favorited=" + favorited +
                ", subscribed=" + subscribed +
                ", commented=" + commented +
                ", viewCommented=" + viewCommented +
                ", share=" + shared +
                ", view_end=" + viewEnd +
                ", error=" + error +
                ", type=" + type +
                '}';
    }

    /**
     * Restores every reading field to its starting value, except that mediaId becomes "" rather
     * than null.
     */
    private void reset() {
        current.startTime = 0;
        current.page = 0;
        current.mediaId = "";
        current.mediaUrl = "";
        current.fromSource = 0;
        current.viewDuration = 0;
        current.bufDuration = 0;
        current.favorited = 0;
        current.subscribed = 0;
        current.commented = 0;
        current.viewCommented = 0;
        current.shared = 0;
        current.viewEnd = 0;
        current.error = 0;
        current.type = STATE_FIVE;
    }

    /**
     * Each setter below does nothing when no record is current.
     */
    public void setShared(boolean shared) {
        if (current == null) {
            return;
        }
        current.shared = toFlag(shared);
    }

    public boolean isShared() {
        if (current == null) {
            return false;
        }
        return isOn(current.shared);
    }

    /**
     * Returns the stored int as is: 1, or 0 when the flag is unset or no record is current.
     */
    public int getFavorited() {
        if (current == null) {
            return 0;
        }
        return current.favorited;
    }

    public void setFavorited(boolean favorited) {
        if (current == null) {
            return;
        }
        current.favorited = toFlag(favorited);
    }

    /**
     * Returns 1 or -1 once set, and 0 when untouched or no record is current.
     */
    public int getSubscribed() {
        if (current == null) {
            return 0;
        }
        return current.subscribed;
    }

    /**
     * False stores -1 instead of 0, so an explicit unsubscribe reports -1 while an untouched
     * record reports 0.
     */
    public void setSubscribed(boolean subscribed) {
        if (current == null) {
            return;
        }
        current.subscribed = toSignedFlag(subscribed);
    }

    public boolean isCommented() {
        if (current == null) {
            return false;
        }
        return isOn(current.commented);
    }

    public void setCommented(boolean commented) {
        if (current == null) {
            return;
        }
        current.commented = toFlag(commented);
    }

    public boolean isViewCommented() {
        if (current == null) {
            return false;
        }
        return isOn(current.viewCommented);
    }

    public void setViewCommented(boolean viewCommented) {
        if (current == null) {
            return;
        }
        current.viewCommented = toFlag(viewCommented);
    }

    public boolean isViewEnd() {
        if (current == null) {
            return false;
        }
        return isOn(current.viewEnd);
    }

    public void setViewEnd(boolean viewEnd) {
        if (current == null) {
            return;
        }
        current.viewEnd = toFlag(viewEnd);
    }

    public boolean hasError() {
        if (current == null) {
            return false;
        }
        return isOn(current.error);
    }

    public void setError(boolean error) {
        if (current == null) {
            return;
        }
        current.error = toFlag(error);
    }

    /**
     * Only exactly 1 counts as set, so the -1 used for subscribed reads as false.
     */
    private boolean isOn(int flag) {
        return flag == STATE_ONE;
    }

    private int toFlag(boolean value) {
        return value ? STATE_ONE : 0;
    }

    private int toSignedFlag(boolean value) {
        return value ? STATE_ONE : -1;
    }
}
