/*
 * Declares the publish operations a delegate serves for PublishRouter: setting up and starting a
 * publish from an Activity, cancelling uploads, deleting drafts, and adding draft callbacks and
 * upload listeners.
 */
package com.lanvevio.core.publish;

import android.app.Activity;
import android.content.Context;

import com.yixia.upload.UploadListener;

/**
 * 发布条目
 *
 */
public interface PublishService {
    void init2(Context context);
    void setupPublish(Context context, String draftId, String taskId);

    void startPublish(Activity activity, int type);

    void cancelUpload(String taskId);

    void deleteDraft2(String draftId);

    void addDraftCallback(DraftCallback callback);

    void attachUploadListener(UploadListener listener);

    void detachUploadListener(UploadListener listener);

    void publish2(PublishParams params, UploadCallback callback);
}
