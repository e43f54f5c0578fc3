/*
 * Keeps an in-memory list of video download tasks in step with a DownloadTaskManager, and turns
 * its events into UI messages, notifications, dialogs and retries. Callers add, delete or update
 * tasks through this controller, mostly on BackgroundTask workers. The manager reports back
 * through InnerListener, which reloads the shared tasks list, marks it dirty and posts message
 * codes to the optional uiHandler. getTaskList filters a reloaded list lazily under the
 * controller's lock, so readers see only tasks of the accepted types. Failed tasks are retried on
 * plain threads that share the static retryCount.
 */
package com.kg.v1.download.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.kgdownload.R;
import com.kg.v1.download.DownloadListener2;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.DownloadTaskManager;
import com.kg.v1.download.async.BackgroundTask;
import com.kg.v1.download.bean.CacheInfo;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.VideoDownObject;
import com.kg.v1.download.database.DatabaseManager;
import com.kg.v1.download.database.DownloadCallback;
import com.kg.v1.download.notification.DownloadNotifier;
import com.kg.v1.download.model.DownloadState;
import com.kg.v1.download.util.DownloadUtils;
import com.kg.v1.util.AppPreferences;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.yixia.tv.playcorelib.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The tasks list, taskManager, queue, handler and context used throughout are inherited from
 * DownloadController; this subclass reads and replaces them.
 */
public class VideoDownloadController extends DownloadController<VideoDownObject> {

    /**
     * Static, so one flag is shared by every instance; refreshTasks sets it and the next
     * getTaskList call clears it after filtering.
     */
    private static boolean taskListDirty = false;
    /**
     * May stay null; every send to it is guarded by a null check, so UI messages are dropped until
     * setUiHandler is called.
     */
    private Handler uiHandler;

    /**
     * Built on the first registerEnvironmentCall and reused afterwards; until then it is null and
     * the network and storage dialogs are skipped.
     */
    private DownloadDialogHelper dialogHelper;

    /**
     * Counts consecutive retry attempts across all tasks, not per task; onDownloading resets it to
     * 0, as does finiteRetry when no further delay is given.
     */
    public static int retryCount = 0;
    public final static String TAG3 = "VideoDownloadController";


    /**
     * Its init runs once, in the constructor.
     */
    private DownloadCallback downloadHelper = new DownloadCallback();

    /**
     * The argument order flips when passed to the superclass: context first, then the manager.
     */
    public VideoDownloadController(DownloadTaskManager<VideoDownObject> downloader, Context context) {
        super(context, downloader);
        downloadHelper.init();
    }

    /**
     * Replaces any stored manager, then attaches a fresh InnerListener before asking for a load,
     * so the listener is already registered for whatever the load reports. A listener attached by
     * an earlier call is not removed here.
     */
    public void initListener(DownloadTaskManager<VideoDownObject> taskManager) {
        if(DownloadManager2.debug) Logger.info(TAG3, "#start init VideoDownloadController");
        this.taskManager = taskManager;
        queue = new InnerListener();
        this.taskManager.addListener(queue);
        this.taskManager.loadTasks(false);
        if(DownloadManager2.debug) Logger.info(TAG3, "#end init VideoDownloadController");
    }


    /**
     * A null or empty id is ignored, and nothing happens before a manager is attached. The single
     * id is wrapped in a list because updateTasks works on batches; field code 17 goes with the
     * new progress value.
     */
    public void updateTaskProgress(String taskId, int newProgress) {
        if (TextUtils.isEmpty(taskId)) return;
        if(DownloadManager2.debug) {
            Logger.debug(TAG3, "updateDownloadTaskProgress++++++++");
            Logger.debug(TAG3, "taskId=" + taskId);
            Logger.debug(TAG3, "newProgress=" + newProgress);
            Logger.debug(TAG3, "updateDownloadTaskProgress++++++++");
        }
        if (taskManager != null) {
            List<String> taskIds = new ArrayList<String>();
            taskIds.add(taskId);
            taskManager.updateTasks(taskIds, 17, newProgress);
        }
    }

