/*
 * Measures how long each video item stays on screen and reports qualifying durations to
 * StatisticsManager. Each report carries the item's ids, type, recommendation reason and the
 * source given at construction. startCalculate takes the currently shown items: items no longer
 * present are finished, and new ones are stamped with the current time. stopCalculate finishes
 * every pending item. Both count only durations from 500 ms to one day, rounded to whole seconds,
 * and every finished item leaves pendingShows whether it is reported or not.
 */
package video.perfection.com.commonbusiness.helper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import video.perfection.com.commonbusiness.model.RecommendVideoReasonBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.playcorelib.util.Logger;

public class ClientShowHelper {
    protected static final String TAG = "ClientShowHelper";
    public static final String SOURCE_CODE = "5";
    public static int sCurrentMode = -1;
    private String source = "";

    private final static long MIN_SHOW_MS = 500;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    private final static long MAX_SHOW_MS = 24 * 60 * 60 * 1000;

    /**
     * Maps each item currently on screen to the wall-clock time, in ms, at which it was first
     * seen.
     */
    private android.support.v4.util.ArrayMap<KdVideoItem, Long> pendingShows;

    public ClientShowHelper(String source) {
        if (Logger.isEnabled()) Logger.log(TAG, "clientShow", "source = " + source);
        this.source = source;
        pendingShows = new android.support.v4.util.ArrayMap<>();
    }

    public void stopCalculate() {
        android.support.v4.util.ArrayMap<KdVideoItem, Long> pending = pendingShows;
        if (pending.isEmpty()) {
            return;
        }

        // Qualifying durations are gathered first and reported after the loop, so reporting never
        // touches the map being iterated.
        android.support.v4.util.ArrayMap<KdVideoItem, Long> toDeliver = new android.support.v4.util.ArrayMap<>();
        Set<Map.Entry<KdVideoItem, Long>> entries = pending.entrySet();
        Map.Entry<KdVideoItem, Long> entry;
        Iterator<Map.Entry<KdVideoItem, Long>> it = entries.iterator();
        while (it.hasNext()) {
            entry = it.next();
            // 先就简单的相减吧
            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            // Durations outside 500 ms to one day are dropped without a report, though the entry
            // is still removed below.
            if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                long rem = displayTimeMs % 1000;  // 取毫秒余数
                // Worked cases: 1499 ms has remainder 499 and becomes 1 s, 1500 ms has remainder
                // 500 and becomes 2 s, and 700 ms becomes 1 s.
                long time = 0;
                if (rem >= 500) {  // 不足一秒显示时间大于等于500当1s,小于500舍去
                    time = displayTimeMs / 1000 + 1;
                } else {
                    time = displayTimeMs / 1000;
                }
                if (Logger.isEnabled()) Logger.log(TAG, "stopCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = " + rem + " ,time =" + time);
                toDeliver.put(entry.getKey(), time);
            }

            // Every pending entry is removed, so a later startCalculate treats all the given items
            // as new and restarts their timers.
            it.remove();
        }

