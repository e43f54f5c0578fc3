/*
 * Manages sticker downloads on a concurrent task queue that runs up to five tasks at once and
 * orders pending tasks so the most recently updated come first. Task records live in the
 * cacheTableSchema database table. loadFromPersistence reads them back and purges those flagged
 * for deletion, and handleTaskCommand turns create, delete and update commands into database
 * operations submitted through the shared DownloadCallback. StickerTaskFactory builds a download
 * task for an id by looking the object up in mObjectCache and choosing a task class by its
 * downloadWay. The constructor registers a preference listener that release removes; while
 * registered, it applies the wifi-only download setting.
 */
package com.kg.v1.download.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kg.v1.download.BaseDownloader;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.TaskCreator;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.StickerObject;
import com.kg.v1.download.bean.TaskBean;
import com.kg.v1.download.core.TaskComparator;
import com.kg.v1.download.core.cache.ObjectCache;
import com.kg.v1.download.manager.ConcurrentTaskManager;
import com.kg.v1.download.core.task.AbstractDownloadTask;
import com.kg.v1.download.database.DatabaseManager;
import com.kg.v1.download.database.DeleteOperation;
import com.kg.v1.download.database.DownloadCallback;
import com.kg.v1.download.database.InsertOperation;
import com.kg.v1.download.database.QueryOperation;
import com.kg.v1.download.database.UpdateOperation;
import com.kg.v1.download.database.operation.Operation;
import com.kg.v1.download.task2.SingleHttpDownloadTask;
import com.kg.v1.download.task2.SingleHttpDownloadTask3;
import com.kg.v1.download.util.DownloadUtils;
import video.yixia.tv.lab.network.NetworkUtils.NetworkState;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.download.util.StringUtils;
import com.kg.v1.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * Binds the generic downloader to StickerObject and listens for changes to the shared app
 * preferences.
 */
