/*
 * Classifies card items by the integer code their getPosition returns, grouping codes into follow,
 * live and special sets, and searches an adapter's items for follow codes.
 */
package video.perfection.com.playermodule.player;

import java.util.List;

import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.PlayerCardAdapter;

public class PlayerCardTypes {
    /**
     * Returns the index of the first item with a follow code, or -1 when none matches or the
     * adapter is null; items with codes 1, 7, 2 give index 1.
     */
    public static int findFollowCardIndex(PlayerCardAdapter adapter) {
        if (adapter != null) {
            List<CardDataItemForPlayer> adapterItems = adapter.getItems();
            int itemCount = adapterItems.size();
            int dataFragmentCurrentFollowIndex = -1;
            for (int i = 0; i < itemCount; i++) {
                CardDataItemForPlayer item = adapterItems.get(i);
                if (isFollowType(item.getPosition())) {
                    dataFragmentCurrentFollowIndex = i;
                    break;
                }
            }
            return dataFragmentCurrentFollowIndex;
        }
        return -1;
    }

    /**
     * Every live code also counts as special, so a change to isLiveType changes this result too.
     */
    public static boolean isSpecialType(int position) {
        return position == 1
                || position == 20
                || position == 21
                || position == 22
                || position == 23
                || isLiveType(position);
    }

    /**
     * Returns true for a null adapter, a null or empty item list, or a list without any follow
     * code, and false as soon as one follow code is found.
     */
    public static boolean hasNoFollowCard(PlayerCardAdapter adapter) {
        if (adapter != null) {
            List<CardDataItemForPlayer> items = adapter.getItems();
            if (items != null && !items.isEmpty()) {
                for (CardDataItemForPlayer item : items) {
                    if (isFollowType(item.getPosition())) {
                        return false;
                    }
                }
                return true;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public static boolean isFollowType(int position) {
        return position == 2
                || position == 14
                || position == 7
                || position == 8
                || position == 5;
    }

    public static boolean isLiveType(int cardPosition) {
        return cardPosition == 24
                || cardPosition == 28
                || cardPosition == 27
                || cardPosition == 25
                || cardPosition == 26;
    }

}
