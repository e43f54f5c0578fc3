/*
 * Manages video downloads on a concurrent task queue that runs pending tasks in ascending seq
 * order. Task records are stored through DatabaseManager.recordOperator. loadFromPersistence
 * restores them and purges those flagged for deletion, and handleTaskCommand turns create, delete
 * and update commands into database operations submitted through the shared DownloadCallback.
 * VideoTaskFactory builds a download task for an id by looking the object up in mObjectCache and
 * choosing a task class by its downloadWay. Most logging runs only when DownloadManager2.debug is
 * set, and the constructor registers a preference listener that release removes.
 */
package com.kg.v1.download.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kg.v1.download.BaseDownloader;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.TaskCreator;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.TaskBean;
import com.kg.v1.download.bean.VideoDownObject;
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
import com.kg.v1.download.task2.SingleHttpDownloadTask2;
import com.kg.v1.download.util.DownloadUtils;
import video.yixia.tv.lab.network.NetworkUtils.NetworkState;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.download.util.StringUtils;
import com.kg.v1.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * 视频下载
 */
public class VideoDownloader2 extends BaseDownloader<VideoDownObject> implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Used as the log tag for every message in this class.
     */
    private static final String TAG = "VideoDownloader";
    /**
     * Runs the database operations this class submits and is also passed to each download task the
     * factory creates.
     */
    private DownloadCallback  mTaskManager;

    public VideoDownloader2(Context context, DownloadCallback taskManager) {
        super(new ConcurrentTaskManager<VideoDownObject>());
        // If lhs.seq is at least rhs.seq, the result is 1, so lower seq runs first; e.g. seq 3
        // against 7 gives -4, hence -1, and 3 goes ahead. Both ids must already be cached, because
        // each lookup is cast and its field read directly.
        mTaskQueue.setTaskComparator(new TaskComparator<TaskBean<VideoDownObject>>() {
            @Override
            public int compare(TaskBean<VideoDownObject> lhs, TaskBean<VideoDownObject> rhs, TaskBean<VideoDownObject> current) {
                return ((VideoDownObject) mObjectCache.get(lhs.getId())).seq
                        - ((VideoDownObject) mObjectCache.get(rhs.getId())).seq >= 0L ? 1 : -1;
            }
        });
        // No concurrency limit is set here, so the queue keeps whatever limit
        // ConcurrentTaskManager starts with.
        mContext = context;
        mTaskManager = taskManager;
        mTaskQueue.setTaskCreator(new VideoTaskFactory());
        // Only release undoes this registration; until then, the preferences keep a reference to
        // this downloader.
        AppPreferences.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this);
        // Objects are keyed by their id, matching the lookups in the comparator and the factory; a
        // null object yields a null key.
        mObjectCache = new ObjectCache() {

            @Override
            public String getType() {
                return "VIDEO";
            }

            @Override
            public String getKey(Object object) {
                return keyOf((VideoDownObject) object);
            }

            public String keyOf(VideoDownObject downObject) {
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
        if (DownloadManager2.debug) {
            Logger.debug(TAG, "VideoDownloader exit");
        }
        stopAllTasks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After the base start, state 1 goes to the onStateChanged hook, and onStop sends 2 in the
        // same way.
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
     * Empty hook receiving 1 after start and 2 after stop; overriding it is how to react to those
     * transitions.
     */
    protected void onStateChanged(int newState) {

    }


    /**
     * Results arrive only through the query operation's callback, as onLoaded or onEmpty, never as
     * a return value.
     */
    @Override
    protected void loadFromPersistence(final BaseDownloader.LoadCallback<VideoDownObject> callback) {
        //将数据库中的数据取出来
        mTaskManager.submit(new QueryOperation(DatabaseManager.recordOperator, new
                Operation.Callback() {
                    @Override
                    public void onResult(int result, Object object) {
                        // The query result is cast to a list of VideoDownObject; a null or empty
                        // list leads to onEmpty.
                        List<VideoDownObject> loadData = (ArrayList<VideoDownObject>) object;
                        if (!StringUtils.isEmpty(loadData)) {
                            ArrayList<VideoDownObject> toDelData = new ArrayList<VideoDownObject>();
                            for (VideoDownObject downObject : loadData) {
                                downObject.message = "";
                                // Re-applies each stored status through setStatus, using the
                                // numeric code this switch pairs with the enum constant; e.g.
                                // PAUSING_NO_WIFI becomes 8, and DEFAULT and STARTING both become
                                // 0.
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

                            // removeAll is true only when at least one flagged record was removed,
                            // and only then are their ids sent to deleteTasks. If all records were
                            // flagged, onLoaded still runs, with an empty list, rather than
                            // onEmpty.
                            if (loadData.removeAll(toDelData)) {//删除需要删除的任务
                                ArrayList<String> delTaskIds = new ArrayList<String>();
                                for (VideoDownObject object1 : toDelData) {
                                    delTaskIds.add(object1.getId());
                                }
                                deleteTasks(delTaskIds, true);
                                if (DownloadManager2.debug) {
                                    Logger.debug(TAG, "to del needDel=1 record succ！delete task total：" +
                                            toDelData.size());
                                }
                            }
                            // With a null callback, flagged records are still purged, but nothing
                            // is reported.
                            if (callback != null) {
                                callback.onLoaded(loadData);
                                if (DownloadManager2.debug) {
                                    Logger.debug(TAG, "loadFromPersistence 加载下载对象的个数：" + loadData.size());
                                }
                            }


                        } else if (callback != null) {
                            callback.onEmpty();
                            if (DownloadManager2.debug) {
                                Logger.debug(TAG, "loadFromPersistence loadData is null");
                            }
                        }

                    }
                }));


    }

    /**
     * Returns false and submits nothing for a null or empty list, or for a command other than
     * CREATE, DELETE and UPDATE. A true result means an operation was queued, not that it has
     * completed.
     */
    @Override
    protected boolean handleTaskCommand(final List<VideoDownObject> tasks, BaseDownloader.Command cmd,
                                        final BaseDownloader.SaveCallback<VideoDownObject> callback) {
        if (tasks == null || tasks.size() == 0) {
            return false;
        }
        // The operations work on a snapshot of the list, so later changes to the caller's list do
        // not alter which records are written; the objects are shared.
        final List<VideoDownObject> copy = new ArrayList<>();
        copy.addAll(tasks);

        switch (cmd) {
            case CREATE:
                mTaskManager.submit(new InsertOperation(DatabaseManager.recordOperator, new Operation.Callback() {
                    @Override
                    public void onResult(int result, Object extras) {
                        // A result of -1 marks a failed insert and skips onSaved; any other result
                        // hands the caller's original list to onSaved.
                        if (result != -1) {
                            callback.onSaved(tasks);
                            if (DownloadManager2.debug) {
                                Logger.debug(TAG, "saveToPersistence>>> success!");
                                for (DownloadObject object : copy) {
                                    Logger.debug(TAG, "name:" + object.fileName + ";status:" + object.getStatus());
                                }
                            }

                        }
                    }
                }, copy));
                return true;
            case DELETE:
                // Delete and update are submitted without a callback, so their outcome is not
                // reported.
                mTaskManager.submit(new DeleteOperation(DatabaseManager.recordOperator, copy, null));
                return true;
            case UPDATE:
                mTaskManager.submit(new UpdateOperation(DatabaseManager.recordOperator, copy, null));
                return true;

            default:
                return false;
        }


    }


    /**
     * Always returns true, even when deletion throws. An exception is printed, and onDeleted may
     * then not run. Copying into a DownloadObject list matches the utility's parameter type.
     */
    @Override
    protected boolean deleteLocalFiles(final List<VideoDownObject> tasks, final BaseDownloader.DeleteCallback<VideoDownObject> callback) {
        try {
            List<DownloadObject> list = new ArrayList<DownloadObject>();
            list.addAll(tasks);
            if (DownloadManager2.debug) {
                Logger.error("BaseDownloader", "deleteLocalFile   delete now");
            }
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
     * Undoes the constructor's listener registration; call it when the downloader is no longer
     * needed.
     */
    @Override
    public void release() {
        AppPreferences.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Deletes only the tasks' local files, ignoring the callback; database rows and queue entries
     * are left as they are.
     */
    @Override
    public void removeTasks(List<VideoDownObject> tasks) {
        deleteLocalFiles(tasks, new BaseDownloader.DeleteCallback<VideoDownObject>() {
            @Override
            public void onDeleted(List<VideoDownObject> data) {
            }
        });

    }

    /**
     * Always returns false, and only type 17 is handled: params is a percentage, so totalSize 5000
     * with 30 gives a completed size of 5000*30/100 = 1500. Other types leave tasks unchanged.
     */
    @Override
    protected boolean applyTaskUpdate(List<VideoDownObject> tasks, int paramType, Object params) {
        switch (paramType) {
            case 17:
                for (DownloadObject object : tasks) {
                    object.setCompleteSize(object.totalSize * ((Integer) params) / 100L);
                }
                break;
        }

        return false;
    }

    /**
     * For type 16, each task whose status is not 2 (the code loadFromPersistence gives FINISHED)
     * gets a download directory derived from its fileKey and a completed size of zero. The result
     * is true only if at least one task was reset.
     */
    @Override
    protected boolean resetTasks(List<VideoDownObject> tasks, int paramType) {
        boolean requestSave = false;
        switch (paramType) {
            case 16:
                for (DownloadObject object : tasks) {
                    if (object.getStatus() != 2) {
                        requestSave = true;
                        object.saveDir =  DownloadUtils.getDownloadDir(mContext, object.fileKey);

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
    protected void markForDeletion(List<VideoDownObject> tasks) {
        for (DownloadObject object : tasks) {
            object.needDel = 1;
        }
    }


    /**
     * Resolves task ids through mObjectCache, so an id must be cached before the queue asks for
     * its task or bean.
     */
    public class VideoTaskFactory implements TaskCreator<VideoDownObject> {
        @Override
        public AbstractDownloadTask createTask(String taskID) {
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "createDownloadTask taskId:" + taskID);
            }

            DownloadObject mBean = (DownloadObject) mObjectCache.get(taskID);
            AbstractDownloadTask task = null;
            // An uncached id yields null; this message is logged even when debug is off.
            if (mBean == null) {
                Logger.debug(TAG, "createDownloadTask mBean is null");
                return null;
            }
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "createDownloadTask downloadWay:" + mBean.downloadWay);
            }
            // downloadWay 4 builds a SingleHttpDownloadTask and 1 builds a
            // SingleHttpDownloadTask2; any other value returns null.
            switch (mBean.downloadWay) {
                case 4:
                    task = new SingleHttpDownloadTask(mContext, mBean, mTaskManager);
                    break;
                case 1:
                    task = new SingleHttpDownloadTask2(mContext, mBean, mTaskManager);
                    break;
            }

            return task;
        }

        @Override
        public TaskBean<VideoDownObject> createTaskBean(String taskID) {
            DownloadObject task = (DownloadObject) mObjectCache.get(taskID);
            if (task == null) {
                Logger.debug(TAG, "createTaskBean  task ==null");
                return null;
            }
            // The bean records the object's status as it is when the bean is created.
            return new TaskBean<VideoDownObject>(taskID, task.getStatus());
        }

    }

    /**
     * Only the wifi-only download key is handled. With no network, or on wifi, nothing changes. On
     * any other network, auto-start becomes the opposite of the setting, and when the setting is
     * on, the queue is paused with reason 8, which loadFromPersistence pairs with PAUSING_NO_WIFI.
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
                // isMobile always ends up as !download_wifi; e.g. with the setting off, auto-start
                // becomes true.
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
     * Reports the queue's auto-start flag, which onSharedPreferenceChanged updates.
     */
    @Override
    public boolean isAutoStart() {
        return mTaskQueue.isAutoStart();
    }
}