public class StickerDownloader extends BaseDownloader<StickerObject> implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "VideoDownloader";
    /**
     * Runs the database operations this class submits and is also handed to every download task
     * the factory creates, so persistence and transfers both go through it.
     */
    private DownloadCallback mTaskManager;

    public StickerDownloader(Context context, DownloadCallback taskManager) {
        super(new ConcurrentTaskManager<StickerObject>());
        // If lhs was updated at or after rhs, the result is -1, so newer tasks sort first; e.g.
        // lastUpdateTime 500 against 300 gives 200 >= 0, hence -1. Both ids must already be in
        // mObjectCache when the queue compares them, because each lookup is cast and its field
        // read directly.
        mTaskQueue.setTaskComparator(new TaskComparator<TaskBean<StickerObject>>() {
            @Override
            public int compare(TaskBean<StickerObject> lhs, TaskBean<StickerObject> rhs, TaskBean<StickerObject> current) {
                return ((StickerObject) mObjectCache.get(lhs.getId())).lastUpdateTime
                        - ((StickerObject) mObjectCache.get(rhs.getId())).lastUpdateTime >= 0L ? -1 : 1;
            }
        });
        // Caps the queue at five simultaneous downloads.
        mTaskQueue.setMaxConcurrent(5);
        mContext = context;
        mTaskManager = taskManager;
        mTaskQueue.setTaskCreator(new StickerTaskFactory());
        // Only release undoes this registration; until it is called, the preferences keep a
        // reference to this downloader.
        AppPreferences.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this);
        // Objects are keyed by their id, the same id the comparator and the task factory use for
        // lookups; a null object yields a null key.
        mObjectCache = new ObjectCache() {

            @Override
            public String getType() {
                return "VIDEO";
            }


            @Override
            public String getKey(Object object) {
                return keyOf((StickerObject) object);
            }

            public String keyOf(StickerObject downObject) {
                String digest = null;
                if (downObject != null) {
                    digest = downObject.getId();
                }
                return digest;
            }


        };

    }

    @Override
    public void onExit() {

        Logger.debug(TAG, "VideoDownloader exit");
        stopAllTasks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After the base start, state 1 is reported to the onStateChanged hook, and onStop reports
        // 2 in the same way.
        onStateChanged(1);
    }

    @Override
    protected void onRestore() {
        super.onRestore();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onStateChanged(2);
    }

    /**
     * Empty hook receiving 1 after start and 2 after stop; overriding it is the way to react to
     * those transitions.
     */
    protected void onStateChanged(int newState) {

    }


    /**
     * Results arrive only through the query operation's callback, as onLoaded or onEmpty, never as
     * a return value.
     */
    @Override
    protected void loadFromPersistence(final BaseDownloader.LoadCallback<StickerObject> callback) {
        //将数据库中的数据取出来
        mTaskManager.submit(new QueryOperation(DatabaseManager.cacheTableSchema, new
                Operation.Callback() {
                    @Override
                    public void onResult(int result, Object object) {
                        // The query result is cast to a list of StickerObject; a null or empty
                        // list leads to onEmpty instead.
                        List<StickerObject> loadData = (ArrayList<StickerObject>) object;
                        if (!StringUtils.isEmpty(loadData)) {
                            ArrayList<StickerObject> toDelData = new ArrayList<StickerObject>();
                            for (StickerObject downObject : loadData) {
                                downObject.message = "";
                                // Re-applies each stored status through setStatus, using the
                                // numeric code this switch pairs with the enum constant; e.g.
                                // PAUSING becomes 5, and both DEFAULT and STARTING become 0.
                                switch (downObject.status) {
                                    case WAITING:
                                        downObject.setStatus(-1);
                                        break;
                                    case PAUSING_NO_NETWORK:
                                        downObject.setStatus(7);
                                        break;

                                    case PAUSING_NO_WIFI:
                                        downObject.setStatus(8);
                                        break;
                                    case PAUSING_SDFULL:
                                        downObject.setStatus(9);
                                        break;
                                    case PAUSING_SDREMOVE:
                                        downObject.setStatus(10);
                                        break;
                                    case PAUSING:
                                        downObject.setStatus(5);
                                        break;
                                    case DEFAULT:
                                    case STARTING:
                                        downObject.setStatus(0);
                                        break;
                                    case DOWNLOADING:
                                        downObject.setStatus(1);
                                        break;
                                    case FINISHED:
                                        downObject.setStatus(2);
                                        break;
                                    case FAILED:
                                        downObject.setStatus(3);
                                        break;

                                }

                                // Records flagged by markForDeletion are set aside for purging
                                // rather than restored.
                                if (downObject.needDel == 1) {
                                    toDelData.add(downObject);
                                }
                            }

                            // removeAll returns true only if at least one flagged record was
                            // removed, and only then are their ids passed to deleteTasks. If every
                            // record was flagged, onLoaded still runs, with an empty list, rather
                            // than onEmpty.
                            if (loadData.removeAll(toDelData)) {//删除需要删除的任务
                                ArrayList<String> delTaskIds = new ArrayList<String>();
                                for (StickerObject object1 : toDelData) {
                                    delTaskIds.add(object1.getId());
                                }
                                deleteTasks(delTaskIds, true);
                                Logger.debug(TAG, "to del needDel=1 record succ！delete task total：" +
                                        toDelData.size());
                            }
                            // With a null callback, flagged records are still purged, but nothing
                            // is reported.
                            if (callback != null) {
                                callback.onLoaded(loadData);
                                Logger.debug(TAG, "loadFromPersistence sticker 加载下载对象的个数：" + loadData.size());
                            }


                        } else if (callback != null) {
                            callback.onEmpty();
                            Logger.debug(TAG, "loadFromPersistence loadData is null");
                        }

                    }
                }));


    }

    /**
     * Returns false and submits nothing for a null or empty list, or for any command other than
     * CREATE, DELETE and UPDATE. A true result means an operation was queued, not that it has
     * finished.
     */
    @Override
    protected boolean handleTaskCommand(final List<StickerObject> tasks, BaseDownloader.Command cmd,
                                        final BaseDownloader.SaveCallback<StickerObject> callback) {
        if (tasks == null || tasks.size() == 0) {
            return false;
        }
        // The operations get a snapshot of the list, so later additions to or removals from the
        // caller's list do not change which records are written; the objects themselves are
        // shared.
        final List<StickerObject> copy = new ArrayList<StickerObject>();
        copy.addAll(tasks);

        switch (cmd) {
            case CREATE:
                mTaskManager.submit(new InsertOperation(DatabaseManager.cacheTableSchema, new Operation.Callback() {
                    @Override
                    public void onResult(int result, Object extras) {
                        // A result of -1 means the insert failed, and onSaved is not called.
                        // Otherwise onSaved receives the caller's original list.
                        if (result != -1) {
                            callback.onSaved(tasks);
                            Logger.debug(TAG, "saveToPersistence>>> success!");
                            if (Logger.isDebug()) {
                                for (DownloadObject object : copy) {
                                    Logger.debug(TAG, "name:" + object.fileName + ";status:" + object.getStatus());
                                }
                            }

                        }
                    }
                }, copy));
                return true;
            case DELETE:
                // Delete and update run without a callback, so their outcome is not reported back.
                mTaskManager.submit(new DeleteOperation(DatabaseManager.cacheTableSchema, copy, null));
                return true;
            case UPDATE:
                mTaskManager.submit(new UpdateOperation(DatabaseManager.cacheTableSchema, copy, null));
                return true;


            default:
                return false;
        }


    }


    /**
     * Always returns true, even when deletion throws. If an exception occurs, it is printed and
     * onDeleted may not be called. The list is copied into a DownloadObject list to match the
     * utility's parameter type.
     */
    @Override
    protected boolean deleteLocalFiles(final List<StickerObject> tasks, final BaseDownloader.DeleteCallback<StickerObject> callback) {
        try {
            List<DownloadObject> list = new ArrayList<DownloadObject>();
            list.addAll(tasks);
            Logger.error("BaseDownloader", "deleteLocalFile   delete now");
            DownloadUtils.deleteLocalFiles(list);
            if (callback != null) {
                callback.onDeleted(tasks);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }


    /**
     * Undoes the constructor's listener registration; call it once the downloader is no longer
     * used.
     */
    @Override
    public void release() {
        AppPreferences.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Deletes only the tasks' local files, with a callback that ignores the result; database rows
     * and queue entries are not touched here.
     */
    @Override
    public void removeTasks(List<StickerObject> tasks) {
        deleteLocalFiles(tasks, new BaseDownloader.DeleteCallback<StickerObject>() {
            @Override
            public void onDeleted(List<StickerObject> data) {
            }
        });

    }

    /**
     * Always returns false. Type 17 treats params as a percentage: totalSize 2000 with 45 gives a
     * completed size of 2000*45/100 = 900. Type 21 stores params as lastUpdateTime, the value the
     * queue comparator sorts on. Other types are ignored.
     */
    @Override
    protected boolean applyTaskUpdate(List<StickerObject> tasks, int paramType, Object params) {
        switch (paramType) {
            case 17:
                for (DownloadObject object : tasks) {
                    object.setCompleteSize(object.totalSize * ((Integer) params) / 100L);
                }
                break;
            case 21:
                for (DownloadObject object : tasks) {
                    object.lastUpdateTime = (Long) params;
                }
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * For type 16, each task whose status is not 2 (the code loadFromPersistence gives FINISHED)
     * gets a save directory derived from its fileKey and a completed size of zero. The result is
     * true only if at least one task was reset.
     */
    @Override
    protected boolean resetTasks(List<StickerObject> tasks, int paramType) {
        boolean requestSave = false;
        switch (paramType) {
            case 16:
                for (DownloadObject object : tasks) {
                    if (object.getStatus() != 2) {
                        requestSave = true;
                        object.saveDir = DownloadUtils.getFriendCacheDir(mContext, object.fileKey);

                        object.setCompleteSize(0L);
                    }
                }
                break;

        }
        return requestSave;
    }

    /**
     * Sets needDel to 1, which makes loadFromPersistence drop and delete the record on a later
     * load, provided the flag has been saved.
     */
    @Override
    protected void markForDeletion(List<StickerObject> tasks) {
        for (DownloadObject object : tasks) {
            object.needDel = 1;
        }
    }


    /**
     * Resolves task ids through mObjectCache, so an id must be cached before the queue asks for
     * its task or bean.
     */
    public class StickerTaskFactory implements TaskCreator<StickerObject> {
        @Override
        public AbstractDownloadTask createTask(String taskID) {
            Logger.debug(TAG, "createDownloadTask taskId:" + taskID);

            DownloadObject mBean = (DownloadObject) mObjectCache.get(taskID);
            AbstractDownloadTask task = null;
            // An uncached id yields null instead of a task.
            if (mBean == null) {
                Logger.debug(TAG, "createDownloadTask mBean is null");
                return null;
            }
            Logger.debug(TAG, "createDownloadTask downloadWay:" + mBean.downloadWay);
            // downloadWay 4 builds a SingleHttpDownloadTask and 1 builds a
            // SingleHttpDownloadTask3; any other value leaves the result null.
            switch (mBean.downloadWay) {
                case 4:
                    task = new SingleHttpDownloadTask(mContext, mBean, mTaskManager);
                    break;
                case 1:
                    task = new SingleHttpDownloadTask3(mContext, mBean, mTaskManager);
                    break;
            }

            return task;
        }

        @Override
        public TaskBean<StickerObject> createTaskBean(String taskID) {
            DownloadObject task = (DownloadObject) mObjectCache.get(taskID);
            if (task == null) {
                Logger.debug(TAG, "createTaskBean  task ==null");
                return null;
            }
            // The bean carries the object's status as it is at the moment of creation.
            return new TaskBean<StickerObject>(taskID, task.getStatus());
        }

    }

    /**
     * Only the wifi-only download key is handled. With no network, or on wifi, nothing changes. On
     * any other network, auto-start is set to the opposite of the setting, and if the setting is
     * on, the queue is paused with reason 8, the code loadFromPersistence pairs with
     * PAUSING_NO_WIFI.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, "setting_only_download_in_wifi")) {
            boolean download_wifi = AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi",
                    false);

            NetworkState networkType = NetworkUtils.getNetworkState(DownloadManager2.getInstance().getContext());
            if (NetworkState.OFF == networkType) {
                return;
            }
            if (NetworkState.WIFI != networkType) {
                // isMobile always ends up as !download_wifi; e.g. with the setting on, auto-start
                // becomes false.
                boolean isMobile = true;
                if (download_wifi) {
                    isMobile = !download_wifi;
                } else {
                    isMobile = true;
                }
                setAutoStart(isMobile);
                if (download_wifi) {
                    pauseAbnormally(8);
                }


            }
        }
    }

    /**
     * Reports the queue's auto-start flag, the one onSharedPreferenceChanged changes.
     */
    @Override
    public boolean isAutoStart() {
        return mTaskQueue.isAutoStart();
    }
}
