/*
 * Manages downloads for one record type, sitting between a task queue, an id-keyed object cache
 * and persistence supplied by the subclass. New records are cached, written through
 * handleTaskCommand and queued only once saved; queue events come back through the
 * TaskStateListener methods, which write the record and notify every registered listener. Three
 * volatile flags steer the flow: loaded marks the first load as finished, enabled blocks single
 * starts and resumes, and autoDownload blocks onRestore. Network and storage changes decide
 * whether paused records resume or stay held.
 */
package com.kg.v1.download;

import android.content.Context;

import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.TaskBean;
import com.kg.v1.download.core.cache.ObjectCache;
import com.kg.v1.download.manager.TaskManager;
import com.kg.v1.download.manager.TaskStateListener;
import com.kg.v1.util.AppPreferences;

import video.yixia.tv.lab.network.NetworkUtils.NetworkState;
import video.yixia.tv.lab.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The DownloadTaskManager of one record type: keeps the records (mObjectCache), queues them in
 * mTaskQueue, persists every change through the subclass, and tells the listeners.
 */
public abstract class BaseDownloader<T extends DownloadObject> implements DownloadTaskManager<T>, TaskStateListener<T> {

    /**
     * Tells handleTaskCommand whether the records are to be inserted, rewritten or removed in
     * storage.
     */
    public enum Command {
        CREATE, UPDATE, DELETE
    }

    /**
     * Receives the result of loadFromPersistence; onEmpty replaces onLoaded when nothing is
     * stored, and both end in onLoadFinished.
     */
    public interface LoadCallback<T> {
        void onLoaded(List<T> tasks);

        void onEmpty();
    }

    /**
     * Called by handleTaskCommand with the records it actually stored; addTasks queues only these.
     */
    public interface SaveCallback<T> {
        void onSaved(List<T> tasks);
    }

    /**
     * Called by deleteLocalFiles once the files are gone; deleteTasks notifies listeners from here
     * when files are deleted.
     */
    public interface DeleteCallback<T> {
        void onDeleted(List<T> tasks);
    }

    protected TaskManager<T> mTaskQueue;
    protected ObjectCache mObjectCache;
    protected Context mContext;
    /**
     * Copy-on-write, so a listener may add or remove listeners while a notification loop is
     * iterating.
     */
    private final List<DownloadListener2<T>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set in onLoadFinished; start loads from persistence only while it is still false.
     */
    private volatile boolean loaded;
    /**
     * While false, startTask, resumeAll and onRestore start nothing; pausing and stopping still
     * work.
     */
    private volatile boolean enabled = true;
    /**
     * Cleared only through setAutoDownload(false); startAll and a switch to Wi-Fi set it again.
     */
    private volatile boolean autoDownload = true;

    protected BaseDownloader(TaskManager<T> taskQueue) {
        mTaskQueue = taskQueue;
        // Registers this manager for queue events, which reach the TaskStateListener methods
        // below.
        mTaskQueue.addListener(this);
    }

    protected abstract void loadFromPersistence(LoadCallback<T> callback);

    protected abstract boolean handleTaskCommand(List<T> tasks, Command cmd, SaveCallback<T> callback);

    protected abstract boolean deleteLocalFiles(List<T> tasks, DeleteCallback<T> callback);

    protected abstract boolean applyTaskUpdate(List<T> tasks, int key, Object value);

    protected abstract boolean resetTasks(List<T> tasks, int key);

    protected abstract void markForDeletion(List<T> tasks);

    /**
     * Removes the records' local files only.
     */
    public abstract void removeTasks(List<T> tasks);

    public abstract void onExit();

    public abstract boolean isAutoStart();

    protected void onStart() {
    }

    /**
     * Lets the records that waited for the network or the storage run again.
     */
    protected void onRestore() {
        // Both flags must be on: after setAutoDownload(false), a restored network or storage
        // leaves paused records paused.
        if (enabled && autoDownload) {
            mTaskQueue.resumeAll();
        }
    }

    protected void onStop() {
        mTaskQueue.pauseAll();
    }

