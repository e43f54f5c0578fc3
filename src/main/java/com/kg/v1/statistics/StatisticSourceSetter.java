/*
 * Writes one statistics source value onto the video behind each player card, for a whole list or
 * for a single card or video. Null or empty input, and cards without an effective video, are
 * skipped without error.
 */
package com.kg.v1.statistics;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class StatisticSourceSetter {

    /**
     * Each card is passed to the single-card overload, which skips nulls one by one.
     */
    public static void setStatisticSourceForAll(List<CardDataItemForPlayer> data, int statisticSource) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (CardDataItemForPlayer cardDataItemForPlayer : data) {
            setStatisticSource(cardDataItemForPlayer, statisticSource);
        }
    }

    /**
     * getEffectiveVideo is called twice, once to check for null and once to pass the video on.
     */
    public static void setStatisticSource(CardDataItemForPlayer data, int statisticSource) {
        if (data == null || data.getEffectiveVideo() == null) {
            return;
        }
        setStatisticSource(data.getEffectiveVideo(), statisticSource);
    }

    /**
     * The value is later read back by the reading statistics through getStatisticFromSource.
     */
    public static void setStatisticSource(KdVideoItem video, int statisticSource) {
        if (video == null) {
            return;
        }
        video.setStatisticFromSource(statisticSource);
    }
}
