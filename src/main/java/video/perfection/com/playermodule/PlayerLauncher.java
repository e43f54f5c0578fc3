/*
 * Opens the player activity for a video in one of two ways. launchPlayer sends a VideoInfo under
 * EXTRA_DATA with the default transitions. launchPlayerWithAnimation sends a KdVideoItem under
 * "params_mediaitem" and can add the screen bounds of a source view. It also sends a cached
 * "details" statistics event built from the item, then starts the activity with the window
 * animation turned off.
 */
package video.perfection.com.playermodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.daldevik.simpleplayer.FriendsPlayerActivitySimple;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.statistics.PlayerStatisticsCollector;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;

public class PlayerLauncher {
    public static final String EXTRA_DATA = "_data";

    public static void launchPlayer(Activity activity, VideoInfo info) {
        Intent intent = new Intent(activity, FriendsPlayerActivitySimple.class);
        intent.putExtra(EXTRA_DATA, info);
        activity.startActivity(intent);
    }

    public static void launchPlayerWithAnimation(@NonNull final Activity activity,
            @NonNull final KdVideoItem videoItem, @Nullable View view, @Nullable Bundle extras) {
        // The annotations are not enforced at run time, so a null activity or item returns here,
        // before any statistics are sent or any screen opens.
        if (activity == null || videoItem == null) {
            return;
        }
        Intent intent = new Intent();
        // Records where the view sits in screen coordinates for the entry animation: a 300x200
        // view at (120, 640) gives locationX 120, locationY 640, width 300 and height 200.
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Bundle bundle = new Bundle();
            bundle.putBoolean("withAnimation", true);
            bundle.putInt("locationX", location[0]);
            bundle.putInt("locationY", location[1]);
            bundle.putInt("width", view.getWidth());
            bundle.putInt("height", view.getHeight());
            intent.putExtras(bundle);
        }

        // statistics
        new StatisticBuilder()
                .addParam("time", com.android.common.util.Clock.now())
                .addParam("video_id", videoItem.getVideoId())
                .addParam("mediaType", videoItem.getMediaType())
                .addParam("video_url",
                        videoItem.getBbVideoPlayUrl() == null ? "" : videoItem.getBbVideoPlayUrl().getUrl())
                .addParam("source", videoItem.getStatisticFromSource())
                .addParam("video_duration",
                        videoItem.getBasic() != null ? videoItem.getBasic().getDuration() : "0")
                .addParam("type", videoItem.getMediaType())
                .addVideoItem(videoItem)
                .addParam("decoder", PlayerStatisticsCollector.getInstance().getDecoder())
                .addParam("navId", PopularConfig.getInstance().position)
                .setEventName("details")
                .sendCache();

        intent.setClass(activity, FriendsPlayerActivitySimple.class);
        intent.putExtra("params_mediaitem", videoItem);
        // These extras are added last, so any key here that matches an earlier one, such as
        // "width" or "params_mediaitem", replaces that value.
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        // Passing zero for both animation resources means no system window animation plays when
        // the activity opens.
        activity.overridePendingTransition(0, 0);
    }
}
