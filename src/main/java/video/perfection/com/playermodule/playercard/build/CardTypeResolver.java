/*
 * Maps a video item and the source page it appears on to a card layout type number.
 * resolveCardType sends deleted or region-limited items to type 31 first, then branches on media
 * type. It delegates to resolveUiCardType for media type 5 and to resolveFriendsCardType for media
 * type 3. isPlayable, isDetailSource and isFeedSource are the shared tests the branches rely on.
 */
package video.perfection.com.playermodule.playercard.build;

import com.kg.v1.text.TitleUtils;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class CardTypeResolver {

    public static final int UNKNOWN_TYPE = -1;

    public static int resolveCardType(int source, KdVideoItem item) {
        if (null == item) {
            return UNKNOWN_TYPE;
        }
        if (item.getBasic() != null && (item.getBasic().isDeleted() || item.getBasic().isRegionLimit())) {
            return 31;
        }
        // Media types other than 1, 3, 4 and 5 stay UNKNOWN_TYPE.
        int layoutId = UNKNOWN_TYPE;
        switch (item.getMediaType()) {
            case 4:
                layoutId = 20;
                break;
            case 5:
                layoutId = resolveUiCardType(source, item);
                // On a detail source, every result except 24 becomes 25. For example, cardUiType 2
                // with a playable item on source 30 gives 27, which then becomes 25.
                if (isDetailSource(source) && layoutId != 24) {
                    layoutId = 25;
                }
                break;
            case 1:
                // Type 25 survives only for cardUiType 1 or a detail source; otherwise the result
                // is 1. For example, source 10 with cardUiType 2 gives 1 whether or not the region
                // is news.
                layoutId = RegionConfig.getInstance().isNews() ? 25 : 1;
                layoutId = (item.getCardUiType() == 1 || isDetailSource(source)) ? layoutId : 1;
                break;
            case 3:
                layoutId = resolveFriendsCardType(item);
                break;
            default:
                break;
        }
        return layoutId;
    }

    /**
     * Chosen by cover count: 0 or fewer gives 20 and 1 gives 21. A count of 2 or 4 gives 22 unless
     * the item comes from a friends source; 3 or more than 4 gives 23.
     */
    private static int resolveFriendsCardType(KdVideoItem videoItemBean) {

        int covers = videoItemBean.getFriendsCoverCount();
        if (covers > 1) {
            if(TitleUtils.isFromFriendsSource(videoItemBean)) {
                return 23;
            } else if (covers == 2 || covers == 4) {
                return 22;
            }else{
                return 23;
            }
        } else if (covers == 1) {
            return 21;
        } else {
            return 20;
        }
    }

    private static int resolveUiCardType(int source, KdVideoItem videoItemBean) {
        // This default also covers any cardUiType not matched below. On feed sources, types 2 and
        // 4 fall back to it: source 9 with type 4 and a playable item gives 25.
        int layoutId = resolveDefaultCardType(source, videoItemBean);
        switch (videoItemBean.getCardUiType()) {
            case 1:
                layoutId = resolveDefaultCardType(source, videoItemBean);
                break;
            case 2:
                if (isFeedSource(source)) {
                    layoutId = resolveDefaultCardType(source, videoItemBean);
                    break;
                }
                layoutId = 24;
                if(isPlayable(videoItemBean)) {
                    layoutId = 27;
                }
                break;
            case 3:
                layoutId = 24;
                break;
            case 4:
                layoutId = 24;
                if (isFeedSource(source)) {
                    layoutId = resolveDefaultCardType(source, videoItemBean);
                    break;
                }
                if (isPlayable(videoItemBean)) {
                    layoutId = 28;
                }
                break;
            default:
                break;
        }
        return layoutId;
    }

    private static int resolveDefaultCardType(int source, KdVideoItem videoItemBean) {
        int resId;
        if (!isPlayable(videoItemBean)) {
            resId = 24;
        } else {
            resId = 25;
        }
        return resId;
    }

    private static boolean isPlayable(KdVideoItem videoItemBean) {
        // Needs a non-empty logo and a basic record that is neither region-limited nor deleted;
        // getBasic must not be null here.
        return !ClipboardUtils.isEmpty(videoItemBean.getLogo()) && !videoItemBean.getBasic().isRegionLimit() && !videoItemBean.getBasic().isDeleted();
    }


    private static boolean isDetailSource(int source) {
        return source == 30 ||
                source == 41 ||
                source == 40 ||
                source == 43;
    }

    private static boolean isFeedSource(int source) {
        return source == 11 ||
                source == 10 ||
                source == 1000 ||
                source == 9;
    }
}