    public void stopAllTasks() {
        mTaskQueue.stopAllTasks();
    }

    public void cancelAll() {
        mTaskQueue.cancelAll();
    }

    // ---------------------------------------------------------------- DownloadTaskManager

    @Override
    public void addListener(DownloadListener2<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(DownloadListener2<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public void start() {
        // Skips the load once onLoadFinished has run; onStart is called either way.
        if (!loaded) {
            loadTasks(true);
        }
        onStart();
    }

    @Override
    public void stop() {
        // Pauses the queue before the subclass's onExit runs.
        onStop();
        onExit();
    }

    @Override
    public void loadTasks(final boolean startAfterLoad) {
        loadFromPersistence(new LoadCallback<T>() {
            @Override
            public void onLoaded(List<T> tasks) {
                List<TaskBean<T>> beans = new ArrayList<>();
                for (T task : tasks) {
                    // A record already cached keeps its in-memory copy; the stored duplicate is
                    // neither cached again nor queued.
                    if (mObjectCache.get(task.getId()) == null) {
                        mObjectCache.put(task);
                        beans.add(new TaskBean<T>(task.getId(), task.getStatus()));
                    }
                }
                // Each bean carries the status the record was stored with.
                mTaskQueue.addTasks(beans);
                onLoadFinished(startAfterLoad);
            }

            @Override
            public void onEmpty() {
                onLoadFinished(startAfterLoad);
            }
        });
    }

    private void onLoadFinished(boolean startAfterLoad) {
        // Set before any listener runs, so a listener that calls start does not load a second
        // time.
        loaded = true;
        List<T> tasks = getTasks();
        // Listeners get the full record list first, and only then onPrepare.
        for (DownloadListener2<T> l : listeners) {
            l.onLoaded(tasks);
        }
        for (DownloadListener2<T> l : listeners) {
            l.onPrepare();
        }
        // Interrupted downloads go on after a restart, except over mobile data in Wi-Fi-only mode
        // (they wait for the Wi-Fi change, as onNetworkStatusChanged does).
        if (startAfterLoad && (NetworkUtils.getNetworkState(mContext) == NetworkState.WIFI
                || !AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi", false))) {
            onRestore();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> getTasks() {
        List<T> tasks = new ArrayList<>();
        // A fresh list on each call, so callers can change it without touching the cache; the
        // order is whatever the cache's values give.
        for (Object o : mObjectCache.values()) {
            tasks.add((T) o);
        }
        return tasks;
    }

    @Override
    public void addTasks(List<T> tasks) {
        // Null, empty or all-duplicate input does nothing and notifies no one.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        final List<T> added = new ArrayList<>();
        for (T task : tasks) {
            // Skips nulls and cached ids, and also repeats within the same list, because the first
            // copy is cached before the second is checked.
            if (task == null || mObjectCache.get(task.getId()) != null) {
                continue;
            }
            mObjectCache.put(task);
            added.add(task);
        }
        if (added.isEmpty()) {
            return;
        }
        // Queued once stored, so a record the database refused never runs.
        handleTaskCommand(added, Command.CREATE, new SaveCallback<T>() {
            @Override
            public void onSaved(List<T> saved) {
                for (T task : saved) {
                    // Only the records handed back as saved are queued and announced.
                    mTaskQueue.addTask(new TaskBean<T>(task.getId(), task.getStatus()));
                }
                for (DownloadListener2<T> l : listeners) {
                    l.onAdded(saved);
                }
            }
        });
    }

    @Override
    public void deleteTasks(List<String> ids, boolean deleteFiles) {
        final List<T> tasks = findTasks(ids);
        if (tasks.isEmpty()) {
            return;
        }
        // The queue is given every requested id, while only records found in the cache go on to
        // storage and listeners.
        mTaskQueue.removeTasksById(ids);
        for (T task : tasks) {
            mObjectCache.remove(task.getId());
        }
        handleTaskCommand(tasks, Command.DELETE, null);
        // With files to delete, listeners hear only when deleteLocalFiles calls back; without,
        // they hear at once.
        if (deleteFiles) {
            deleteLocalFiles(tasks, new DeleteCallback<T>() {
                @Override
                public void onDeleted(List<T> deleted) {
                    notifyDeleted(deleted);
                }
            });
        } else {
            notifyDeleted(tasks);
        }
    }

    private void notifyDeleted(List<T> tasks) {
        for (DownloadListener2<T> l : listeners) {
            l.onDeleted(tasks);
        }
    }

    @Override
    public void clearTasks() {
        // Deletes every cached record and its files in one deleteTasks call; an empty cache
        // returns there without notifying.
        List<String> ids = new ArrayList<>();
        for (T task : getTasks()) {
            ids.add(task.getId());
        }
        deleteTasks(ids, true);
    }

    /**
     * A value applies it to the records (17 percent done, 21 ordering key); no value resets them
     * by the key (16 moves unfinished records to a new folder). The records are written back.
     */
    @Override
    public void updateTasks(List<String> ids, int key, Object value) {
        List<T> tasks = findTasks(ids);
        if (tasks.isEmpty()) {
            return;
        }
        // Whichever branch runs, the records are then written with UPDATE and listeners get
        // onUpdated with the key.
        if (value == null) {
            resetTasks(tasks, key);
        } else {
            applyTaskUpdate(tasks, key, value);
        }
        handleTaskCommand(tasks, Command.UPDATE, null);
        for (DownloadListener2<T> l : listeners) {
            l.onUpdated(tasks, key);
        }
    }

    @Override
    public void setTaskStatus(T task, int status) {
        // The queue changes state first; then the record is written and listeners get onUpdated
        // with the status passed in the key argument.
        mTaskQueue.setTaskState(task, status);
        handleTaskCommand(Collections.singletonList(task), Command.UPDATE, null);
        for (DownloadListener2<T> l : listeners) {
            l.onUpdated(Collections.singletonList(task), status);
        }
    }

    @Override
    public void startTask(String id) {
        // A disabled manager ignores the request, and nothing remembers it for later.
        if (enabled) {
            mTaskQueue.startTask(id);
        }
    }

    @Override
    public void pauseTask(String id, boolean manually) {
        mTaskQueue.pauseTaskById(id, manually);
    }

    @Override
    public void startAll() {
        // Turns auto-download back on and starts the queue; the queue start is not gated by
        // enabled, but the resume in onRestore is.
        autoDownload = true;
        mTaskQueue.startAll();
        onRestore();
    }

    @Override
    public void resumeAll() {
        if (enabled) {
            mTaskQueue.resumeAll();
        }
    }

    @Override
    public void pauseAll() {
        // Listeners hear onPauseAll only after the queue has paused, as in pauseAbnormally.
        mTaskQueue.pauseAll();
        for (DownloadListener2<T> l : listeners) {
            l.onPauseAll();
        }
    }

    @Override
    public void stopAll() {
        mTaskQueue.stopAll();
    }

    @Override
    public void pauseAbnormally(int reason) {
        // Pauses the queued records with the reason code, e.g. 10 from onStorageChanged when its
        // status is 1.
        mTaskQueue.pauseAllQueued(reason);
        for (DownloadListener2<T> l : listeners) {
            l.onPauseAll();
        }
    }

    @Override
    public void setAutoStart(boolean autoStart) {
        // Goes to the queue only; unlike setAutoDownload, it neither changes the autoDownload flag
        // nor calls onRestore.
        mTaskQueue.setAutoStart(autoStart);
    }

    @Override
    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
        // Turning it on resumes at once through onRestore; turning it off pauses nothing already
        // running.
        if (autoDownload) {
            onRestore();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only stored; records already running keep running until paused or stopped.
        this.enabled = enabled;
    }

    @Override
    public boolean isAnyTaskRunning() {
        // Asks for the queue's own running flag, whereas hasRunningTask checks the running count.
        return mTaskQueue.isRunning();
    }

    @Override
    public boolean hasRunningTask() {
        return mTaskQueue.getRunningCount() > 0;
    }

    @Override
    public boolean isRunningQueueEmpty() {
        return mTaskQueue.getRunningCount() == 0;
    }

    @Override
    public boolean isQueueAvailable() {
        return mTaskQueue.hasFreeSlot();
    }

    @Override
    public int getRunningCount() {
        return mTaskQueue.getRunningCount();
    }

    /**
     * No network pauses nothing here (the controllers do); Wi-Fi lets paused records run again;
     * mobile data does too unless downloads are limited to Wi-Fi, which the listeners then handle.
     */
    @Override
    public void onNetworkStatusChanged(int status) {
        // Status 0 means no network, 1 Wi-Fi and any other value mobile data; with status 2, the
        // Wi-Fi-only setting on only sends onNetworkNotWifi, and with it off onRestore runs.
        if (status == 0) {
            for (DownloadListener2<T> l : listeners) {
                l.onNoNetwork();
            }
        } else if (status == 1) {
            for (DownloadListener2<T> l : listeners) {
                l.onNetworkWifi();
            }
            // Wi-Fi lifts the hold a mobile or lost network put on automatic downloads, and the
            // tasks paused for the network (7, 8) resume first.
            setAutoDownload(true);
        } else if (AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi", false)) {
            for (DownloadListener2<T> l : listeners) {
                l.onNetworkNotWifi();
            }
        } else {
            onRestore();
        }
    }

    @Override
    public void onStorageChanged(int status) {
        for (DownloadListener2<T> l : listeners) {
            // Listeners get true for status 1, which also pauses queued records with reason 10;
            // any other status restores.
            l.onSdCardChanged(status == 1);
        }
        if (status == 1) {
            mTaskQueue.pauseAllQueued(10);
        } else {
            onRestore();
        }
    }

    @SuppressWarnings("unchecked")
    private List<T> findTasks(List<String> ids) {
        List<T> tasks = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                // Unknown ids are skipped, so the result can be shorter than ids while keeping
                // their order.
                T task = (T) mObjectCache.get(id);
                if (task != null) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    private void save(T task) {
        // Each queue event rewrites the whole record with UPDATE, including every progress report.
        handleTaskCommand(Collections.singletonList(task), Command.UPDATE, null);
    }

    // ---------------------------------------------------------------- TaskStateListener

    @Override
    public void onTaskStart(T task) {
        save(task);
        for (DownloadListener2<T> l : listeners) {
            l.onStart(task);
        }
    }

    @Override
    public void onTaskPause(T task) {
        save(task);
        for (DownloadListener2<T> l : listeners) {
            l.onPause(task);
        }
    }

    @Override
    public void onTaskProgress(T task, long currentSize) {
        // Writes the record on every progress report before listeners get onDownloading.
        save(task);
        for (DownloadListener2<T> l : listeners) {
            l.onDownloading(task);
        }
    }

    @Override
    public void onStorageFull(T task) {
        // Only notifies listeners; unlike the other task events, the record is not written here.
        for (DownloadListener2<T> l : listeners) {
            l.onSDFull(task);
        }
    }

    @Override
    public void onTaskComplete(T task) {
        save(task);
        for (DownloadListener2<T> l : listeners) {
            l.onComplete(task);
        }
    }

    @Override
    public void onTaskError(T task, String errorCode) {
        save(task);
        for (DownloadListener2<T> l : listeners) {
            l.onError(task);
        }
    }

    @Override
    public void onQueueIdle() {
        for (DownloadListener2<T> l : listeners) {
            l.onQueueIdle();
        }
    }

    @Override
    public void onAllCompleted() {
        for (DownloadListener2<T> l : listeners) {
            l.onAllCompleted();
        }
    }

    @Override
    public void onAllStopped() {
        for (DownloadListener2<T> l : listeners) {
            l.onStopAll();
        }
    }

    @Override
    public void onAllStarted() {
        // The queue reporting that everything started runs onRestore, so with both flags on,
        // resumeAll follows on the queue.
        onRestore();
    }
}
