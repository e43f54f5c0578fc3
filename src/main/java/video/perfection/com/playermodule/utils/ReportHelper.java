/*
 * Opens page 6 through CommonRouter, passing a bundle with the report page type, the video id, the
 * content id and the video report item array.
 */
package video.perfection.com.playermodule.utils;

import android.content.Context;
import android.os.Bundle;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class ReportHelper {
    public static void reportVideo(Context context, KdVideoItem item) {
        // A null item opens nothing.
        if (item != null) {
            Bundle params = new Bundle();
            params.putInt("report_page_type", 1);
            params.putString("report_id", item.getVideoId());
            params.putString("content_id", item.getContentId());
            params.putInt("repoet_item_array_id", R.array.pv_report_video_items);
            // These bundle keys must match the ones the report page reads.
            CommonRouter.getInstance().openPage(context, 6, params);
        }
    }

    public static void reportPlayer(Context context, CardDataItemForPlayer player) {
        // Reports the card's video with the same bundle as reportVideo. If the card has no video,
        // nothing opens.
        KdVideoItem item = player.getVideo();
        if (item != null) {
            Bundle params = new Bundle();
            params.putInt("report_page_type", 1);
            params.putString("report_id", item.getVideoId());
            params.putString("content_id", item.getContentId());
            params.putInt("repoet_item_array_id", R.array.pv_report_video_items);
            CommonRouter.getInstance().openPage(context, 6, params);
        }
    }
}
