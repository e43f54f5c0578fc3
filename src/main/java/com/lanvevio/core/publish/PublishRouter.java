/*
 * Gives callers one singleton in front of two publish back-ends. PublishApi methods look up the
 * service registered under Source.PUBLISH on each call and forward to it. PublishService methods
 * forward to a delegate set through setDelegate. When the needed back-end is missing, the call
 * returns without doing anything and no callback fires. createGameApp stands apart and builds a
 * ComponentHost by reflection.
 */
package com.lanvevio.core.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.lanvevio.core.ComponentHost;
import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.Source;
import com.yixia.upload.UploadListener;

import java.util.List;

public class PublishRouter implements PublishService, PublishApi {

    /**
     * Null until setDelegate is called. Only the PublishService methods read it, and a later
     * setDelegate replaces it for all following calls.
     */
    private PublishService delegate;
    private static PublishRouter INSTANCE;

    /**
     * Loads a class by its fixed name and calls its no-argument constructor. Any Throwable is
     * swallowed and null is returned, for example when the class is absent or is not a
     * ComponentHost. Passing null to ComponentRegistry.register does nothing, since register
     * ignores a null host.
     */
    public static ComponentHost createGameApp() {
        try {
            Class<?> component = Class.forName("tv.yixia.bbgame.GameAppLike");
            return (ComponentHost) component.newInstance();
        } catch (Throwable ignore) {
        }
        return null;
    }

    public void setDelegate(PublishService delegate) {
        this.delegate = delegate;
    }

    private PublishRouter() {

    }

    /**
     * True only while a service is registered under Source.PUBLISH; it says nothing about whether
     * a delegate is set.
     */
    public boolean isPublishAvailable() {
        return getPublishApi() != null;
    }

    /**
     * Creates the router lazily and checks the field again inside the class lock, so a thread that
     * waited reuses the instance the first thread made.
     */
    public static PublishRouter getInstance() {
        if (INSTANCE == null) {
            synchronized (PublishRouter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PublishRouter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reads the registry on each call, so registering or unregistering the publish component takes
     * effect on the next call. A service of another type under that name throws ClassCastException
     * here.
     */
    private PublishApi getPublishApi() {
        return ComponentRegistry.getInstance().getService(Source.PUBLISH);
    }

    @Override
    public void init(Context context) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.init(context);
        }
    }

    @Override
    public void removeUploadListener(UploadListener callback) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.removeUploadListener(callback);
        }
    }

    @Override
    public void addUploadListener(UploadListener callback) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.addUploadListener(callback);
        }
    }

    /**
     * With no registered component the request is dropped, and callback receives neither onSuccess
     * nor onProgress.
     */
    @Override
    public void publish(PublishParams publishParams, UploadCallback callback) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.publish(publishParams, callback);
        }
    }

    @Override
    public void publishVideo(String video, String coverPath, int type, List<String> atUserIds, UploadCallback callback) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.publishVideo(video, coverPath, type, atUserIds, callback);
        }
    }

    @Override
    public void publishVideoWithCover(String video, String cover, String atName, int type, List<Pair<String, String>> relatedObject, UploadCallback callback) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.publishVideoWithCover(video, cover, atName, type, relatedObject, callback);
        }
    }

    @Override
    public void cancelDraft(String taskId) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.cancelDraft(taskId);
        }
    }

    @Override
    public void start() {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.start();
        }
    }

    @Override
    public void stop() {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.stop();
        }
    }

    /**
     * deleteDraft goes to the registered component, while deleteDraft2 goes to the delegate.
     */
    @Override
    public void deleteDraft(String taskId) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.deleteDraft(taskId);
        }
    }

    @Override
    public void pause() {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.pause();
        }
    }

    @Override
    public void retry(String taskId) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.retry(taskId);
        }
    }

    @Override
    public void resume() {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.resume();
        }
    }

    @Override
    public void clear() {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.clear();
        }
    }

    @Override
    public void flush() {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.flush();
        }
    }

    @Override
    public void saveDraft(String title, String coverPath) {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.saveDraft(title, coverPath);
        }
    }

    @Override
    public void release() {
        PublishApi publishApi = getPublishApi();
        if (publishApi != null) {
            publishApi.release();
        }
    }

    /**
     * From here on each method forwards to the delegate instead of the registry. These calls work
     * with no publish component registered and do nothing when setDelegate was never called.
     */
    @Override
    public void cancelUpload(String taskId) {
        if (delegate != null) {
            delegate.cancelUpload(taskId);
        }
    }

    @Override
    public void deleteDraft2(String draftId) {
        if (delegate != null) {
            delegate.deleteDraft2(draftId);
        }
    }

    @Override
    public void startPublish(Activity activity, int type) {
        if (delegate != null) {
            delegate.startPublish(activity, type);
        }
    }

    @Override
    public void addDraftCallback(DraftCallback callback) {
        if (delegate != null) {
            delegate.addDraftCallback(callback);
        }
    }

    @Override
    public void attachUploadListener(UploadListener listener) {
        if (delegate != null) {
            delegate.attachUploadListener(listener);
        }
    }

    @Override
    public void detachUploadListener(UploadListener listener) {
        if (delegate != null) {
            delegate.detachUploadListener(listener);
        }
    }

    @Override
    public void setupPublish(Context context, String draftId, String taskId) {
        if (delegate != null) {
            delegate.setupPublish(context, draftId, taskId);
        }
    }

    /**
     * Mirrors publish, but goes through the delegate; with no delegate the callback is never
     * invoked.
     */
    @Override
    public void publish2(PublishParams params, UploadCallback callback) {
        if (delegate != null) {
            delegate.publish2(params, callback);
        }
    }

    /**
     * Reaches only the delegate; the registered component is initialized through init instead.
     */
    @Override
    public void init2(Context context) {
        if (delegate != null) {
            delegate.init2(context);
        }
    }

}
