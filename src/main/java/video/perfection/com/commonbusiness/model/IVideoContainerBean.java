/*
 * Common accessor for beans that carry one video item.
 */
package video.perfection.com.commonbusiness.model;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public interface IVideoContainerBean {
    KdVideoItem getVideo();
}
