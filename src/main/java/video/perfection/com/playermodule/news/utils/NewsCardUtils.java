package video.perfection.com.playermodule.news.utils;

import android.util.DisplayMetrics;

import com.kg.v1.text.TitleUtils;
import com.kg.v1.util.AppContext;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * Rules the news and friend cards share: which list sources allow delete or dislike, which ui
 * types are news layouts, and the size of the right-hand cover.
 */
public class NewsCardUtils {

    /**
     * Only the user's own lists (sources 9 and 11) delete items.
     */
    public static boolean isDeletable(KdVideoItem item) {
        return item != null && (item.getStatisticFromSource() == 11 || item.getStatisticFromSource() == 9);
    }

    /**
     * Someone else's item in the recommend feed, an own-list item, or a limited item in source 10.
     */
    public static boolean canDislike(KdVideoItem item) {
        if (item == null) {
            return false;
        }
        int from = item.getStatisticFromSource();
        return (!TitleUtils.isSelf(item) && from == 18)
                || from == 11
                || (from == 10 && item.getBasic() != null && item.getBasic().isLimited());
    }

    public static boolean isNewsUiType(int uiType) {
        return uiType == 29 || uiType == 40 || uiType == 41;
    }

    /**
     * Width and height of the right cover: a third of the screen width, at 4:3.
     */
    public static int[] getCoverSize() {
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels) / 3;
        return new int[]{width, width * 3 / 4};
    }
}
