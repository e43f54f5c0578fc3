/*
 * Manages short-video download tasks on top of a DownloadTaskManager: it turns DownloadRequest
 * items into ShortVideoObject tasks, hands them to the manager, caps how many are held, and
 * deletes tasks on background threads. The inherited tasks list is the shared state; the inner
 * TaskListener registered by initListener replaces it with the manager's list after loads, adds,
 * deletes, updates and pauses, and sets the static needsReload flag so the next getTaskList call
 * filters it by task type. Per-task events are merged into the held copy and forwarded as messages
 * to an optional UI handler set through setUiHandler.
 */
package com.kg.v1.download.controller;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kg.v1.download.DownloadListener2;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.DownloadTaskManager;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.DownloadRequest;
import com.kg.v1.download.bean.ShortVideoObject;
import com.kg.v1.download.database.DownloadCallback;
import com.kg.v1.download.model.DownloadState;
import com.kg.v1.download.async.BackgroundTask;
import com.kg.v1.download.util.DownloadUtils;
import com.kg.v1.util.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.CollectionUtils;
import video.yixia.tv.lab.util2.IntentUtils;

public class ShortVideoDownloadController extends DownloadController<ShortVideoObject> {

    public static final String TAG2 = "ShortVideoDownloadController";
    /**
     * Static, so shared by every instance; reset to zero each time TaskListener.onDownloading
     * receives a non-null task.
     */
    public static int stallCount = 0;
    /**
     * Upper bound on held tasks enforced by trimDownloadQueue; anything beyond 20 is removed
     * oldest first.
     */
    private static final int MAX_TASKS = 20;
    private DownloadCallback downloadHelper = new DownloadCallback();
    /**
     * Static flag set by refreshTasks and cleared by getTaskList once it has filtered the freshly
     * fetched list, so filtering runs once per refresh.
     */
    private static boolean needsReload;
    /**
     * May stay null; every send in this class checks it first, so events are simply not forwarded
     * without a handler.
     */
    private Handler uiHandler;

    public ShortVideoDownloadController(
            DownloadTaskManager<ShortVideoObject> taskManager,
            Context context) {
        super(context, taskManager);
        // Initialised once per controller, right after the superclass constructor.
        this.downloadHelper.init();
    }

    /**
     * Replaces the held manager and registers a new TaskListener as queue; events reach this
     * controller only after this call.
     */
    public void initListener(DownloadTaskManager<ShortVideoObject> taskManager) {
        Logger.info(TAG2, "#start init VideoDownloadController");
        this.taskManager = taskManager;
        queue = new TaskListener();
        this.taskManager.addListener(queue);
        // Turns off the manager's auto-start flag.
        this.taskManager.setAutoStart(false);
        Logger.info(TAG2, "#end init VideoDownloadController");
    }

    /**
     * 更新task id进度
     *
     * @param taskId
     * @param downloadedSzie
     */
    public void updateTaskProgress(String taskId, long downloadedSzie) {
        // A null or empty id returns without touching the manager.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.debug(TAG2, "updateDownloadTaskProgress++++++++");
            Logger.debug(TAG2, "taskId=" + taskId);
            Logger.debug(TAG2, "endTime=" + downloadedSzie);
            Logger.debug(TAG2, "updateDownloadTaskProgress++++++++");
        }

