/*
 * Runs short-video downloads on top of BaseDownloader: a concurrent queue of at most three tasks
 * ordered by each record's lastUpdateTime, and an object cache keyed by video id that both the
 * queue comparator and TaskFactory read. Every database read and write is wrapped in a query,
 * insert, update or delete operation and submitted to the DownloadCallback controller, which is
 * also handed to each created task. Loading re-applies each stored status and purges records
 * marked needDel. A preference listener registered in the constructor toggles autostart and pauses
 * downloads for the Wi-Fi-only setting until release unregisters it.
 */
package com.kg.v1.download.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kg.v1.download.BaseDownloader;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.TaskCreator;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.ShortVideoObject;
import com.kg.v1.download.bean.TaskBean;
import com.kg.v1.download.core.TaskComparator;
import com.kg.v1.download.manager.ConcurrentTaskManager;
import com.kg.v1.download.core.cache.ObjectCache;
import com.kg.v1.download.core.task.AbstractDownloadTask;
import com.kg.v1.download.database.DatabaseManager;
import com.kg.v1.download.database.DeleteOperation;
import com.kg.v1.download.database.DownloadCallback;
import com.kg.v1.download.database.QueryOperation;
import com.kg.v1.download.database.InsertOperation;
import com.kg.v1.download.database.UpdateOperation;
import com.kg.v1.download.database.operation.Operation;
import com.kg.v1.download.task2.SingleHttpDownloadTask;
import com.kg.v1.download.task2.SingleHttpDownloadTask2;
import com.kg.v1.download.util.DownloadUtils;
import video.yixia.tv.lab.network.NetworkUtils.NetworkState;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.download.util.StringUtils;
import com.kg.v1.util.AppPreferences;
import video.yixia.tv.playcorelib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * video 下载实现
 */
