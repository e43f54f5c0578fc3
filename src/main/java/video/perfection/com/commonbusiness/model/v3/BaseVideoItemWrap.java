/*
 * Lets callers read recommend reasons, a top list and a video list through one shared interface,
 * whichever response wrapper type supplies them.
 */
package video.perfection.com.commonbusiness.model.v3;

import java.util.List;

import video.perfection.com.commonbusiness.model.RecommendVideoReasonBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public interface BaseVideoItemWrap {
    /**
     * 获取相关推荐数据
     */
    List<RecommendVideoReasonBean> getRecommendReasons();
    List<KdVideoItem> getTop();
    List<KdVideoItem> getVideos();
}
