/*
 * Turns a fetched video page into the list of card items the player feed shows. buildCardList
 * first indexes the recommend reasons by video id. It then appends the top videos, only when
 * includeTop is set, followed by the regular videos, both through fillCards. fillCards resolves
 * each item's card type, attaches its stored page-view record and formats its add time. Every item
 * copies PopularConfig's tag as its track id, and the tag is cleared after a build for source 18.
 */
package video.perfection.com.playermodule.playercard.build;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.model.DataMother;
import video.perfection.com.commonbusiness.model.RecommendVideoReasonBean;
import video.perfection.com.commonbusiness.model.db.PageViewInfo;
import video.perfection.com.commonbusiness.model.db.PageViewInfo_Table;
import video.perfection.com.commonbusiness.model.v3.BaseVideoItemWrap;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class CardListBuilder extends CardTypeResolver{

    /**
     * return card list from source
     */
    public static List<CardDataItemForPlayer> buildCardList(@NonNull BaseVideoItemWrap videos, int source) {
        // Uses an empty channel id and leaves out the top list.
        return buildCardList(videos, source, "", false);
    }

    /**
     * @param includeTop 是否需要处理top列表
     */
    public static List<CardDataItemForPlayer> buildCardList(@NonNull BaseVideoItemWrap videos, int source, String channelId, boolean includeTop) {
        // A null wrapper yields null rather than an empty list, so callers must handle both.
        if(null == videos) {
            return null;
        }
        List<CardDataItemForPlayer> tmp = new ArrayList<>();
        long timeNow = System.currentTimeMillis();
        Map<String, RecommendVideoReasonBean> reasonMap = null;
        if(null != videos.getRecommendReasons()) {
            List<RecommendVideoReasonBean> reasonList = videos.getRecommendReasons();
            // Reasons are keyed by video id, so a later reason for the same id replaces an earlier
            // one.
            reasonMap = new HashMap<>(reasonList.size());
            reasonMap.clear();
            for (RecommendVideoReasonBean bean : reasonList) {
                reasonMap.put(bean.getVideoId(), bean);
            }
        }
        if(null != videos.getTop() && includeTop) {
            // Top items get no reason map, are marked stick-top and selected, and come before the
            // regular videos.
            fillCards(source, channelId, tmp, null, timeNow, videos.getTop(), true);
        }
        if (null != videos.getVideos()) {
            fillCards(source, channelId, tmp, reasonMap, timeNow, videos.getVideos(), false);
        }
        // Runs after both lists are filled, so this build's items have already copied the tag into
        // _trackId.
        if(source == 18) {
            PopularConfig.getInstance().tag = null;
        }
        return tmp;
    }

    private static void fillCards(int source, String channelId, List<CardDataItemForPlayer> tmp, Map<String, RecommendVideoReasonBean> reasonMap, long timeNow, List<KdVideoItem> topList, boolean stickTop) {
        if (null != topList) {
            DataMother.modifyPlayUrlTimeout(topList);
        }
        // position restarts at 0 in each call, so the top list and the regular list are indexed
        // separately.
        final int size = topList.size();
        int resId;
        // position among the cards actually added, skipped items are not counted
        int position = 0;
        for (int i = 0; i < size; i++) {
            KdVideoItem item = topList.get(i);
            if (item.isUnSupportType()) {
                continue;
            }
            item.setChannelId(channelId);
            item.isStickTop = stickTop;
            item._trackId = PopularConfig.getInstance().tag;
            resId = resolveCardType(source, item);
            CardDataItemForPlayer cardDataItem = new CardDataItemForPlayer(resId);
            cardDataItem.setPageDef(source);
            cardDataItem.setSelected(stickTop);
            // One database lookup per card, by video id. querySingle gives null when no row
            // matches, and that null is stored as is.
            PageViewInfo pageViewInfo = SQLite.select()
                    .from(PageViewInfo.class)
                    .where(PageViewInfo_Table.pid.eq(item.getVideoId())).querySingle();
            cardDataItem.setPageViewInfo(pageViewInfo);
            item.setStatisticFromSource(source);
            try {

                // The add time is in seconds: "120" becomes 120000 ms before it is formatted
                // relative to timeNow. If the value fails to parse, the raw value stays in place.
                long addTime = Long.parseLong(item.getBasic().getAddTime()) * 1000;
                String relativeTime = CommonTextUtils.formatRelativeTimeBetween(AppContext.getContext(), timeNow, addTime);
                item.getBasic().setAddTime(relativeTime);
            } catch (Exception e) {
            }
            cardDataItem.setVideo(item);
            cardDataItem.setSelectedIndex(position);


            // Only items whose video id has an entry in the map get a reason attached.
            if (null != reasonMap && !reasonMap.isEmpty() && reasonMap.containsKey(item.getVideoId())) {
                cardDataItem.getEffectiveVideo().setReason(reasonMap.get(item.getVideoId()));
            }
            tmp.add(cardDataItem);
            position++;
        }
    }
}
