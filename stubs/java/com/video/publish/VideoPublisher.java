package com.video.publish;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.lanvevio.core.publish.DraftCallback;
import com.lanvevio.core.publish.PublishApi;
import com.lanvevio.core.publish.PublishParams;
import com.lanvevio.core.publish.PublishService;
import com.lanvevio.core.publish.UploadCallback;
import com.video.publish.draft.DraftManager;
import com.yixia.upload.UploadListener;
import com.yixia.upload.VSUploadManager;
import com.yixia.upload.entities.VSUploadEntity;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yixia.a.error.CodedException;
import yixia.a.network.NetworkTypes;

/**
 * Stand-in for the maker's publish plugin service (com.video.publish), written from its callers
 * (PublishRouter, YXPublishActivity, UploadProgressPopup, the user's video list): publishing a
 * video uploads the file through the upload SDK with the publish fields and the user set by
 * setupPublish; the caller's UploadCallback hears the status codes and, at the end, success, while
 * the app's UploadListeners hear every upload event. Without a user the callback gets
 * STATUS_PREPARING (the publisher page then asks for login). Drafts are the DraftManager's. There is
 * no background queue of its own, so start/stop/pause/resume/flush/clear/release have nothing to do.
 */
public class VideoPublisher implements PublishApi, PublishService {
    private final VSUploadManager uploads = VSUploadManager.getInstance();
    private final Map<String, UploadCallback> callbacks = new ConcurrentHashMap<>();
    private String userId;
    private String token;

    private final UploadListener callbackForwarder = new UploadListener() {
        @Override
        public void onUploadPending(VSUploadEntity entity) {
        }

        @Override
        public void onUploadStart(VSUploadEntity entity) {
            UploadCallback callback = callbacks.get(entity.getUploadId());
            if (callback != null) {
                callback.onProgress(UploadCallback.UploadStatus.STATUS_UPLOADING);
            }
        }

        @Override
        public void onUploadProgress(VSUploadEntity entity, float progress) {
        }

        @Override
        public void onUploadSuccess(VSUploadEntity entity) {
            UploadCallback callback = callbacks.remove(entity.getUploadId());
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onUploadStop(VSUploadEntity entity) {
            UploadCallback callback = callbacks.remove(entity.getUploadId());
            if (callback != null) {
                callback.onProgress(UploadCallback.UploadStatus.STATUS_PAUSED);
            }
        }

        @Override
        public void onUploadConvertError(VSUploadEntity entity, CodedException e) {
            onUploadError(entity, e);
        }

        @Override
        public void onUploadError(VSUploadEntity entity, CodedException e) {
            UploadCallback callback = callbacks.get(entity.getUploadId());
            if (callback != null) {
                callback.onProgress(UploadCallback.UploadStatus.STATUS_FAILED);
            }
        }

        @Override
        public void onUploadStatusChanged(VSUploadEntity entity) {
        }

        @Override
        public void onUploadListLoaded(List<VSUploadEntity> entities) {
        }

        @Override
        public void onNetworkChanged(NetworkTypes.NetworkType type) {
        }
    };

    @Override
    public void init(Context context) {
        uploads.addUploadListener(callbackForwarder);
    }

    @Override
    public void init2(Context context) {
        init(context);
    }

    @Override
    public void setupPublish(Context context, String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    @Override
    public void publish(PublishParams params, UploadCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onProgress(UploadCallback.UploadStatus.STATUS_PREPARING);
            return;
        }
        String uploadId = TextUtils.isEmpty(params.getTaskId()) ? "publish_" + System.currentTimeMillis() : params.getTaskId();
        VSUploadEntity entity = new VSUploadEntity(uploadId, params.getVideoPath());
        Map<String, String> fields = entity.getParams();
        fields.put("_token", token);
        fields.put("userId", userId);
        put(fields, "title", params.getTitle());
        put(fields, "description", params.getDescription());
        put(fields, "cover", params.getCoverPath() == null ? null : new File(params.getCoverPath()).getName());
        put(fields, "musicId", params.getMusicId());
        put(fields, "topic", params.getTopic());
        put(fields, "location", params.getLocation());
        fields.put("width", String.valueOf(params.getWidth()));
        fields.put("height", String.valueOf(params.getHeight()));
        fields.put("duration", String.valueOf(params.getDuration()));
        fields.put("type", String.valueOf(params.getType()));
        if (callback != null) {
            callbacks.put(uploadId, callback);
        }
        uploads.upload(entity);
    }

    private static void put(Map<String, String> fields, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            fields.put(key, value);
        }
    }

    @Override
    public void publish2(PublishParams params, UploadCallback callback) {
        publish(params, callback);
    }

    @Override
    public void publishVideo(String video, String coverPath, int type, List<String> atUserIds, UploadCallback callback) {
        PublishParams params = new PublishParams();
        params.setVideoPath(video);
        params.setCoverPath(coverPath);
        params.setType(type);
        if (atUserIds != null && !atUserIds.isEmpty()) {
            params.setExtra(TextUtils.join(",", atUserIds));
        }
        publish(params, callback);
    }

    @Override
    public void publishVideoWithCover(String video, String cover, String atName, int type, List<Pair<String, String>> relatedObject, UploadCallback callback) {
        PublishParams params = new PublishParams();
        params.setVideoPath(video);
        params.setCoverPath(cover);
        params.setType(type);
        params.setExtra(atName);
        publish(params, callback);
    }

    @Override
    public void retry(String taskId) {
        VSUploadEntity entity = uploads.getUpload(taskId);
        if (entity != null) {
            uploads.upload(entity);
        }
    }

    @Override
    public void cancelDraft(String taskId) {
        uploads.cancel(taskId);
    }

    @Override
    public void cancelUpload(String taskId) {
        uploads.cancel(taskId);
    }

    @Override
    public void deleteDraft(String taskId) {
        uploads.cancel(taskId);
    }

    @Override
    public void deleteDraft2(String draftId) {
        DraftManager.getInstance().deleteDraft(draftId);
    }

    @Override
    public void saveDraft(String title, String coverPath) {
        DraftManager.getInstance().saveDraft(title, coverPath);
    }

    @Override
    public void addDraftCallback(DraftCallback callback) {
        DraftManager.getInstance().loadDrafts(callback);
    }

    @Override
    public void addUploadListener(UploadListener callback) {
        uploads.addUploadListener(callback);
    }

    @Override
    public void removeUploadListener(UploadListener callback) {
        uploads.removeUploadListener(callback);
    }

    @Override
    public void attachUploadListener(UploadListener listener) {
        uploads.addUploadListener(listener);
    }

    @Override
    public void detachUploadListener(UploadListener listener) {
        uploads.removeUploadListener(listener);
    }

    @Override
    public void startPublish(Activity activity, int type) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void release() {
    }
}
