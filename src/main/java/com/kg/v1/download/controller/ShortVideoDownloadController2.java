/*
 * Keeps an in-memory list of StickerObject download tasks in step with a DownloadTaskManager, and
 * turns the manager's events into Handler messages and user dialogs. Requests enter through
 * createTasks, addTasksAsync or createAndAddTasksAsync. These build tasks with fixed defaults and
 * hand them to the manager, and addTasksAsync also trims the list to 10000 entries. InnerListener
 * receives manager callbacks once bindTaskManager has attached it. It either copies one task's new
 * state into the shared tasks list, or reloads the whole list and sets the static needsReload
 * flag, so that the next getTaskList filters by task type. Status and network changes go to an
 * optional UI Handler as numbered messages, and network or storage problems are shown as dialogs
 * through EnvironmentCaller, which holds its Activity only weakly.
 */
package com.kg.v1.download.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.kgdownload.R;
import com.kg.v1.download.DownloadListener2;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.DownloadTaskManager;
import com.kg.v1.download.async.BackgroundTask;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.DownloadRequest;
import com.kg.v1.download.bean.StickerObject;
import com.kg.v1.download.database.DownloadCallback;
import com.kg.v1.download.model.DownloadState;
import com.kg.v1.download.util.DownloadUtils;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.CollectionUtils;
import video.yixia.tv.lab.util2.IntentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortVideoDownloadController2 extends DownloadController<StickerObject> {
    public static final String logTag = "ShortVideoDownloadController";
    /**
     * Upper bound used by trimOldTasks: only the entries above this count are removed, oldest
     * first, so the list settles back to exactly this size.
     */
    private static final int maxTaskCount = 10000;
    /**
     * Static, so it is shared by every controller instance. reloadTasks sets it, and getTaskList
     * clears it after filtering the freshly loaded list once.
     */
    private static boolean needsReload = false;
    /**
     * Public and static. Here it is only reset to zero on each downloading event.
     */
    public static int progressCounter = 0;
    /**
     * Optional. Every send in this class checks it for null first, so the controller still works
     * when no screen has called setUiHandler.
     */
    private Handler uiHandler;
    /**
     * Created lazily by registerEnvironment. Listener callbacks skip dialogs while it is null.
     */
    private EnvironmentCaller environmentCaller;
    private DownloadCallback downloadConfig = new DownloadCallback();
    /**
     * Registered with the task manager by bindTaskManager and stored in the inherited queue field.
     * Its callbacks either patch one task or reload the whole list.
     */
    private class InnerListener implements DownloadListener2<StickerObject> {
        /**
         * Every caller in this listener passes 0 as the code, so arg1 of the posted message is
         * always 0. Tasks not found in the current list are ignored, and no message is sent for
         * them.
         */
        private void notifyStatus(StickerObject task, int code) {
            // indexOf matches by equals, so the event object may be a different instance from the
            // one held in the list.
            int index = tasks.indexOf(task);
            if (index == -1) return;
            // Copies the new state into the listed object instead of replacing it, so references
            // already held by the UI see the update.
            tasks.get(index).updateFrom(task);
            Logger.d(logTag, " InnerListener : " + (uiHandler != null) + " downloadStatus == " + task.status);
            if (uiHandler != null) {
                // Message 5 carries the event task itself in obj, not the listed copy that was
                // just updated.
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = task;
                msg.arg1 = code;
                uiHandler.sendMessage(msg);
            }
        }

        /**
         * Takes a fresh list from the manager in place of the current one. getTaskList then
         * filters by task type before it next hands the list out.
         */
        private void reloadTasks() {
            tasks = taskManager.getTasks();
            needsReload = true;
            if (uiHandler != null) {
                // Message 6 tells the UI that the whole list was replaced.
                uiHandler.sendEmptyMessage(6);
            }
        }

        @Override
        public void onLoaded(List<StickerObject> list) {
            reloadTasks();
            // Posts message 1 to the inherited handler with the loaded list as obj. onAdded posts
            // the same code with a null obj.
            Message msg = handler.obtainMessage(1, null);
            msg.obj = list;
            msg.sendToTarget();
        }

        @Override
        public void onAdded(List<StickerObject> added) {
            // Events that arrive before a manager is bound, or after one has been dropped, are
            // ignored.
            if (taskManager == null) {
                return;
            }
            reloadTasks();
            handler.obtainMessage(1, null).sendToTarget();
        }

        @Override
        public void onDeleted(List<StickerObject> deleted) {
            Logger.e(logTag, " ==>>onDelete " + (taskManager == null) + " uiHandler NUll : " + (uiHandler != null));
            if (taskManager == null) {
                return;
            }
            reloadTasks();
            // After the reload, deletions also send message 8 so the UI can react separately from
            // ordinary list refreshes.
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(8);
            }
        }

        @Override
        public void onUpdated(List<StickerObject> tasks, int key) {
            Logger.i(logTag, "onUpdate key:" + key);
            if (tasks != null) {
                Logger.i(logTag, "onUpdate:" + tasks.size());
            }
            if (taskManager == null) {
                return;
            }
            reloadTasks();
        }

        @Override
        public void onStart(StickerObject task) {
            Logger.i(logTag, "onStart status == " + task.status.ordinal());
            notifyStatus(task, 0);
        }

        @Override
        public void onPause(StickerObject task) {
            Logger.i(logTag, "onStart status == " + task.status.ordinal());
            notifyStatus(task, 0);
        }

        @Override
        public void onPauseAll() {
            Logger.i(logTag, "onPauseAll == ");
            reloadTasks();
        }

        @Override
        public void onDownloading(StickerObject task) {
            if (task == null) {
                return;
            }
            // Cleared on each downloading event, before the task is forwarded.
            progressCounter = 0;
            Logger.i(logTag, "onDownloading status == " + task.status.ordinal());
            notifyStatus(task, 0);
        }

        @Override
        public void onComplete(StickerObject task) {
            Logger.e(logTag, task.title + "onComplete " + task.getSavePath());
            // Path of the shared DCIM folder, used to decide whether the finished file belongs in
            // public media.
            String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            // Only files saved under DCIM are passed to scanMediaFile. Files in the app's cache
            // directory are not.
            if (task.getSavePath().contains(targetPath)) {
                IntentUtils.scanMediaFile(AppContext.getContext(), task.getSavePath());
            }
            notifyStatus(task, 0);

        }

        @Override
        public void onError(StickerObject task) {
            Logger.i(logTag, task.title + "on error" + task.errorCode);
            String errorMsg = task.errorCode;
            notifyStatus(task, 0);
        }

        @Override
        public void onNoNetwork() {
            Logger.i(logTag, "onNoNetwork");
            if (taskManager == null) {
                return;
            }
            // All of the reaction is skipped when every task is already finished. With nothing
            // pending, losing the network pauses nothing and shows no dialog.
            if (getUnfinishedCount() > 0) {
                // Auto-download is turned off before tasks are paused, so the paused tasks are not
                // restarted automatically.
                setAutoDownload(false);
                pauseAbnormallyTasks(7);
                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 12;
                    uiHandler.sendMessage(msg);
                }

                if (environmentCaller != null) {
                    environmentCaller.onNoNetwork();
                }
            }
        }

        @Override
        public void onNetworkNotWifi() {
            Logger.i(logTag, "onNetworkNotWifi");
            if (taskManager == null) {
                return;
            }
            // The mobile-network dialog is offered only when unfinished tasks exist and an
            // EnvironmentCaller is registered.
            if (getUnfinishedCount() > 0  && environmentCaller != null) {
                environmentCaller.onMobileNetwork();
            }
        }

        @Override
        public void onNetworkWifi() {
            Logger.i(logTag, "onNetworkWifi");
            if (taskManager == null) {
                return;
            }
            Logger.i(logTag, "onNetworkWifi>>>hasTaskRunning");
            // Message 9 is sent on every switch to Wi-Fi, whether or not tasks are pending.
            if (uiHandler != null) {
                Message msg = Message.obtain();
                msg.what = 9;
                uiHandler.sendMessage(msg);
            }
            if (environmentCaller != null) {
                environmentCaller.onWifi();
            }
        }

        @Override
        public void onSDFull(StickerObject task) {
            Logger.i(logTag, "onSDFull");
            if (taskManager == null) {
                return;
            }

            Logger.i(logTag, "onNetworkWifi>>>hasTaskRunning");
            // Message 11 is sent even when the callback carries no task.
            if (uiHandler != null) {
                Message msg = Message.obtain();
                msg.what = 11;
                uiHandler.sendMessage(msg);
            }

            // Only with a task present are downloads stopped and the task marked with its error
            // code. Without a task, only the message and the dialog follow.
            if (task != null) {
                setAutoDownload(false);
                pauseAbnormallyTasks(9);
                task.errorCode = "-1008";
                // Reloads after the error code is set, so the UI picks up the marked task and the
                // paused states together.
                reloadTasks();
            }

            if (environmentCaller != null) {
                environmentCaller.onSdCardFull();
            }
        }

        @Override
        public void onPrepare() {
            Logger.i(logTag, "onPrepare");
            // On prepare the list is refreshed first, and then the superclass's checkAndDownload
            // runs with no specific task.
            reloadTasks();
            checkAndDownload(null, context,false,false);
        }

        /**
         * SD card change, idle queue, all-completed and stop-all events are accepted, but they
         * cause no action in this controller.
         */
        @Override
        public void onSdCardChanged(boolean removed) {
        }

        @Override
        public void onQueueIdle() {
        }

        @Override
        public void onAllCompleted() {
        }

        @Override
        public void onStopAll() {
        }
    }

    /**
     * Passes both arguments to the superclass, then initializes the DownloadCallback held in
     * downloadConfig.
     */
    public ShortVideoDownloadController2(DownloadTaskManager<StickerObject> taskManagerNew,Context context) {
        super(context, taskManagerNew);
        downloadConfig.init();
    }

    /**
     * Replaces the manager, creates a fresh InnerListener, registers it and turns off auto-start,
     * so tasks wait for an explicit start.
     */
    public void bindTaskManager(DownloadTaskManager<StickerObject> taskManagerNew) {
        Logger.i(logTag, "#start init VideoDownloadController");
        taskManager = taskManagerNew;
        queue = new InnerListener();
        taskManager.addListener(queue);
        taskManager.setAutoStart(false);
        Logger.i(logTag, "#end init VideoDownloadController");
    }

    /**
     * An empty or null id is ignored. Otherwise the single id is wrapped in a list and sent to
     * updateTasks with key 21 and the given end time.
     */
    public void updateTaskProgress(String taskId,long endTime) {
        // 检查参数
        if(TextUtils.isEmpty(taskId)) {
            return;
        }
        // The debug lines are built only when debug logging is on, which avoids string
        // concatenation in normal runs.
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "updateDownloadTaskProgress++++++++");
            Logger.d(logTag, "taskId=" + taskId);
            Logger.d(logTag, "endTime=" + endTime);
            Logger.d(logTag, "updateDownloadTaskProgress++++++++");
        }
        // Without a bound manager the call does nothing and reports nothing.
        if(taskManager != null) {
            List<String> idList = new ArrayList<>();
            idList.add(taskId);
            taskManager.updateTasks(idList, 21, endTime);
        }
    }

    /**
     * Runs on a background thread and is synchronized on the controller. New tasks are created and
     * handed to the manager first, and only then is a snapshot of tasks taken. Nothing is removed
     * while the snapshot holds 10000 entries or fewer. Above that, the oldest (size - 10000)
     * entries are removed with their files. For example, 10003 tasks removes 3. The removal itself
     * runs asynchronously, so it may finish after this method returns.
     */
    private synchronized List<StickerObject> trimOldTasks(Context context,List<DownloadRequest> requestList,boolean taskNew) {
        List<StickerObject> newTasks = createTasks(context, requestList);
        // Copies the shared list so that sorting here never reorders the tasks list the UI reads.
        List<StickerObject> oldTasks = new ArrayList<>(this.tasks);
        Logger.e(logTag, " sortDownLoadTask current down size: " + oldTasks);
        if (oldTasks.size() <= maxTaskCount) {
            return newTasks;
        }
        // After the ascending sort by age, indexes 0 to removeCount minus 1 hold the oldest tasks.
        Collections.sort(oldTasks, new DownloadObject.OldestFirstComparator());
        int removeCount = oldTasks.size() - maxTaskCount;
        List<DownloadObject> useless = new ArrayList<>();
        for (int i = 0; i < removeCount; i++) {
            useless.add(oldTasks.get(i));
        }
        if (!useless.isEmpty()) {
            // Removal goes through removeTasks with deleteFile true, so the stored files of
            // trimmed tasks are deleted as well.
            removeTasks(useless, true);
        }
        return newTasks;
    }

    /**
     * Builds one task per request with fixed defaults, then adds the whole batch to the manager in
     * one call. It returns the batch, or null when the request list is empty or no manager is
     * bound.
     */
    public List<StickerObject> createTasks(Context context,final List<DownloadRequest> requestList) {
        ArrayList<StickerObject> userTasks = new ArrayList<StickerObject>();
        int index = 0;
        for (DownloadRequest request : requestList) {
            ++index;
            // Every task is created with the same second constructor argument.
            StickerObject task = new StickerObject(request.id, "01");
            task.extra = request.extra;
            task.downloadUrl = request.url;
            task.description = TextUtils.isEmpty(request.description) ? "" : request.description;
            // A missing title falls back to the request id. fileName follows the same rule below,
            // so it always ends up equal to title.
            task.title = TextUtils.isEmpty(request.title) ? request.id : request.title;
            // A missing saveDir falls back to the directory returned by getFriendCacheDir.
            task.saveDir = TextUtils.isEmpty(request.saveDir) ? DownloadUtils.getFriendCacheDir(context) : request.saveDir;
            task.downloadPolicy = DownloadObject.DownloadPolicy.MANUALLY;
            task.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
            task.taskType = 1;
            task.fileName = TextUtils.isEmpty(request.title) ? task.title : request.title;
            // Adding the 1-based index gives each task in a batch a distinct, increasing time.
            // Three requests made at time T get T+1, T+2 and T+3, which keeps their order under
            // the oldest-first sort.
            task.createTime = System.currentTimeMillis() + index;
            task.updateTime = task.createTime;
            // hidden maps to 0 and visible to 1.
            task.visible = request.hidden ? 0 : 1;
            task.coverUrl = request.coverUrl;
            task.category = request.category;
            task.groupId = request.groupId;
            task.sourceGroupId = request.groupId;
            task.setProgress(0);
            userTasks.add(task);
        }
        // An empty batch skips the manager entirely and falls through to return null.
        if (!CollectionUtils.isEmpty(userTasks)) {
            if (null != taskManager) {
                Logger.i(logTag, "addDownloadTaskForBatch is start!");
                taskManager.addTasks(userTasks);
                return userTasks;
            }
            // No task manager yet: bind the download service instead
            com.kg.v1.download.controller.DownloadManager2.getInstance(context).bindDownloadService(context);
            // With no manager bound, the service is bound but the batch is dropped. Callers get
            // null here, as they do for an empty list.
            return null;
        }
        return null;
    }


    public void pauseAll() {
        // Without a bound manager nothing is paused.
        if (taskManager != null) {
            taskManager.pauseAll();
        }
    }

    /**
     * A null context falls back to the context held by DownloadManager2. Any other context is
     * swapped for its application context, so the background task does not keep an Activity alive.
     */
    public void addTasksAsync(Context context,final List<DownloadRequest> bizList,boolean fromServer, final QueryCallback callback) {
         if(context==null){
             context=DownloadManager2.getInstance().getContext();
         }else{
             context=context.getApplicationContext();
         }
        final boolean finalFromServer = fromServer;
        final List<DownloadRequest> finalBizList = bizList;
        final Context finalContext = context;
        // Creating and trimming run on a BackgroundTask, and the callback receives the result in
        // onPostExecute.
        new BackgroundTask<Void, Void, List<StickerObject>>() {
            @Override
            public List<StickerObject> doInBackground(Void[] param) {
                // trimOldTasks is synchronized on the controller, so two batches cannot interleave
                // their snapshot and trim steps.
                return trimOldTasks(finalContext, finalBizList, finalFromServer);
            }

                @Override
                public void onPostExecute(List<StickerObject> result) {
                    // The callback may receive null when nothing was created or no manager was
                    // bound.
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }

            @Override
            public boolean isSerial() {
                return true;
            }
        }.execute(new Void[0]);
    }

    public void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * Creates the caller once, then only swaps its Activity. Passing null clears the reference, so
     * later callbacks show no dialog.
     */
    public void registerEnvironment(Activity activity) {
        Logger.i(logTag, "registerIEnvironmentCall:" + activity);
        if (environmentCaller == null) {
            environmentCaller = new EnvironmentCaller(activity);
        } else {
            environmentCaller.setActivity(activity);
        }
    }

    public Handler getUiHandler() {
        return uiHandler;
    }


    /**
     * Does nothing. To stop dialogs for an Activity, registerEnvironment can be called with null.
     */
    public void releaseEnvironment(Activity activity) {
    }

    /**
     * Turns environment events into dialogs on the registered Activity. Each method returns
     * quietly when there is no reference or the Activity has been collected.
     */
    public static class EnvironmentCaller implements EnvironmentCallback {
        /**
         * A weak reference, so a registered screen can still be garbage collected. Each callback
         * must check both the reference and its value.
         */
        private WeakReference<Activity> activityRef;

        public EnvironmentCaller(Activity activity) {
            // A null Activity leaves activityRef null, and every callback then returns at once.
            if (activity == null) {
                return;
            }
            activityRef = new WeakReference(activity);
        }

        public void setActivity(Activity activity) {
            if (activity == null) {
                activityRef = null;
                return;
            }
            activityRef = new WeakReference(activity);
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
            // An information dialog with a single acknowledge button. Its click and dismiss
            // listeners do nothing.
            DialogUtils.showTipDialog(activity, activity.getResources().getString(R.string.kg_down_net_error_tips),
                    activity.getResources().getString(R.string.kg_down_know), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
        }

        @Override
        public void onMobileNetwork() {
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Reads the stored only-on-Wi-Fi setting, which defaults to false.
            boolean dialogIsNotNeedShow = AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi", false);
            // The condition reduces to "setting on, or isSupported() true". The dialog is skipped
            // only when the setting is off and isSupported() returns false.
            if (dialogIsNotNeedShow||(!dialogIsNotNeedShow && DownloadManager2.isSupported())) {
                // Debug mode is switched off each time before the dialog is built.
                DownloadManager2.setDebugMode(false);
                DialogUtils.showTipDialog(activity, DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_mobile_net_download_tips),
                        DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_yes), DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The yes button turns auto-download back on in the task DAO.
                                DownloadManager2.getInstance().getTaskDao().setAutoDownload(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The no button turns auto-download off and then pauses tasks with
                                // code 8, the same order used in onNoNetwork.
                                DownloadManager2.getInstance().getTaskDao().setAutoDownload(false);
                                DownloadManager2.getInstance().getTaskDao().pauseAbnormallyTasks(8);
                            }
                        }, null, null);
            }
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
            // Unlike onNoNetwork, the strings come from the DownloadManager2 context rather than
            // from the Activity's resources.
            DialogUtils.showTipDialog(activity, DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_sdcard_is_full_error_tips),
                    DownloadManager2.getInstance().getContext().getResources().getString(R.string.kg_down_know), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
        }

        /**
         * A switch to Wi-Fi shows nothing.
         */
        @Override
        public void onWifi() {

        }


    }

    /**
     * Scans the whole list without stopping at a match, so the last task with this id is returned.
     * It returns null when none matches.
     */
    public DownloadObject findTaskById(String id) {
        DownloadObject result = null;
        for (int i = 0; i < tasks.size(); i++) {
            // Calls equals on each task's id, so every task in the list must have a non-null id.
            if (tasks.get(i).getId().equals(id)) {
                result = tasks.get(i);
            }
        }
        return result;
    }

    /**
     * A fire-and-forget form of removeTasksAsync with no completion callback.
     */
    public void removeTasks(final List<DownloadObject> playList,final boolean deleteFile) {
        removeTasksAsync(playList, null,deleteFile);
    }

    /**
     * removeList must be non-null, because its size is logged before any work starts. The deletion
     * runs in the background, and the callback runs afterwards in onPostExecute.
     */
    public void removeTasksAsync(final List<DownloadObject> removeList, final RemoveCallback callback,final boolean deleteFile) {
        Logger.i(logTag, "VideoDownloadController-->removeDownloadTaskAsync : " + removeList.size());
        new BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void[] param) {
                List<StickerObject> delList = new ArrayList<StickerObject>();
                for (DownloadObject obj : removeList) {
                    // Every entry must be a StickerObject, or the cast throws inside the
                    // background task.
                    delList.add((StickerObject) obj);
                }
                Logger.i(logTag, "VideoDownloadController-->: " + delList.size());
                // deleteTasks comes from the superclass. deleteFile decides whether the stored
                // files go too.
                deleteTasks(delList,deleteFile);
                return null;
            }

            @Override
            public void onPostExecute(Void id) {
                super.onPostExecute(id);
                if (callback != null) {
                    callback.onDone();
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Builds tasks the same way as createTasks, except that sourceGroupId is not set. It adds them
     * in the background and calls onDone afterwards; the deleteFile argument is not used.
     */
    public void  createAndAddTasksAsync(final List<DownloadRequest> createList, final RemoveCallback callback,final boolean deleteFile) {
        Logger.i(logTag, "VideoDownloadController-->removeDownloadTaskAsync : " + createList.size());
        new BackgroundTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void[] param) {
                List<StickerObject> addList = new ArrayList<>();
                int index = 0;
                for (DownloadRequest request : createList) {
                    ++index;
                    StickerObject task = new StickerObject(request.id, "01");
                    task.extra = request.extra;
                    task.downloadUrl = request.url;
                    task.description = TextUtils.isEmpty(request.description) ? "" : request.description;
                    task.title = TextUtils.isEmpty(request.title) ? request.id : request.title;
                    // The fallback cache directory comes from the superclass's context, not from a
                    // parameter.
                    task.saveDir = TextUtils.isEmpty(request.saveDir) ? DownloadUtils.getFriendCacheDir(context) : request.saveDir;
                    task.downloadPolicy = DownloadObject.DownloadPolicy.MANUALLY;
                    task.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
                    task.taskType = 1;
                    task.fileName = TextUtils.isEmpty(request.title) ? task.title : request.title;
                    task.createTime = System.currentTimeMillis() + index;
                    task.updateTime = task.createTime;
                    task.visible = request.hidden ? 0 : 1;
                    task.coverUrl = request.coverUrl;
                    task.category = request.category;
                    task.groupId = request.groupId;
                    task.setProgress(0);
                    addList.add(task);
                }
                // With no manager bound, the built tasks are dropped, but onDone is still called.
                if (taskManager != null) {
                    taskManager.addTasks(addList);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void id) {
                super.onPostExecute(id);
                if (callback != null) {
                    callback.onDone();
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * @return 未完成的任务列表
     */
    public List<DownloadObject> getUnfinishedTasks() {
        // Reads through getTaskList, so it may apply the pending type filter first. Any status
        // other than FINISHED counts as unfinished.
        List<DownloadObject> unfinishedTasks = new ArrayList<>();
        List<StickerObject> taskList = getTaskList();
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).status != DownloadState.FINISHED) {
                unfinishedTasks.add(taskList.get(i));
            }
        }
        return unfinishedTasks;
    }

    /**
     * @return 已完成的任务列表
     */
    public List<DownloadObject> getFinishedTasks() {
        // Also reads through getTaskList. Only tasks whose status is exactly FINISHED are
        // returned.
        List<DownloadObject> finishedTasks = new ArrayList<>();
        List<StickerObject> taskList = getTaskList();
        for (StickerObject task : taskList) {
            // Logs every task on each call, whether or not it is finished.
            Logger.e(logTag, task.getName() + "getFinishedDownloadList ： " + (task instanceof StickerObject));
            if (task.status == DownloadState.FINISHED) {
                finishedTasks.add(task);
            }
        }
        return finishedTasks;
    }

    /**
     * After a reload, keeps only tasks of type 1, 2 or 4.
     */
    public List<StickerObject> getTaskList() {
        List<StickerObject> allTasks;
        // The filter runs once per reload. Later calls return the already filtered list until
        // reloadTasks sets the flag again.
        if (needsReload) {
            List<StickerObject> mediaTasks = new ArrayList<StickerObject>();
            List<StickerObject> beanTasks =
                    new ArrayList<>(tasks);
            for (StickerObject task : beanTasks) {
                if (task.taskType == 1 || task.taskType == 4 || task.taskType == 2) {
                    mediaTasks.add(task);
                }
            }
            needsReload = false;
            // The filtered list replaces the shared tasks field. Tasks of other types then
            // disappear from notifyStatus lookups and findTaskById too.
            allTasks = tasks = mediaTasks;
        } else {
            allTasks = tasks;
        }
        return allTasks;
    }

    public int getUnfinishedCount() {
       // Builds the full unfinished list just to count it. onNoNetwork and onNetworkNotWifi use it
       // as their gate.
       return getUnfinishedTasks().size();
    }

    public int getTaskCount() {
        int count = 0;
        try {
            count = getTaskList().size();
        } catch (Exception e) {

        }
        // Any exception while reading the list is swallowed, and the count is then reported as 0.
        return count;
    }

    /**
     * 清空所有下载任务
     */
    public void clearTasks() {
        // Does nothing without a manager.
        if (taskManager != null) {
            // The listener is removed first, so manager events stop updating this controller
            // before the list is cleared and the manager is released.
            taskManager.removeListener(queue);
            tasks.clear();
            if(uiHandler!=null){
                // Sends message 6, the same signal reloadTasks uses, so the UI redraws the now
                // empty list.
                uiHandler.sendEmptyMessage(6);
            }
            taskManager.release();
        }
    }

    /**
     * 根据类型设置给定下载任务状态
     *
     * @param task   下载任务
     * @param status 状态类型
     */
    public void setTaskStatus(StickerObject task, int status) {
        Logger.i(logTag, "setTaskStatus");
        if (taskManager != null) {
            // The int status is passed through unchanged. Without a manager the call is ignored.
            taskManager.setTaskStatus(task, status);
        }
    }

    /**
     * Receives the tasks created by addTasksAsync, or null.
     */
    public interface QueryCallback {
        void onResult(List<StickerObject> result);
    }

    /**
     * Called after the background work of removeTasksAsync or createAndAddTasksAsync has finished.
     */
    public interface RemoveCallback {
        void onDone();
    }
}