public class VideoDownloader extends BaseDownloader<ShortVideoObject> implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "VideoDownloader";
    /**
     * Receives every database operation this class builds and is passed to each download task
     * TaskFactory creates.
     */
    private DownloadCallback downloadController;

    public VideoDownloader(Context context, DownloadCallback controller) {
        super(new ConcurrentTaskManager<ShortVideoObject>());
        mTaskQueue.setTaskComparator(new TaskComparator<TaskBean<ShortVideoObject>>() {
            @Override
            public int compare(TaskBean<ShortVideoObject> lhs, TaskBean<ShortVideoObject> rhs, TaskBean<ShortVideoObject> another) {
                // mObjectCache is only assigned at the end of this constructor; until it is set,
                // every comparison returns -1.
                if (VideoDownloader.this.mObjectCache != null) {
                    if (lhs != null && rhs != null) {
                        DownloadObject lobj = (DownloadObject) VideoDownloader.this.mObjectCache.get(lhs.getId());
                        DownloadObject robj = (DownloadObject) VideoDownloader.this.mObjectCache.get(rhs.getId());
                        // Returns 1 when lhs has the older lastUpdateTime and -1 otherwise; e.g.
                        // lhs 100 and rhs 200 give 100 - 200 < 0, so 1. Equal times also give -1,
                        // and no path returns 0.
                        if (lobj != null && robj != null)
                            return lobj.lastUpdateTime - robj.lastUpdateTime < 0 ? 1 : -1;
                    }
                    return -1;
                }
                return -1;
            }
        });
        // At most three tasks run at the same time.
        mTaskQueue.setMaxConcurrent(3);
        mContext = context;
        this.downloadController = controller;
        mTaskQueue.setTaskCreator(new TaskFactory());
       // release() is the only place this listener is unregistered.
       AppPreferences.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this);
        // Keys cached objects by video id; the comparator and TaskFactory look records up by that
        // same id.
        mObjectCache = new ObjectCache() {
            @Override
            public String getKey(Object item) {
                return idOf((ShortVideoObject) item);
            }

            public String idOf(ShortVideoObject item) {
                return item != null ? item.getId() : null;
            }

            @Override
            public String getType() {
                return "VIDEO";
            }
        };
    }

    @Override
    public void onExit() {
        Logger.info(TAG, "VideoDownloader exit");
        cancelAll();
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    @Override
    protected void loadFromPersistence(final LoadCallback<ShortVideoObject> callback) {
        Operation.Callback c = new Operation.Callback() {
            @Override
            public void onResult(int resultCode, Object result) {
                // result is cast to a raw ArrayList holding the DownloadObject records read from
                // the download table.
                ArrayList loadData = (ArrayList) result;
                if (!StringUtils.isEmpty(loadData)) {
                    ArrayList<DownloadObject> toDelData = new ArrayList<DownloadObject>();
                    for (DownloadObject taskBean : (List<DownloadObject>) loadData) {
                        // Each loaded record has its message cleared and its status re-applied
                        // through setStatus with the numeric code for its enum value, e.g. PAUSING
                        // becomes 5 and WAITING -1; statuses with no case are left as loaded.
                        taskBean.message = "";
                        switch (taskBean.status) {
                            case WAITING:
                                taskBean.setStatus(-1);
                                break;
                            case PAUSING_NO_NETWORK:
                                taskBean.setStatus(7);
                                break;
                            case PAUSING_NO_WIFI:
                                taskBean.setStatus(8);
                                break;
                            case PAUSING_SDFULL:
                                taskBean.setStatus(9);
                                break;
                            case PAUSING_SDREMOVE:
                                taskBean.setStatus(10);
                                break;
                            case PAUSING:
                                taskBean.setStatus(5);
                                break;
                            case DEFAULT:
                            case STARTING:
                                taskBean.setStatus(0);
                                break;
                            case DOWNLOADING:
                                taskBean.setStatus(1);
                                break;
                            case FINISHED:
                                taskBean.setStatus(2);
                                break;
                            case FAILED:
                                taskBean.setStatus(3);
                                break;
                            default:
                                break;
                        }
                        // Records flagged by markForDeletion are collected for removal.
                        if (taskBean.needDel == 1) {
                            toDelData.add(taskBean);
                        }
                    }
                    // removeAll returns true only if something was removed, so deleteTasks runs
                    // only when at least one record was flagged; the remaining list, which can now
                    // be empty, still goes to onLoaded.
                    if (loadData.removeAll(toDelData)) {
                        ArrayList<String> delIds = new ArrayList<>();
                        for (DownloadObject task : toDelData) {
                            delIds.add(task.getId());
                        }
                        deleteTasks(delIds, true);
                        Logger.info(TAG, "to del needDel=1 record succ！delete task total：" + toDelData.size());
                    }
                    if (callback != null) {
                        callback.onLoaded(loadData);
                        Logger.info(TAG, "loadFromPersistence 加载下载对象的个数：" + loadData.size());
                    }
                } else {
                    // When the loaded result is empty, onEmpty is called rather than onLoaded
                    // with an empty list.
                    if (callback != null) {
                        callback.onEmpty();
                        Logger.info(TAG, "loadFromPersistence loadData is null");
                    }
                }
            }
        };
        // The query runs through the controller, which delivers its result to the callback above.
        QueryOperation database = new QueryOperation(DatabaseManager.downloadTableSchema, c);
        downloadController.submit(database);
    }

    @Override
    protected boolean handleTaskCommand(List<ShortVideoObject> itemList, Command action, final SaveCallback<ShortVideoObject> callback) {
        // Null or empty input is refused with false and nothing is submitted.
        if (itemList == null || itemList.size() == 0) {
            return false;
        }
        // Copies the items into a DownloadObject list for the database operations.
        final List<DownloadObject> tmpList = new ArrayList<>();
        tmpList.addAll(itemList);
        switch (action) {
            case CREATE:
                Operation.Callback c = new Operation.Callback() {
                    @Override
                    public void onResult(int resultCode, Object result) {
                        // onSaved is reported only when the insert result code is not -1; on -1
                        // the callback is never called.
                        if (resultCode != -1) {
                            callback.onSaved(itemList);
                            Logger.info(TAG, "saveToPersistence>>> success!");
                            if (Logger.isDebug()){
                                for (DownloadObject task : tmpList) {
                                    Logger.info(TAG, "name:" + task.fileName
                                            + ";status:" + task.getStatus());
                                }
                            }
                        }
                    }
                };
                InsertOperation save = new InsertOperation(DatabaseManager.downloadTableSchema, c, tmpList);
                downloadController.submit(save);
                // true means the operation was submitted, not that it has finished.
                return true;
            case UPDATE:
                // Updates and deletes pass a null callback, so their outcome is not reported back.
                UpdateOperation update = new UpdateOperation(DatabaseManager.downloadTableSchema, tmpList, null);
                downloadController.submit(update);
                return true;
            case DELETE:
                DeleteOperation delete = new DeleteOperation(DatabaseManager.downloadTableSchema, tmpList, null);
                downloadController.submit(delete);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean deleteLocalFiles(List<ShortVideoObject> itemList, DeleteCallback<ShortVideoObject> callback) {
        // Any exception while deleting is printed and swallowed; onDeleted is then skipped, yet
        // true is still returned.
        try {
            ArrayList<DownloadObject> tmpList = new ArrayList<>();
            tmpList.addAll(itemList);
            Logger.error("BaseDownloader", "deleteLocalFile   delete now");
            DownloadUtils.deleteLocalFiles(tmpList);
            if (callback != null) {
                callback.onDeleted(itemList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void removeTasks(List<ShortVideoObject> itemList) {
        // Removes only the local files, with a no-op callback; database rows are not touched here.
        deleteLocalFiles(itemList, new DeleteCallback<ShortVideoObject>() {
            @Override
            public void onDeleted(List<ShortVideoObject> itemList) {

            }
        });
    }

    @Override
    protected boolean applyTaskUpdate(List<ShortVideoObject> itemList, int taskKey, Object value) {
        switch (taskKey) {
            // Key 17 treats value as a percentage and derives completeSize from it; e.g. totalSize
            // 2000 and value 50 give 2000 * 50 / 100 = 1000. value must be an Integer for the
            // unboxing cast.
            case 17:
                for (DownloadObject task : itemList) {
                    task.setCompleteSize(task.totalSize * (int) value / 100);
                }
                break;
            // Key 21 stores value, which must be a Long, as lastUpdateTime, the field the queue
            // comparator orders by.
            case 21:
                for (DownloadObject task : itemList) {
                    task.lastUpdateTime = (long) value;
                }
                break;
            default:
                break;
        }
        // Returns false for every key, handled or not.
        return false;
    }

    @Override
    protected boolean resetTasks(List<ShortVideoObject> itemList, int taskKey) {
        boolean ret = false;
        switch (taskKey) {
            // Key 16 resets each task whose status is not 2, the code FINISHED maps to on load:
            // the save directory is recomputed from fileKey and completeSize goes back to 0; the
            // result is true if at least one task was reset.
            case 16:
                for (DownloadObject task : itemList) {
                    if (task.getStatus() != 2) {
                        ret = true;
                        task.saveDir = DownloadUtils.getFriendCacheDir(mContext, task.fileKey);
                        task.setCompleteSize(0L);
                    }
                }
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    protected void markForDeletion(List<ShortVideoObject> itemList) {
        // loadFromPersistence checks this flag to drop and delete the records on the next load.
        for (DownloadObject task : itemList) {
            task.needDel = 1;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the Wi-Fi-only setting; with no network, or on Wi-Fi, nothing changes.
        if (TextUtils.equals(key, "setting_only_download_in_wifi")) {
            boolean onlyOnWifi = AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi", false);
            NetworkState networkType = NetworkUtils.getNetworkState(DownloadManager2.getInstance().getContext());
            if (NetworkState.OFF == networkType) {
                return;
            }
            // On a non-Wi-Fi connection autostart follows the inverse of the setting, and turning
            // the setting on also calls pauseAbnormally with 8, the code PAUSING_NO_WIFI is
            // re-applied with on load.
            if (NetworkState.WIFI != networkType) {
                //非Wi-Fi网络
                setAutoStart(!onlyOnWifi);
                if (onlyOnWifi) {
                    //只在WI－FI状态下面不启动自动
                    pauseAbnormally(8);
                }
            }
        }
    }

    /**
     * Empty hook; onStart passes 1 and onStop passes 2.
     */
    protected void onStateChanged(int msg) {
    }

    @Override
    public boolean isAutoStart() {
        return mTaskQueue.isAutoStart();
    }

    @Override
    public void release() {
        AppPreferences.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Turns queued task ids into runnable tasks and queue entries, reading each record from
     * mObjectCache.
     */
    public class TaskFactory implements TaskCreator<ShortVideoObject> {
        @Override
        public AbstractDownloadTask createTask(String taskId) {
            Logger.info(TAG, "createDownloadTask taskId:" + taskId);
            AbstractDownloadTask task = null;
            DownloadObject mBean = (DownloadObject) VideoDownloader.this.mObjectCache.get(taskId);
            if (mBean == null) {
                Logger.info(TAG, "createDownloadTask mBean is null");
                return null;
            }
            Logger.info(TAG, "createDownloadTask downloadWay:" + mBean.downloadWay);
            // downloadWay 1 selects SingleHttpDownloadTask and 4 selects SingleHttpDownloadTask2;
            // any other value, like a missing record, yields null.
            switch (mBean.downloadWay) {
                case 1:
                    task = new SingleHttpDownloadTask(mContext, mBean, downloadController);
                    break;
                case 4:
                    task = new SingleHttpDownloadTask2(mContext, mBean, downloadController);
                    break;
                default:
                    break;
            }
            return task;
        }

        @Override
        public TaskBean<ShortVideoObject> createTaskBean(String taskId) {
            DownloadObject task = (DownloadObject) VideoDownloader.this.mObjectCache.get(taskId);
            TaskBean bean = null;
            if (task == null) {
                Logger.info(TAG, "createTaskBean  task ==null");
                return bean;
            }
            // The queue entry carries the id and the record's status at creation time; an uncached
            // id gives null.
            bean = new TaskBean<>(taskId, task.getStatus());
            return bean;
        }
    }
}
