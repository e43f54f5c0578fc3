/*
 * Declares the publish component's service. It publishes from PublishParams, or from video and
 * cover paths with an UploadCallback. It also manages drafts by task ID, controls uploads with
 * start, stop, pause, resume, flush and clear, and takes upload listeners.
 */
package com.lanvevio.core.publish;

import android.content.Context;
import android.util.Pair;

import com.lanvevio.core.Component;
import com.yixia.upload.UploadListener;

import java.util.List;

public interface PublishApi extends Component {

    void init(Context context);

    void publish(PublishParams params, UploadCallback callback);
    void release();

    void publishVideo(String video, String coverPath, int type, List<String> atUserIds, UploadCallback callback);

    void publishVideoWithCover(String video, String cover, String atName, int type, List<Pair<String, String>> relatedObject, UploadCallback callback);

    void cancelDraft(String taskId);

    void start();

    void stop();

    void pause();

    void resume();

    void flush();

    void clear();

    void deleteDraft(String taskId);

    void retry(String taskId);

    void removeUploadListener(UploadListener callback);

    void saveDraft(String title, String coverPath);

    void addUploadListener(UploadListener callback);
}