        if (taskManager != null) {
            // updateTasks takes a list, so the single id is wrapped; 21 is passed through as the
            // key unchanged.
            List<String> taskIds = new ArrayList<>();
            taskIds.add(taskId);
            taskManager.updateTasks(taskIds, 21, downloadedSzie);
        }
    }

    /**
     * Builds and submits the new tasks, then caps the held list at MAX_TASKS by removing the oldest
     * surplus entries, with their files. For example, 23 held tasks give extra = 3, so the three
     * oldest are removed.
     */
    private List<ShortVideoObject> trimDownloadQueue(
            Context context,
            List<DownloadRequest> tasks, boolean isNew) {
        // New tasks are built and submitted before the cap is checked; the sort works on a copy so
        // the shared list keeps its order.
        List<ShortVideoObject> taskList = createTasks(context, tasks);
        List<ShortVideoObject> mList = new ArrayList<>(this.tasks);
        Logger.warn(TAG2, " sortDownLoadTask current down size: " + mList);
        if (mList.size() > MAX_TASKS) {
            Collections.sort(mList, new DownloadObject.OldestFirstComparator());
            int extra = mList.size() - MAX_TASKS;
            if (extra > 0) {
                List<DownloadObject> deleteList = new ArrayList<>();
                for (int i = 0; i < extra; i++) {
                    deleteList.add(mList.get(i));
                }
                if (!deleteList.isEmpty()) {
                    // removeTasks runs on a background task, so the surplus is deleted after this
                    // method has already returned the new list.
                    removeTasks(deleteList, true);
                }
            }
        }
        return taskList;
    }

    /**
     * Null, empty or over-50-character titles are invalid; for example a 60-character title makes
     * createTasks use the request id as title and file name.
     */
    private boolean isInvalidName(String name) {
        return TextUtils.isEmpty(name) || name.length() > 50;
    }

    /**
     * Builds one ShortVideoObject per request and submits them in one addTasks call; returns that
     * list, or null when the input is empty or no manager is held.
     */
    public List<ShortVideoObject> createTasks(Context cxt, List<DownloadRequest> tasks) {
        int i = 0;
        List<ShortVideoObject> taskList = new ArrayList<>();
        for (DownloadRequest task : tasks) {
            // The counter adds one millisecond per request to createTime, so a batch made at time
            // T gets T+1, T+2, T+3 and keeps its input order under time-based sorting.
            ++i;
            String vid = task.id;
            String vkey = "01";
            ShortVideoObject ob = new ShortVideoObject(vid, vkey);
            ob.source = task.source;
            ob.downloadUrl = task.url;
            ob.coverUrl = task.coverUrl;
            ob.description = TextUtils.isEmpty(task.description) ? "" : task.description;
            ob.title = isInvalidName(task.title) ? task.id : task.title;
            // The fallback directory comes from the controller's context field, not from the cxt
            // argument.
            ob.saveDir = TextUtils.isEmpty(task.saveDir) ? DownloadUtils.getFriendCacheDir(context) : task.saveDir;
            ob.downloadPolicy = DownloadObject.DownloadPolicy.MANUALLY;
            ob.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
            ob.taskType = 1;
            // File name always equals the chosen title, so it is the request id when the title was
            // invalid.
            ob.fileName = ob.title;
            ob.createTime = System.currentTimeMillis() + i;
            ob.updateTime = ob.createTime;
            // A hidden request is stored with visible 0, any other with 1.
            ob.visible = task.hidden ? 0 : 1;
            ob.duration = task.duration;
            ob.pageFrom = task.pageFrom;
            ob.extraInfo = task.extraInfo;
            // reportInfo receives the same extraInfo value as extraInfo.
            ob.reportInfo = task.extraInfo;
            ob.setProgress(0);
            taskList.add(ob);
        }
        if (!CollectionUtils.isEmpty(taskList)) {
            if (taskManager != null) {
                Logger.info(TAG2, "addDownloadTaskForBatch is start!");
                taskManager.addTasks(taskList);
                return taskList;
            } else {
                // With no manager, binds the download service through the controller package's
                // DownloadManager2 and returns null, so the requests are not queued.
                com.kg.v1.download.controller.DownloadManager2.getInstance(context).bindDownloadService(cxt);
            }
        }
        return null;
    }

    public void pauseAll() {
        if (taskManager != null) {
            taskManager.pauseAll();
        }
    }

    /**
     * Null or empty input returns at once and the callback is never called; otherwise trimming
     * runs off the calling thread and the callback receives the created list or null.
     */
    public void addTasksAsync(final Context context, final List<DownloadRequest> tasks, final boolean isnew, final ResultCallback callback) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        // Without a caller context the manager singleton's context is used; otherwise only the
        // application context is captured by the background task.
        final Context appContext = context == null ? DownloadManager2.getInstance().getContext() : context.getApplicationContext();
        new BackgroundTask<Void, Void, List<ShortVideoObject>>() {
            @Override
            public List<ShortVideoObject> doInBackground(Void[] params) {
                return trimDownloadQueue(appContext, tasks, isnew);
            }

            @Override
            public void onPostExecute(List<ShortVideoObject> result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public boolean isSerial() {
                return false;
            }
        }.execute();
    }

    public void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    /**
     * Linear scan with no early exit, so the last task whose id equals taskId wins; returns null
     * when none match. The id is compared as given, without buildId.
     */
    public DownloadObject findTaskById(String taskId) {
        DownloadObject downloadObject = null;
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getId().equals(taskId)) {
                downloadObject = tasks.get(i);
            }
        }
        return downloadObject;
    }

    public void removeTaskById(String taskId) {
        // The raw id is normalised with buildId before the DAO lookup; an unknown id does nothing.
        taskId = DownloadObject.buildId(taskId);
        DownloadManager2 mgr = DownloadManager2.getInstance();
        DownloadObject downTask = mgr.getShortTaskDao().findTaskById(taskId);
        if (downTask != null) {
            List<DownloadObject> tasks = new ArrayList<>();
            tasks.add(downTask);
            // Removal from this path also deletes the downloaded file.
            this.removeTasksAsync(tasks, null, true);
        }
    }

    public void removeTasks(List<DownloadObject> tasks, boolean isDeleteFile) {
        removeTasksAsync(tasks, null, isDeleteFile);
    }

    /**
     * Each element is cast to ShortVideoObject in the background; the optional callback runs in
     * onPostExecute after deleteTasks finishes.
     */
    public void removeTasksAsync(final List<DownloadObject> tasks, final CompletionCallback callback, final boolean isDeleteFile) {
        Logger.info(TAG2, "VideoDownloadController-->removeDownloadTaskAsync : " + tasks.size());
        new BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void[] params) {
                List<ShortVideoObject> sh = new ArrayList<>();
                for (DownloadObject e : tasks) {
                    sh.add((ShortVideoObject) e);
                }
                Logger.info(TAG2, "VideoDownloadController-->: " + sh.size());
                deleteTasks(sh, isDeleteFile);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (callback != null) {
                    callback.onDone();
                }
            }
        }.execute();
    }


    /**
     * Builds ShortVideoObjects from the requests like createTasks, but titles fall back to the id
     * only when empty, there is no length limit, and coverUrl and reportInfo are not set; the
     * built list is then passed to deleteTasks.
     */
    public void addBatchTasksAsync(final List<DownloadRequest> tasks, final CompletionCallback callback, final boolean isDeleteFile) {
        Logger.info(TAG2, "VideoDownloadController-->removeDownloadTaskAsync : " + tasks.size());
        new BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void[] params) {
                int i = 0;
                List<ShortVideoObject> taskList = new ArrayList<>();
                for (DownloadRequest task : tasks) {
                    ++i;
                    String vid = task.id;
                    String vkey = "01";
                    ShortVideoObject ob = new ShortVideoObject(vid, vkey);
                    ob.source = task.source;
                    ob.downloadUrl = task.url;
                    ob.description = TextUtils.isEmpty(task.description) ? "" : task.description;
                    ob.title = TextUtils.isEmpty(task.title) ? task.id : task.title;
                    ob.saveDir = TextUtils.isEmpty(task.saveDir) ? DownloadUtils.getFriendCacheDir(context) : task.saveDir;
                    ob.downloadPolicy = DownloadObject.DownloadPolicy.MANUALLY;
                    ob.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
                    ob.taskType = 1;
                    // Because the title has already fallen back to the id, both branches give the
                    // same file name as ob.title.
                    ob.fileName = TextUtils.isEmpty(task.title) ? ob.title : task.title;
                    ob.createTime = System.currentTimeMillis() + i;
                    ob.updateTime = ob.createTime;
                    ob.visible = task.hidden ? 0 : 1;
                    ob.duration = task.duration;
                    ob.pageFrom = task.pageFrom;
                    ob.extraInfo = task.extraInfo;
                    ob.setProgress(0);
                    taskList.add(ob);
                }
                deleteTasks(taskList, isDeleteFile);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (callback != null) {
                    callback.onDone();
                }
            }
        }.execute();
    }

    /**
     * Any status other than FINISHED counts, so paused and failed tasks are included.
     */
    public List<DownloadObject> getUnfinishedTasks() {
        List<DownloadObject> tasks = new ArrayList<>();
        List<ShortVideoObject> lst = this.getTaskList();
        for (int i = 0; i < lst.size(); i++) {
            if (lst.get(i).status != DownloadState.FINISHED) {
                tasks.add(lst.get(i));
            }
        }
        return tasks;
    }

    public List<DownloadObject> getFinishedTasks() {
        List<DownloadObject> tasks = new ArrayList<>();

        List<ShortVideoObject> downLoadTasks = getTaskList();
        for (ShortVideoObject task : downLoadTasks) {
            Logger.warn(TAG2, task.getName() + "getFinishedDownloadList ： " + (task instanceof ShortVideoObject));
            if (task.status == DownloadState.FINISHED) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * After a refresh, keeps only tasks whose taskType is 1, 2 or 4 and stores the filtered list
     * as the held list; the returned list is the held list itself, so changes to it affect the
     * controller.
     */
    public List<ShortVideoObject> getTaskList() {
        if (needsReload) {
            List<ShortVideoObject> newList = new ArrayList<>();
            List<ShortVideoObject> old = new ArrayList<>(this.tasks);
            for (ShortVideoObject e : old) {
                if (e.taskType == 1 || e.taskType == 4 || e.taskType == 2) {
                    newList.add(e);
                }
            }
            needsReload = false;
            this.tasks = newList;
        }
        return this.tasks;
    }

    public int getUnfinishedCount() {
        return getUnfinishedTasks().size();
    }

    /**
     * Any exception while reading the list yields 0.
     */
    public int getTaskCount() {
        try {
            return getTaskList().size();
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * Only with a manager: detaches the listener first, empties the held list, sends message 6,
     * then releases the manager.
     */
    public void clearTasks() {
        if (taskManager != null) {
            taskManager.removeListener(queue);
            this.tasks.clear();
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(6);
            }
            taskManager.release();
        }
    }

    public void setTaskStatus(ShortVideoObject debTask, int status) {
        Logger.info(TAG2, "setTaskStatus");
        if (taskManager != null) {
            taskManager.setTaskStatus(debTask, status);
        }
    }


    public interface CompletionCallback {
        void onDone();
    }

    public interface ResultCallback {
        void onResult(List<ShortVideoObject> tasks);
    }

    /**
     * Callbacks read and write the outer controller's tasks, taskManager and uiHandler fields.
     */
    private class TaskListener implements DownloadListener2<ShortVideoObject> {
        /**
         * Finds the held copy through indexOf, which depends on ShortVideoObject equality; an
         * unknown task is ignored and sends no message. Otherwise copies the event's state into
         * the held copy and sends message 5 with the event task as obj and key as arg1.
         */
        private void updateTaskAndNotify(ShortVideoObject ob, int key) {
            int index = tasks.indexOf(ob);
            if (index == -1) {
                return;
            }
            tasks.get(index).updateFrom(ob);
            Logger.debug(TAG2, " InnerListener : " + (uiHandler != null) + " downloadStatus == " + ob.status);
            if (uiHandler != null) {
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = ob;
                msg.arg1 = key;
                uiHandler.sendMessage(msg);
            }
        }

        private void refreshTasks() {
            // Replaces the held list with the manager's list, then flags it for type filtering on
            // the next getTaskList call.
            tasks = taskManager.getTasks();
            needsReload = true;
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(6);
            }
        }

        @Override
        public void onLoaded(List<ShortVideoObject> list) {
            refreshTasks();
            // Posts message 1 on the inherited handler carrying the loaded list.
            Message msg = handler.obtainMessage(1, null);
            msg.obj = list;
            msg.sendToTarget();
        }

        @Override
        public void onAdded(List<ShortVideoObject> tasks) {
            if (taskManager == null) {
                return;
            }
            refreshTasks();
            // Unlike onLoaded, message 1 is posted with no object attached.
            Message msg = handler.obtainMessage(1, null);
            msg.sendToTarget();
        }

        @Override
        public void onDeleted(List<ShortVideoObject> tasks) {
            Logger.warn(TAG2, " ==>>onDelete " + (taskManager == null) + " uiHandler NUll : " + (uiHandler != null));
            if (taskManager == null) {
                return;
            }
            refreshTasks();
            if (uiHandler != null) {
                // Message 8 is sent after the refresh, so the handler sees the list without the
                // deleted tasks.
                uiHandler.sendEmptyMessage(8);
            }
        }

        @Override
        public void onUpdated(List<ShortVideoObject> tasks, int key) {
            Logger.info(TAG2, "onUpdate key:" + key);
            if (tasks != null) {
                Logger.info(TAG2, "onUpdate:" + tasks.size());
            }
            if (taskManager == null) {
                return;
            }
            // The key is only logged; the update is handled by a full refresh.
            refreshTasks();
        }

        @Override
        public void onStart(ShortVideoObject task) {
            Logger.info(TAG2, "onStart status == " + task.status.ordinal());
            updateTaskAndNotify(task, 0);
        }

        @Override
        public void onPause(ShortVideoObject task) {
            Logger.info(TAG2, "onStart status == " + task.status.ordinal());
            // Pausing is handled exactly like starting, through updateTaskAndNotify with key 0.
            updateTaskAndNotify(task, 0);
        }

        @Override
        public void onPauseAll() {
            Logger.info(TAG2, "onPauseAll == ");
            refreshTasks();
        }

        @Override
        public void onSdCardChanged(boolean removed) {

        }

        @Override
        public void onDownloading(ShortVideoObject task) {
            if (task == null) {
                return;
            }
            // Progress on any task resets the shared stall counter.
            stallCount = 0;
            Logger.info(TAG2, "onDownloading status == " + task.status.ordinal());
            updateTaskAndNotify(task, 0);
        }

        @Override
        public void onQueueIdle() {

        }

        @Override
        public void onStopAll() {

        }

        @Override
        public void onAllCompleted() {

        }

        @Override
        public void onComplete(ShortVideoObject task) {
            Logger.warn(TAG2, task.title + "onComplete " + task.getSavePath());
            // The media scan runs only when the save path contains the public DCIM directory path;
            // files saved elsewhere are not scanned.
            String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            if (task.getSavePath().contains(dirPath)) {
                IntentUtils.scanMediaFile(AppContext.getContext(), task.getSavePath());
            }
            updateTaskAndNotify(task, 0);
        }

        @Override
        public void onError(ShortVideoObject task) {
            Logger.info(TAG2, task.title + "on error" + task.errorCode);
            String msg = task.errorCode;
            updateTaskAndNotify(task, 0);
        }

        @Override
        public void onNoNetwork() {
            Logger.info(TAG2, "onNoNetwork");
            if (taskManager == null) {
                return;
            }
            // Acts only while unfinished tasks exist: auto download is turned off, tasks are
            // paused with code 7 and message 12 is sent.
            if (getUnfinishedCount() > 0) {
                setAutoDownload(false);
                pauseAbnormallyTasks(7);
                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 12;
                    uiHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onNetworkNotWifi() {
            Logger.info(TAG2, "onNetworkNotWifi");
            if (taskManager == null) {
                return;
            }
            // Same sequence as onNoNetwork, with pause code 8 and message 10.
            if (getUnfinishedCount() > 0) {
                setAutoDownload(false);
                pauseAbnormallyTasks(8);
                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 10;
                    uiHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onNetworkWifi() {
            Logger.info(TAG2, "onNetworkWifi");
            if (taskManager == null) {
                return;
            }
            Logger.info(TAG2, "onNetworkWifi>>>hasTaskRunning");
            // Only message 9 is sent; no task is resumed here.
            if (uiHandler != null) {
                Message msg = Message.obtain();
                msg.what = 9;
                uiHandler.sendMessage(msg);
            }
        }


        @Override
        public void onSDFull(ShortVideoObject task) {
            Logger.info(TAG2, "onSDFull");
            if (taskManager == null) {
                return;
            }
            Logger.info(TAG2, "onNetworkWifi>>>hasTaskRunning");
            // Message 11 is sent even for a null task; only a non-null task leads to pausing with
            // code 9 and the error code being set on that task object before the refresh.
            if (uiHandler != null) {
                Message msg = Message.obtain();
                msg.what = 11;
                uiHandler.sendMessage(msg);
            }
            if (task != null) {
                setAutoDownload(false);
                pauseAbnormallyTasks(9);
                task.errorCode = "-1008";
                refreshTasks();
            }
        }

        @Override
        public void onPrepare() {

            Logger.info(TAG2, "onPrepare");

            // The list is refreshed before checkAndDownload runs so it sees the manager's current
            // tasks.
            refreshTasks();
            checkAndDownload(null, context, false, false);
        }
    }
}
