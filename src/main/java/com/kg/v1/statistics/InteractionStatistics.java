/*
 * Holds one shared set of interaction flags and codes for the current playback. The mark and set
 * methods record user actions. toMap turns them into integer entries, which
 * PlayerStatisticsCollector.reportStatistics merges into its play report. reset, called from the
 * collector's resetStatistics, returns every field to its zero state between plays.
 */
package com.kg.v1.statistics;

import java.util.Map;

public class InteractionStatistics {

    private boolean commented = false;  //评论动作

    private boolean viewCommented = false;  //查看评论

    private boolean shared = false;  //是否分享

    /**
     * Three states: setVolume(true) gives 1, setVolume(false) gives 2, and 0 means it has not been
     * set since the last reset.
     */
    private int volume;  //声音

    /**
     * Three states: setFavorited(true) gives 1, setFavorited(false) gives -1, and 0 means it has
     * not been set since the last reset. subscribed follows the same rule.
     */
    private int favorited;

    private int subscribed;  //是否关注

    private int barrage; //视频弹幕开关

    private InteractionStatistics() {
    }

    /**
     * Returns the one instance held by InteractionStatisticsHolder, which is created when that
     * holder class is first loaded.
     */
    public static InteractionStatistics getInstance() {
        if (null == InteractionStatisticsHolder.instance) {
            synchronized (InteractionStatistics.class) {
                if (null == InteractionStatisticsHolder.instance) {
                    InteractionStatisticsHolder.instance = new InteractionStatistics();
                }
            }
        }
        return InteractionStatisticsHolder.instance;
    }

    public void markCommented() {
        commented = true;
    }

    public void markViewCommented() {
        viewCommented = true;
    }

    public void markShared() {
        shared = true;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited ? 1 : -1;
    }

    public void setVolume(boolean volume) {
        this.volume = volume ? 1 : 2;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed ? 1 : -1;
    }

    public void setBarrage(int barrage) {
        this.barrage = barrage;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new android.support.v4.util.ArrayMap<>();
        // The boolean flags go out as 1 or 0, so every value in the map is an Integer.
        map.put("viewCommented", viewCommented ? 1 : 0);  //查看评论
        map.put("share", shared ? 1 : 0);  //是否分享
        map.put("commented", commented ? 1 : 0);  //评论动作
        map.put("subscribed", subscribed);  //是否关注
        map.put("favorited", favorited);
        map.put("volume", volume);  //声音
        map.put("barrage", barrage);
        return map;
    }

    public void reset() {
        commented = false;  //评论动作
        viewCommented = false;  //查看评论
        shared = false;  //是否分享
        volume = 0;  //声音
        favorited = 0;
        subscribed = 0;  //是否关注
        barrage = 0;
    }

    private static class InteractionStatisticsHolder {
        static InteractionStatistics instance = new InteractionStatistics();
    }
}
