/*
 * Turns a list of player cards into new cards that hold each item's effective video, with its add
 * time rewritten as relative-time text.
 */
package video.perfection.com.playermodule.utils;

import java.util.ArrayList;
import java.util.List;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class VideoListUtils {

    public static List<CardDataItemForPlayer> buildItems(List<CardDataItemForPlayer> items, int position) {
        // Returns null, not an empty list, when the input is null or empty.
        if (items != null && !items.isEmpty()) {
            List<CardDataItemForPlayer> result = new ArrayList<>(items.size());
            int playingIndex = 0;
            for (CardDataItemForPlayer item : items) {
                CardDataItemForPlayer playerItem = new CardDataItemForPlayer(1);
                // The index counts every input item, including ones skipped below, so it matches
                // the item's position in the input.
                playerItem.setSelectedIndex(playingIndex++);
                playerItem.setPageDef(position);
                // Changes the source video in place, before the null check.
                formatAddTime(item.getEffectiveVideo());
                playerItem.setVideo(item.getEffectiveVideo());
                // remove invalid item
                if (playerItem.getEffectiveVideo() == null || playerItem.getEffectiveVideo() == null) {
                    continue;
                }
                result.add(playerItem);
            }
            return result;
        }
        return null;
    }

    private static void formatAddTime(KdVideoItem item) {
        try {
            // An add time of "1500000000" seconds becomes 1500000000000 ms before it is formatted.
            long actionTime = Long.parseLong(item.getBasic().getAddTime()) * 1000;
            // Parse or null failures are ignored and leave the add time as it was. A second pass
            // fails to parse and keeps the already formatted text.
            item.getBasic().setAddTime(CommonTextUtils.formatRelativeTime(AppContext.getContext(), actionTime));
        } catch (Exception ex) {
        }
    }
}