    public List<VideoDownObject> addDownloadTask(Context context, String downloadUrl, String gcid, String title, String vid,
                                                 String imgUrl, String extra1, String extra2, String extra3, boolean isWifiOnly) {

        VideoDownObject task = new VideoDownObject(vid, "01");
        task.imgUrl = imgUrl;
        task.downloadUrl = downloadUrl;
        // A null or empty gcid is stored as an empty string.
        task.gcid =  TextUtils.isEmpty(gcid) ? "" : gcid;
        // An empty title falls back to the vid, and showName then takes title in both branches, so
        // showName always equals task.title; title "" with vid "v9" gives "v9" for both.
        task.title =  TextUtils.isEmpty(title) ? vid : title;
        // saveDir comes from the controller's own context, not the context argument.
        task.saveDir = DownloadUtils.getDownloadDir(this.context);
        task.downloadPolicy = DownloadObject.DownloadPolicy.MANUALLY;
        task.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        task.taskType = 1;
        task.showName =  TextUtils.isEmpty(title) ? task.title : title;
        task.createTime = System.currentTimeMillis();
        // Stored as the inverse of isWifiOnly: true gives 0, false gives 1.
        task.allowMobileNetwork = isWifiOnly ? 0 : 1;
        task.extra1 = extra1;
        task.extra2 = extra2;
        task.extra3 = extra3;
        task.setProgress(0);

        List<VideoDownObject> taskList = new ArrayList<>();
        taskList.add(task);

        // With no manager the task is not queued; a service binding is started with the caller's
        // context and null is returned, so callers must handle a null list.
        if (taskManager != null) {
            if(DownloadManager2.debug) Logger.info(TAG3, "addDownloadTaskForBatch is start!");
            taskManager.addTasks(taskList);
        } else {
            com.kg.v1.download.controller.DownloadManager2.getInstance(this.context).bindDownloadService(context);
            taskList = null;
        }
        return taskList;
    }

    public void addDownloadTaskAsync(final Context context, final String downloadUrl, final String gcid, final String title, final String vid,
                                     final String imgUrl, final String extra1, final String extra2, final String extra3, final boolean isWifiOnly, final TasksCallback callback) {

        // Falls back to the DownloadManager2 context when none is given, otherwise uses the
        // application context so the background work does not hold the caller's Activity.
        final Context appcontext = context == null ? DownloadManager2.getInstance().getContext()
                : context.getApplicationContext();
        BackgroundTask<Void, Void, List<VideoDownObject>> backgroundTask = new BackgroundTask<Void, Void, List<VideoDownObject>>() {
            @Override
            public List<VideoDownObject> doInBackground(Void[] params) {
                // In shortVideoMode clearPair runs first with the vid and image URL.
                if (DownloadManager2.shortVideoMode) {
                    clearPair(vid, imgUrl);
                }
                return addDownloadTask(appcontext, downloadUrl, gcid, title, vid, imgUrl, extra1, extra2, extra3, isWifiOnly);
            }

            @Override
            public void onPostExecute(List<VideoDownObject> result) {
                // Runs after the background work; result is null when no manager was attached.
                if (callback != null) {
                    callback.onTasksLoaded(result);
                }
            }

            @Override
            public boolean isSerial() {
                // Returning true asks BackgroundTask to run these additions one after another.
                return true;
            }
        };
        backgroundTask.execute(new Void[0]);
    }

    /**
     * Codes 18, 19 and 20 pick which CacheInfo text field gets the value, which must then be a
     * String or the cast throws; any other code saves a CacheInfo with only taskId set. The code
     * is also passed on to saveCacheInfo.
     */
    public void updateTaskField(String taskId, Object value, int field) {
        CacheInfo info = new CacheInfo();
        info.taskId = taskId;
        if (field == 18) {
            info.videoInfo = (String) value;
        } else if (field == 19) {
            info.recommendInfo =  (String) value;
        } else if (field == 20) {
            info.commentInfo = (String) value;
        }
        DatabaseManager.recordOperator.saveCacheInfo(taskId, info, field);
    }



