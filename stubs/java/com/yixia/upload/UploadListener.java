package com.yixia.upload;

import com.yixia.upload.entities.VSUploadEntity;

import java.util.List;

import yixia.a.error.CodedException;
import yixia.a.network.NetworkTypes;

/**
 * Stand-in for the upload SDK's UploadListener, written from the app's callers: the events of the
 * uploads VSUploadManager runs, delivered on the main thread. Progress is 0..100.
 */
public interface UploadListener {

    /** Added to the queue, not started yet. */
    void onUploadPending(VSUploadEntity entity);

    void onUploadStart(VSUploadEntity entity);

    void onUploadProgress(VSUploadEntity entity, float progress);

    void onUploadSuccess(VSUploadEntity entity);

    /** Cancelled before it finished. */
    void onUploadStop(VSUploadEntity entity);

    /** The file could not be prepared (missing or unreadable); nothing was sent. */
    void onUploadConvertError(VSUploadEntity entity, CodedException e);

    /** Sending failed or the server refused the file. */
    void onUploadError(VSUploadEntity entity, CodedException e);

    void onUploadStatusChanged(VSUploadEntity entity);

    /** The uploads known when the listener was added. */
    void onUploadListLoaded(List<VSUploadEntity> entities);

    void onNetworkChanged(NetworkTypes.NetworkType type);
}
