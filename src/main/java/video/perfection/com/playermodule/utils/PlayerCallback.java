/*
 * Operations the player module asks another module to perform: attach to an activity, show video
 * detail, and start an upload.
 */
package video.perfection.com.playermodule.utils;

import android.app.Activity;
import android.content.Context;

import video.perfection.com.playermodule.model.VideoDetail;

public interface PlayerCallback {
    void attach(Activity activity);
    void show(Context context, VideoDetail videoDetail);
    void startUpload();
}