        deliverCache(toDeliver);
    }

    public void startCalculate(List<KdVideoItem> datas) {
        // A null or empty list returns early without finishing any pending item, unlike a list
        // that shares no items with the pending set.
        if (datas == null || datas.isEmpty()) {
            if (Logger.isEnabled()) Logger.log(TAG, "clientShow", "startCalculateClientShowImpl data is empty");
            return;
        }

        if (Logger.isEnabled()) Logger.log(TAG, "clientShow", "startCalculateClientShowImpl count = " + datas.size());

        android.support.v4.util.ArrayMap<KdVideoItem, Long> pending = pendingShows;
        android.support.v4.util.ArrayMap<KdVideoItem, Long> toDeliver = new android.support.v4.util.ArrayMap<>();

        // 比对pendingShows是否移除了,移除的计算时间并放入cacheClientShow
        // 对比移除时,移除过程中的displayTime
        Map.Entry<KdVideoItem, Long> entry;
        Iterator<Map.Entry<KdVideoItem, Long>> it = pending.entrySet().iterator();
        boolean has = false;
        while (it.hasNext()) {
            entry = it.next();
            has = false;
            for (KdVideoItem data : datas) {
                // Compares by reference, so an equal but distinct item object counts as removed
                // and is finished.
                if (data == entry.getKey()) {
                    has = true;
                    break;
                }
            }

            if (has) {
                // Items still shown keep their original start time.
                continue;
            }

            // data中没有，表示移除了
            // 先就简单的相减吧
            long displayTimeMs = System.currentTimeMillis() - entry.getValue();
            if (displayTimeMs >= MIN_SHOW_MS && displayTimeMs <= MAX_SHOW_MS) {
                long rem = displayTimeMs % 1000;  // 取毫秒余数
                long time = 0;
                if (rem >= 500) {  // 不足一秒显示时间大于等于500当1s,小于500舍去
                    time = displayTimeMs / 1000 + 1;
                } else {
                    time = displayTimeMs / 1000;
                }
                if (Logger.isEnabled()) Logger.log(TAG, "clientShow", "startCalculateClientShowImpl displayTimeMs = " + displayTimeMs + " ,% = " + rem + " ,time =" + time);
                toDeliver.put(entry.getKey(), time);
            } else {
                if (Logger.isEnabled()) Logger.log(TAG, "clientShow", "startCalculateClientShowImpl ignore because time too short");
            }
            // Finished entries leave the map whether or not their duration qualified.
            it.remove();
        }

        // 将新的数据更新到pendingShows中
        for (KdVideoItem data : datas) {
            // Items already pending are not restamped, so their time keeps accumulating across
            // calls.
            if (pendingShows.containsKey(data)) {
                continue;
            }
            pendingShows.put(data, System.currentTimeMillis());
        }

        // Reporting happens after pendingShows is updated, once per finished item.
        deliverCache(toDeliver);
    }

    private void deliverCache(android.support.v4.util.ArrayMap<KdVideoItem, Long> caches) {
        if (caches == null || caches.isEmpty()) {
            if (Logger.isEnabled()) Logger.log(TAG, "clientShow", "cacheClientShowResult no cache");
            return;
        }

        Iterator<Map.Entry<KdVideoItem, Long>> iterator = caches.entrySet().iterator();
        Map.Entry<KdVideoItem, Long> entry;
        KdVideoItem videoItem;
        String videoId = "";
        String contentId = "";
        String impressionId = "";
        long time = 0;
        int picNumber = 0;
        int cardUiType = 0;
        String mediaType = "";
        RecommendVideoReasonBean reason = null;
        boolean stickTop = false;

        while (iterator.hasNext()) {
            entry = iterator.next();
            videoItem = entry.getKey();
            time = entry.getValue();

            if (videoItem != null) {
                reason = videoItem.getReason();
                videoId = videoItem.getVideoId();
                contentId = videoItem.getContentId();
                impressionId = videoItem.getImpressionId();
                mediaType = videoItem.getMediaItemType();
                cardUiType = videoItem.getCardUiType();
                picNumber = videoItem.getFriendsCoverCount();
                // Marks the item as reported through its own setter before the statistics call.
                videoItem.setClientShowDeliver(true);
                stickTop = videoItem.isStickTop;

                if (Logger.isEnabled()) {
                    if (videoItem.getBasic() != null) {
                        Logger.log(TAG, "clientShow", "deliver cacheClientShow title = " + videoItem.getBasic().getTitle());
                    }
                }
            }

            // When the item's reason is null, an empty recommendation type and score are reported.
            String recType = "";
            String recScore = "";
            if (reason != null) {
                recType = reason.getRecType();
                recScore = reason.getRecScore();
            }

            // time is in whole seconds after rounding, not milliseconds.
            StatisticsManager.reportRecommendClientShow(impressionId, videoId, contentId, mediaType, picNumber, cardUiType, source, recType, recScore, time, stickTop, videoItem.belongNavId);
        }
    }
}
