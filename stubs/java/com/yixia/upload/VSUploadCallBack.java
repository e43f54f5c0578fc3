package com.yixia.upload;

import com.yixia.upload.entities.VSUploadEntity;

import java.util.List;

import yixia.a.error.CodedException;

/**
 * Stand-in for the upload SDK's VSUploadCallBack, written from the app's callers: the same upload
 * events under the names the main screen implements. It is an UploadListener, so it is added like
 * one; each UploadListener event is passed on to the matching callback here.
 */
public interface VSUploadCallBack extends UploadListener {

    void onAdd(VSUploadEntity entity);

    void onUploadStarted(VSUploadEntity entity);

    void onUploadPaused(VSUploadEntity entity);

    void onCanceled(VSUploadEntity entity);

    void onSuccess(VSUploadEntity entity);

    void onProgress(VSUploadEntity entity, float progress);

    void onFailed(VSUploadEntity entity, CodedException error);

    void onError(VSUploadEntity entity, CodedException error);

    void onResumed(List<VSUploadEntity> resumedEntities);

    @Override
    default void onUploadPending(VSUploadEntity entity) {
        onAdd(entity);
    }

    @Override
    default void onUploadStart(VSUploadEntity entity) {
        onUploadStarted(entity);
    }

    @Override
    default void onUploadProgress(VSUploadEntity entity, float progress) {
        onProgress(entity, progress);
    }

    @Override
    default void onUploadSuccess(VSUploadEntity entity) {
        onSuccess(entity);
    }

    @Override
    default void onUploadStop(VSUploadEntity entity) {
        onCanceled(entity);
    }

    @Override
    default void onUploadConvertError(VSUploadEntity entity, CodedException e) {
        onFailed(entity, e);
    }

    @Override
    default void onUploadError(VSUploadEntity entity, CodedException e) {
        onError(entity, e);
    }

    @Override
    default void onUploadStatusChanged(VSUploadEntity entity) {
    }

    @Override
    default void onUploadListLoaded(List<VSUploadEntity> entities) {
        onResumed(entities);
    }
}
