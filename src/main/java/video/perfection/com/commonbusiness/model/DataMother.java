/*
 * Stamps absolute expiry times onto the play URLs of a list of video items, changing the items in
 * place. Both methods run the same loop: they read the clock once, then for each non-null item
 * with a play URL and a positive timeout, they store timeout plus now as its valid time. A null or
 * empty list returns at once.
 */
package video.perfection.com.commonbusiness.model;

import com.android.common.util.Clock;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class DataMother {

    public static void modifyPlayUrlTimeoutForVideo(List<KdVideoItem> videoItemList) {
        if (videoItemList == null || videoItemList.isEmpty()) {
            return;
        }

        // Read once, so every item in one call shares the same base time.
        long now = Clock.now();
        for (KdVideoItem item : videoItemList) {
            if (item == null || item.getPlayurl() == null) {
                continue;
            }

            BbVideoPlayUrl playUrl = item.getPlayurl();
            // Example: now 1,000 and timeout 300 give a valid time of 1,300; a timeout of 0 or
            // below leaves the existing valid time untouched.
            if (playUrl.getTimeout() > 0) {
                playUrl.setValidTime(playUrl.getTimeout() + now);
            }
        }
    }

    public static void modifyPlayUrlTimeout(List<KdVideoItem> kdVideoItem){
	if (kdVideoItem == null || kdVideoItem.isEmpty()) {
            return;
        }

        long now = Clock.now();
        for (KdVideoItem item : kdVideoItem) {
            if (item == null || item.getPlayurl() == null) {
                continue;
            }

            BbVideoPlayUrl playUrl = item.getPlayurl();
            if (playUrl.getTimeout() > 0) {
                playUrl.setValidTime(playUrl.getTimeout() + now);
            }
        }

    }
}