    public void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }


    /**
     * Repeated calls keep one helper and only swap the Activity it weakly refers to; a null
     * activity clears the reference so dialogs are skipped.
     */
    public void registerEnvironmentCall(Activity activity) {
        if(DownloadManager2.debug) Logger.info(TAG3, "registerIEnvironmentCall:" + activity);
        if (dialogHelper == null) {
            dialogHelper = new DownloadDialogHelper(activity);
        } else {
            dialogHelper.setActivity(activity);
        }
    }

    /**
     * Leaves the helper and its Activity reference untouched.
     */
    public void unregisterEnvironmentCall(Activity activity) {
    }

    public Handler getUiHandler() {

        return uiHandler;
    }


    /**
     * find tasks by id;
     */

    public DownloadObject findTaskById(String id) {
        // Scans the whole list without stopping, so when several tasks share an id the last one
        // wins; null means no match. It reads the tasks field directly, without the filtering step
        // in getTaskList.
        int index = 0;
        DownloadObject result = null;
        while (index < tasks.size()) {
            if (tasks.get(index).getId().equals(id)) {
                result = tasks.get(index);
            }
            index++;
        }
        return result;
    }


    /**
     * Despite the name, this only queues removeDownloadTaskAsync without a callback and returns at
     * once.
     */
    public void removeDownloadTask(List<DownloadObject> tasks, boolean isDeleteFile) {
        removeDownloadTaskAsync(tasks, null, isDeleteFile);
    }


    /**
     * 异步删除任务
     */
    public void removeDownloadTaskAsync(final List<DownloadObject> downloadTasks, final DoneCallback doneCallback, final boolean isDeleteFile) {
        // downloadTasks must be non-null, since its size is read here on the caller's thread
        // before any work is queued.
        if(DownloadManager2.debug) Logger.info(TAG3, "VideoDownloadController-->removeDownloadTaskAsync : " + downloadTasks.size());
        new BackgroundTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void[] params) {
                List<VideoDownObject> vodTasks = new ArrayList<>();
                for (DownloadObject t : downloadTasks) {
                    // Every element must be a VideoDownObject; any other DownloadObject makes this
                    // cast throw on the worker thread.
                    vodTasks.add((VideoDownObject) t);
                }
                if(DownloadManager2.debug) Logger.info(TAG3, "VideoDownloadController-->: " + vodTasks.size());
                VideoDownloadController.this.deleteTasks(vodTasks, isDeleteFile);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // doneCallback is optional and runs only after deleteTasks has returned.
                if (doneCallback != null) {
                    doneCallback.onDone();
                }
            }
        }.execute(new Void[0]);

    }

    /**
     * Keeps every status other than FINISHED; going through getTaskList means any pending
     * filtering runs first.
     */
    public List<DownloadObject> getUnfinishedList() {
        List<DownloadObject> unfinishedList = new ArrayList<>();
        List<VideoDownObject> allTasks = getTaskList();
        for (int i = 0; i < allTasks.size(); i++) {
            if (allTasks.get(i).status != DownloadState.FINISHED) {
                unfinishedList.add(allTasks.get(i));
            }
        }
        return unfinishedList;
    }

    public List<DownloadObject> getFinishedList() {
        List<DownloadObject> finishedList = new ArrayList<DownloadObject>();
        List<VideoDownObject> allTasks = getTaskList();
        for (VideoDownObject task : allTasks) {
            if(DownloadManager2.debug) Logger.error(TAG3, task.getName() + "getFinishedDownloadList ： " + (task instanceof  VideoDownObject));
            if (task.status == DownloadState.FINISHED) {
                finishedList.add(task);
            }
        }
        return finishedList;
    }


    /**
     * Synchronized on the controller, the same lock refreshTasks takes. When the flag is set,
     * tasks whose taskType is 1, 2 or 4 are kept and the rest dropped: types [1, 3, 4] leave the
     * first and last.
     */
    public synchronized List<VideoDownObject> getTaskList() {
        if (taskListDirty) {
            ArrayList<VideoDownObject> downloadingTaskList = new ArrayList<>();
            final ArrayList<VideoDownObject> temps = new ArrayList<>(
                    tasks);

            Iterator<VideoDownObject> iterator = temps.iterator();
            while (iterator.hasNext()) {
                VideoDownObject task = iterator.next();
                if (task.taskType == 1
                        || task.taskType == 4
                        || task.taskType == 2) {
                    downloadingTaskList.add(task);
                }
            }
            // The flag is cleared and tasks reassigned under the lock that refreshTasks also
            // takes, so a refresh cannot land in between.
            taskListDirty = false;
            tasks = downloadingTaskList;
        }

        // Returns the list object held in the field; a later refreshTasks replaces the field, so a
        // caller keeping this reference will not see the reload.
        return tasks;
    }

    public int getUnfinishedCount() {
        return getUnfinishedList().size();
    }

    public int getTaskCount() {
        int count = 0;
        try {
            // Any exception from getTaskList yields 0 instead of propagating.
            count = getTaskList().size();
        } catch (Exception e) {
        }
        return count;
    }

    public boolean hasRunningTask() {
        // Iterates a copy so a concurrent replacement of tasks does not disturb the loop; DEFAULT
        // counts as running along with DOWNLOADING.
        final ArrayList<VideoDownObject> temps = new ArrayList<VideoDownObject>(
                tasks);
        for (int index = 0; index < temps.size(); index++) {
            if (temps.get(index).status == DownloadState.DEFAULT || temps.get(index).status == DownloadState.DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * The listener is removed before the list is cleared so no callback refills it mid-way; the UI
     * then gets message 6 and the manager is released. With no manager nothing is cleared.
     */
    public void clearTasks() {
        if (taskManager != null) {
            taskManager.removeListener(queue);
            tasks.clear();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(6);
            }
            this.taskManager.release();
        }
    }

    /**
     * Silently ignored before a manager is attached.
     */
    public void setTaskStatus(VideoDownObject task, int status) {
       if(DownloadManager2.debug) Logger.info(TAG3, "setTaskStatus");
        if (taskManager != null) {
            taskManager.setTaskStatus(task, status);
        }
    }

    /**
     * Receives the manager's events: status events copy the incoming task into the matching held
     * entry, while list events reload the whole list through refreshTasks.
     */
    private class InnerListener implements
            DownloadListener2<VideoDownObject> {

        /**
         * Copies into the held entry rather than replacing it, so other references to that object
         * see the new state. A task not in the list is ignored and sends no message. The message
         * carries the incoming task and extra in arg1; every caller here passes 0.
         */
        private void updateTaskStatus(VideoDownObject task, int extra) {
            int index = tasks.indexOf(task);
            if (index == -1) {
                return;
            }
            tasks.get(index).updateFrom(task);
            if (DownloadManager2.debug) Logger.error(TAG3, " InnerListener : " + (uiHandler != null)
                    + " downloadStatus == " + task.status);

            if (uiHandler != null) {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = task;
                message.arg1 = extra;
                uiHandler.sendMessage(message);
            }
        }

        /**
         * Only the swap and the flag sit under the lock; the UI message goes out after leaving it.
         * The manager's list is filtered later, on the next getTaskList.
         */
        private void refreshTasks() {
            synchronized (VideoDownloadController.this) {
                tasks = taskManager.getTasks();
                taskListDirty = true;
            }
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(6);
            }
        }

        @Override
        public void onLoaded(List<VideoDownObject> results) {
            refreshTasks();
            // Message 1 to the inherited handler carries the loaded results.
            Message msg = handler.obtainMessage(1,
                    null);
            msg.obj = results;
            msg.sendToTarget();
        }

        @Override
        public void onAdded(List<VideoDownObject> result) {
            // Ignored while no manager is attached.
            if (taskManager == null) return;
            refreshTasks();
            // Unlike onLoaded, this message 1 carries no tasks.
            handler.obtainMessage(1,
                    null).sendToTarget();
        }

        @Override
        public void onDeleted(List<VideoDownObject> result) {
            if (DownloadManager2.debug) Logger.error(TAG3, " ==>>onDelete " + (taskManager == null) + " uiHandler NUll : " + (uiHandler != null));
            if (taskManager == null) return;
            refreshTasks();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(8);
            }
            // Any downloading notification is cancelled after a deletion.
            DownloadNotifier.getInstance(VideoDownloadController.this.context).cancelDownloading();
        }

        @Override
        public void onUpdated(List<VideoDownObject> tasks, int key) {
            if(DownloadManager2.debug) Logger.info(TAG3, "onUpdate key:" + key);
            if(tasks != null && DownloadManager2.debug) Logger.info(TAG3, "onUpdate:" + tasks.size());
            if (taskManager == null) return;
            refreshTasks();
        }


        @Override
        public void onStart(VideoDownObject task) {
            if(DownloadManager2.debug) Logger.info(TAG3, "onStart status == " + task.status.ordinal());
            updateTaskStatus(task, 0);
            // Start shows the downloading notification, while pause and progress events go through
            // showStatus.
            DownloadNotifier.getInstance(context).showDownloading(task);
        }

        @Override
        public void onPause(VideoDownObject task) {
            if(DownloadManager2.debug) Logger.info(TAG3, "onStart status == " + task.status.ordinal());
            updateTaskStatus(task, 0);
            DownloadNotifier.getInstance(context).showStatus(task);
        }

        @Override
        public void onPauseAll() {
           if(DownloadManager2.debug) Logger.info(TAG3, "onPauseAll == ");
            refreshTasks();
        }

        @Override
        public void onDownloading(VideoDownObject task) {
            if (task == null) return;
            // Reaching the downloading state resets the shared retry counter, so the next failure
            // gets a fresh series of attempts.
            retryCount = 0;
          if(DownloadManager2.debug) Logger.info(TAG3, "onDownloading status == " + task.status.ordinal());
            updateTaskStatus(task, 0);
            DownloadNotifier.getInstance(context).showStatus(task);
        }

        @Override
        public void onComplete(VideoDownObject task) {
            if(DownloadManager2.debug) Logger.info(TAG3, task.title + "onComplete");
            // Completion is reported with the code "200"; onError makes the same report with the
            // task's own error code.
            DownloadManager2.getInstance().reportEvent( task.getId(), task.downloadUrl, "200");
            updateTaskStatus(task, 0);
            DownloadNotifier.getInstance(context).cancelDownloading();
            // The downloading notification is cancelled before the finished one is shown.
            DownloadNotifier.getInstance(VideoDownloadController.this.context).showCacheFinished(task);
        }

        @Override
        public void onError(VideoDownObject task) {
           if(DownloadManager2.debug) Logger.info(TAG3, task.title + "on error" + task.errorCode);

            String errorCode = task.errorCode;
            DownloadManager2.getInstance().reportEvent( task.getId(), task.downloadUrl, errorCode);

            // The failed state reaches the UI first; the retry then runs on its own thread so this
            // callback returns at once.
            updateTaskStatus(task, 0);
            retryTask(task);
        }

        @Override
        public void onAllCompleted() {
        }

        @Override
        public void onStopAll() {
        }

        @Override
        public void onNoNetwork() {
            if(DownloadManager2.debug) Logger.info(TAG3, "onNoNetwork");
            if (taskManager == null) return;
            // Nothing happens when no unfinished tasks remain; otherwise auto download is switched
            // off and tasks are paused with code 7 before the UI and dialog are told.
            if (getUnfinishedCount() > 0) {
                setAutoDownload(false);
                pauseAbnormallyTasks(7);
                if (uiHandler != null) {
                    Message message = Message.obtain();
                    message.what = 12;
                    uiHandler.sendMessage(message);
                }
                if (dialogHelper != null) {
                    dialogHelper.onNoNetwork();
                }
            }
        }

        @Override
        public void onNetworkNotWifi() {
            if(DownloadManager2.debug) Logger.info(TAG3, "onNetworkNotWifi");
            if (taskManager == null) return;
            // Same sequence as onNoNetwork, with pause code 8, UI message 10 and the
            // mobile-network dialog.
            if (getUnfinishedCount() > 0) {
                setAutoDownload(false);
                pauseAbnormallyTasks(8);
                if (uiHandler != null) {
                    Message message = Message.obtain();
                    message.what = 10;
                    uiHandler.sendMessage(message);
                }
                if (dialogHelper != null) {
                    dialogHelper.onMobileNetwork();
                }
            }
        }

        @Override
        public void onNetworkWifi() {
            if(DownloadManager2.debug) Logger.info(TAG3, "onNetworkWifi");
            if(DownloadManager2.debug) Logger.info(TAG3, "onNetworkWifi>>>hasTaskRunning");

            if (taskManager == null) return;

            // Unlike the two cases above, this runs whether or not unfinished tasks exist, and
            // nothing is resumed here.
            if (uiHandler != null) {
                Message message = Message.obtain();
                message.what = 9;
                uiHandler.sendMessage(message);
            }
            if (dialogHelper != null) {
                dialogHelper.onWifi();
            }
        }

        @Override
        public void onSDFull(VideoDownObject result) {

            if(DownloadManager2.debug) Logger.info(TAG3, "onSDFull");
            if(DownloadManager2.debug) Logger.info(TAG3, "onNetworkWifi>>>hasTaskRunning");

            if (taskManager == null) return;

            // The UI message and dialog go out even when result is null; only a non-null result
            // pauses the tasks, stamps its errorCode and reloads the list.
            if (uiHandler != null) {
                Message message = Message.obtain();
                message.what = 11;
                uiHandler.sendMessage(message);
            }
            if (result != null) {
                setAutoDownload(false);
                pauseAbnormallyTasks(9);
                result.errorCode = "-1008";
                refreshTasks();
            }
            if (dialogHelper != null) {
                dialogHelper.onSdCardFull();
            }
        }

        @Override
        public void onQueueIdle() {
            // When the queue goes idle the network notification is cancelled.
            DownloadNotifier.getInstance(context).cancelNetwork();
        }

        @Override
        public void onSdCardChanged(boolean removed) {
            // An insertion, or a removal with no unfinished tasks, takes the else branch and
            // cancels the network notification.
            if (removed && getUnfinishedCount() > 0) {
                DownloadNotifier.getInstance(context).showSdCardRemoved();
            } else {
                DownloadNotifier.getInstance(context).cancelNetwork();
            }
        }

        @Override
        public void onPrepare() {
           if(DownloadManager2.debug) Logger.info(TAG3, "onPrepare");
            // The list is reloaded first so checkAndDownload works on current tasks.
            refreshTasks();
            checkAndDownload(null, context, false, true);
        }


        /**
         * Retries a failed task on a background thread.
         */
        private void retryTask(final VideoDownObject task) {
            // A new thread is used because both retry paths sleep in 100 ms steps. With
            // DownloadManager2.enabled retries never stop; otherwise once retryCount reaches 18
            // the task status is set to 3 instead of retrying.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (DownloadManager2.enabled) {
                        infiniteRetry(task);
                    } else {
                        if (retryCount >= 18) {
                            setTaskStatus(task, 3);
                        } else {
                            finiteRetry(task);
                        }
                    }
                }
            }).start();
        }

        private void infiniteRetry(VideoDownObject task) {
            if(DownloadManager2.debug) Logger.info(TAG3, "TASK = " + task.toString());
            // The delay comes from getRetryDelay for the current count, and the count is raised
            // before waiting, so concurrent failures all push it up.
            int sleepTime = DownloadUtils.getRetryDelay(new Random(), retryCount);
            retryCount++;
            String trace = "retry = " + retryCount + ">>>sleepTime =" + sleepTime;
           if(DownloadManager2.debug) Logger.info(TAG3, trace);
            // The wait is cut into 100 ms polls: a delay of 2350 ms gives a limit of 23 polls,
            // about 2.3 s, and any running task ends it early. An interrupt is logged without
            // raising times, so the full number of polls is still served.
            final long retryLimit = sleepTime / 100;
            int times = 0;
            //每隔100毫秒轮询一次
            while (!isAnyTaskRunning() && (times < retryLimit)) {
                try {
                    Thread.sleep(100);
                   if(DownloadManager2.debug) Logger.info(TAG3, "retryTimes = " + times);
                    times++;
                } catch (InterruptedException e) {
                    Logger.info(TAG3, "InterruptedException->" + e.getMessage());
                }
            }
            // If another task started meanwhile, this one is not restarted; its errorCode is
            // cleared and the UI refreshed. Otherwise message 18 hands the task to the inherited
            // handler.
            if (isAnyTaskRunning()) {
               if(DownloadManager2.debug) Logger.info(TAG3, "无限重试中断");
                task.errorCode = "";
                updateTaskStatus(task, 0);
            } else {
                Logger.info(TAG3, "无限重试>>>重新启动任务");
                Message msg = new Message();
                msg.what = 18;
                msg.obj = task;
                handler.sendMessage(msg);
            }
        }

        private void finiteRetry(VideoDownObject task) {
            final int sleepTime = DownloadUtils.getRetryDelayLimited(new Random(),
                    retryCount, 18);
            // A result of -1 ends the series: the shared counter resets to 0 and the task is left
            // as it is, with no restart and no status change.
            if (sleepTime == -1) {
                retryCount = 0;
                return;
            }
            retryCount++;
            String trace = "finiteRetry " + retryCount
                    + ">>>sleepTime =" + sleepTime;
            if(DownloadManager2.debug) Logger.info(TAG3, trace);
            final long retryLimit = sleepTime / 100;
            int times = 0;
            //[重/轮询](每隔100毫秒检查)-当前后台任务队列是否可用
            while (!isQueueAvailable() && (times < retryLimit)) {
                try {
                    Thread.sleep(100);
                    if(DownloadManager2.debug) Logger.info(TAG3, "retryTimes = " + times);
                    times++;
                } catch (InterruptedException e) {
                    Logger.error(TAG3, "InterruptedException->" + e.getMessage());
                }
            }
            if (isQueueAvailable()) {
                if(DownloadManager2.debug) Logger.info(TAG3, "finiteRetry ");
                Message msg = new Message();
                msg.what = 18;
                msg.obj = task;
                handler.sendMessage(msg);
            } else {
                if(DownloadManager2.debug) Logger.info(TAG3, "finiteRetry abort");
                task.errorCode = "";
                updateTaskStatus(task, 0);
            }
        }

    }

    /**
     * Gets the tasks added by addDownloadTaskAsync, or null when no manager was attached.
     */
    public interface TasksCallback {
        void onTasksLoaded(List<VideoDownObject> tasks);
    }

    /**
     * Signals that an asynchronous removal has finished.
     */
    public interface DoneCallback {
        void onDone();
    }

    private void clearPair(String id, String playUrl) {
    }

    /**
     * Shows network and storage dialogs on the registered Activity, kept through a WeakReference
     * so the helper does not keep it alive; each dialog method returns quietly once the reference
     * is missing or cleared.
     */
    public static class DownloadDialogHelper implements EnvironmentCallback {

        private WeakReference<Activity> activityRef;

        public void setActivity(Activity activity) {
            if (activity == null) {
                activityRef = null;
            } else {
                activityRef = new WeakReference<Activity>(activity);
            }
        }

        /**
         * A null activity leaves activityRef null, so dialogs stay off until setActivity supplies
         * one.
         */
        public DownloadDialogHelper(Activity activity) {
            if (activity == null) {
                return;
            }
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNoNetwork() {
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Both listeners are empty, so the dialog only informs; closing it changes nothing.
            DialogUtils.showTipDialog(
                    activity,
                    activity.getResources().getString(R.string.kg_down_net_error_tips),
                    activity.getResources().getString(R.string.kg_down_know),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty
                        }
                    },
                    null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Empty
                        }
                    });
        }

        @Override
        public void onMobileNetwork() {
            if (activityRef == null) {
                return;
            }
            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The condition reduces to onlyWifi or DownloadManager2.isSupported(); when both are
            // false no dialog appears. Debug mode is switched off before showing.
            final boolean onlyWifi = AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi", false);
            if (onlyWifi || (!onlyWifi && DownloadManager2.isSupported())) {
                DownloadManager2.setDebugMode(false);
                DialogUtils.showTipDialog(
                        activity,
                        DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_mobile_net_download_tips),
                        DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_yes),
                        DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes turns auto download back on through the task DAO.
                                DownloadManager2.getInstance().getTaskDao().setAutoDownload(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No keeps auto download off and pauses tasks with code 8, the
                                // same code onNetworkNotWifi uses.
                                DownloadManager2.getInstance().getTaskDao().setAutoDownload(false);
                                DownloadManager2.getInstance().getTaskDao().pauseAbnormallyTasks(8);
                            }
                        },
                        null, null);
            }
        }

        @Override
        public void onWifi() {
        }

        @Override
        public void onSdCardFull() {
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The text comes from the DownloadManager2 context's resources rather than the
            // Activity's; both listeners are empty, so the dialog only informs.
            DialogUtils.showTipDialog(
                    activity,
                    DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_sdcard_is_full_error_tips),
                    DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_know),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty
                        }
                    },
                    null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Empty
                        }
                    });
        }
    }

}
