/*
 * Turns download requests into calls on a DownloadTaskManager. It decides from the network state,
 * the WiFi-only preference and DownloadManager2.isSupported() whether to start a task now, ask the
 * user first, or wait. Requests arrive as direct method calls or as messages to handler, which
 * routes them to autoStartTask, autoStartTasks or checkAndDownload. A single task ends in
 * downloadWithNetworkCheck, and a batch ends in startTask calls by id. The tasks list is shared
 * state: autoStartTasks resets statuses in it, and checkAndDownload then collects the entries in
 * status 0.
 */
package com.kg.v1.download.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.example.kgdownload.R;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.DownloadListener2;
import com.kg.v1.download.DownloadTaskManager;
import com.kg.v1.download.bean.ShortVideoObject;
import com.kg.v1.download.bean.StickerObject;
import video.yixia.tv.lab.network.NetworkUtils.NetworkState;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.download.core.DownloadTask;
import com.kg.v1.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * B is the task type a subclass drives through this shared network-gating logic.
 */
public abstract class DownloadController<B extends DownloadTask> {

    public static final String TAG = "IDownloadController";

    protected Context context;

    protected DownloadListener2<B> queue;

    /**
     * Controller-side list of tasks, empty at construction; autoStartTasks and checkAndDownload
     * read statuses from it, and autoStartTasks writes new statuses into its entries.
     */
    protected List<B> tasks;

    /**
     * The delegating methods check this for null; without a manager they do nothing or return a
     * fixed fallback.
     */
    protected DownloadTaskManager<B> taskManager;


    public DownloadController(Context context, DownloadTaskManager<B> taskManager) {
        this.context = context;
        this.taskManager = taskManager;
        tasks = new ArrayList<>();
    }

    /**
     * Codes for msg.what; handler below acts on MSG_START_TASK, MSG_DOWNLOAD_TASK and
     * MSG_DOWNLOAD_ALL, and drops any other code.
     */
    public final static int MSG_START_TASK = 0x01;
    public final static int MSG_PAUSE_TASK = 0x05;
    public final static int MSG_RESUME_TASK = 0x06;
    public final static int MSG_DELETE_TASK = 0x07;
    public final static int MSG_UPDATE_TASK = 0x08;
    public final static int MSG_STOP_TASK = 0x09;
    public final static int MSG_RETRY_TASK = 0x0a;
    public final static int MSG_NETWORK_CHANGED = 0x0b;
    public final static int MSG_CHECK_NETWORK = 0x0c;
    public final static int MSG_DOWNLOAD_TASK = 18;
    public final static int MSG_DOWNLOAD_ALL = 19;



    /**
     * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that creates the controller.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_TASK:
                    // A List in obj means a batch start; anything else is cast to a single task.
                    if (msg.obj instanceof List) {
                        autoStartTasks((List<B>) msg.obj);
                    } else {
                        autoStartTask((B) msg.obj);
                    }
                    break;
                case DownloadController.MSG_DOWNLOAD_TASK:
                    // The dialog is shown for ordinary tasks but suppressed when obj is a
                    // ShortVideoObject or StickerObject; ignorePauseTasks is false.
                    checkAndDownload((B) msg.obj, context, false, (msg.obj instanceof ShortVideoObject || msg.obj instanceof StickerObject) ? false : true);
                    break;
                case DownloadController.MSG_DOWNLOAD_ALL:
                    // A null task selects the batch path of checkAndDownload over the cached
                    // tasks, with showDialog true.
                    checkAndDownload(null, context, false, true);
                    break;
            }

        }
    };

    /**
     * Starts one task only when the manager reports room in the queue, with no dialog for
     * StickerObject and ShortVideoObject and with one otherwise; a null argument falls into the
     * batch path of checkAndDownload.
     */
    protected void autoStartTask(B downloadObject) {
        Logger.info(TAG, "#start autoStartDownloadTask#");
        if(isQueueAvailable()){
            Logger.info(TAG, "queue is not full");
            checkAndDownload(downloadObject, context, false, !(downloadObject instanceof StickerObject) && !(downloadObject instanceof ShortVideoObject));
        }
        Logger.info(TAG, "#start autoStartDownloadTask#");
    }

    /**
     * The argument is checked only for null; the tasks restarted come from the tasks field. It
     * exits early when there is no manager, when the network is off, or when the network is not
     * WiFi and WiFi-only is set.
     */
    private void autoStartTasks(List<B> downloadObject) {
        Logger.info(TAG, "#start autoStartDownloadTask#");
        if(isQueueAvailable()){
            NetworkState networkType = NetworkUtils.getNetworkState(context);
            if (downloadObject != null) {
                boolean isOnlyWifi = AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi", false);

                if (taskManager == null || NetworkState.OFF == networkType) {
                    return;
                }
                if (NetworkState.WIFI != networkType && isOnlyWifi) {
                    return;
                }

                List<B> updateTask = new ArrayList<>();

                // 状态为1或4的任务重置为0后重新开始
                for (B task : tasks) {
                    // Each reset task is also collected into updateTask so it is started by id
                    // below; tasks in any other status are left as they are.
                    if(task != null && (task.getStatus() == 1 || task.getStatus() == 4)){
                        task.setStatus(0);
                        updateTask.add(task);
                    }
                }

                // The early returns above make this hold on every path that reaches it; for
                // example, mobile data with WiFi-only off gets here and starts each reset task.
                if (NetworkState.WIFI == networkType || !isOnlyWifi) {

                    if (updateTask == null) {
                        taskManager.resumeAll();
                    } else {
                        for (DownloadTask downTask : updateTask) {
                            taskManager.startTask(downTask.getId());
                        }
                    }
                }
            }
        }
        Logger.info(TAG, "#start autoStartDownloadTask#");
    }

    /**
     * Starts the task by id, so downloadObject must be non-null when a manager is present.
     */
    public void resumeTask(B downloadObject) {
        Logger.info(TAG, "resumeDownloadTask : " + (taskManager != null));
        if (taskManager != null) {
            taskManager.startTask(downloadObject.getId());
        }
    }

    public void stopAllTasks() {
        Logger.info(TAG, "stopAllDownloadTask");
        // Auto-download is cleared here; startAllTasks and startTasksByKey set it back to true.
        setAutoDownload(false);
        if (taskManager != null) {
            taskManager.stopAll();
        }
    }

    public void startAllTasks() {
        Logger.info(TAG, "startAllDownloadTask");
        setAutoDownload(true);
        if (taskManager != null) {
            taskManager.startAll();
        }
    }

    public void startTasksByKey(String key) {
        Logger.info(TAG, "startAllDownloadTask");
        setAutoDownload(true);
        if (taskManager != null) {
            taskManager.startTask(key);
        }
    }

    public void resumeAllTasks() {
        Logger.info(TAG, "resumeDownloadTask");
        if (taskManager != null) {
            taskManager.resumeAll();
        }
    }

    public void pauseAllTasks() {
        Logger.info(TAG, "pauseDownloadTask");
        if (taskManager != null) {
            taskManager.pauseAll();
        }
    }

    public void pauseAbnormallyTasks(int type) {
        Logger.info(TAG, "pauseAbnormallyDownloadTask : " + type);
        if (taskManager != null) {
            taskManager.pauseAbnormally(type);
        }
    }

    public void pauseTask(B downloadObject, boolean disEnableDownloads) {

          Logger.info(TAG,"pauseDownloadTask(B task)");
        if (taskManager != null) {
            // A null task or an empty id widens the request to pausing everything, and
            // disEnableDownloads is then not passed on.
            if (downloadObject == null || TextUtils.isEmpty(downloadObject.getId())) {

                taskManager.pauseAll();
            } else {
                taskManager.pauseTask(downloadObject.getId(), disEnableDownloads);
            }
        }
    }

    public void pauseTaskManually(B downloadObject) {
        // A manual pause always passes true for disEnableDownloads.
        pauseTask(downloadObject, true);
    }

    public void deleteAllTasks() {
        Logger.info(TAG, "deleteDownloadTask");
        if (taskManager != null) {
            taskManager.clearTasks();

        }
    }

    public void deleteTasks(List<B> downloadObject, boolean isForce) {
        // downloadObject must be non-null because its size is logged before the manager check;
        // tasks are deleted by id with isForce passed through.
        Logger.info(TAG, "deleteDownloadTask : " + downloadObject.size());
        if (taskManager != null) {
            List<String> delKeys = new ArrayList<>();
            for (B task : downloadObject) {
                delKeys.add(task.getId());
            }
            taskManager.deleteTasks(delKeys, isForce);
        }
    }

    public void deleteTasksByKey(List<String> keys, boolean isForce) {
        Logger.info(TAG, "deleteDownloadTaskByKey");
        if (taskManager != null) {
            taskManager.deleteTasks(keys, isForce);
        }
    }


    public void enableDownloads() {
        if (taskManager != null) {
            taskManager.setEnabled(true);
        }
    }

    /**
     * Wraps the single key in a one-element list for the manager's batch update; a null or empty
     * key is logged and skipped.
     */
    public void updateTask(String key, int status, String speed) {

        if (TextUtils.isEmpty(key)) {
            Logger.info("updateDownloadObject key为空！！", key);
            return;
        }
        if (taskManager != null) {
            List<String> keys = new ArrayList<>();
            keys.add(key);
            taskManager.updateTasks(keys, status, speed);
        }

    }

    public void updateTasks(ArrayList<String> keys, int status, Object speed) {

        if (keys == null || keys.size() == 0) {
            Logger.info(TAG, "KEYS 为空");
            return;
        }
        if (taskManager != null) {
            taskManager.updateTasks(keys, status, speed);
        }
    }


    /**
     * Without a manager this reports false; getRunningCount gives 0 and isRunningQueueEmpty gives
     * false in the same case.
     */
    public boolean isAnyTaskRunning() {
        if (taskManager != null) {
            return taskManager.isAnyTaskRunning();
        }

        return false;
    }

    public int getRunningCount() {
        if (taskManager != null) {
            return taskManager.getRunningCount();
        }
        return 0;
    }

    /**
     * Without a manager this reports room, so autoStartTask and autoStartTasks go on to their own
     * checks.
     */
    public boolean isQueueAvailable() {
        if (taskManager != null) {
            return taskManager.isQueueAvailable();
        }
        return true;
    }


    /**
     * @param downloads 是否可以继续下载新的任务
     */
    public void setAutoDownload(boolean downloads) {
        if (taskManager != null) {
            taskManager.setAutoDownload(downloads);
        }
    }


    public boolean isRunningQueueEmpty() {
        if (taskManager != null) {
            return taskManager.isRunningQueueEmpty();
        }
        return false;
    }

    /**
     * @param downloadObject   待下载的任务
     */
    public void checkAndDownload(B downloadObject, Context context,
                                 boolean ignorePauseTasks, boolean showDialog) {

        // A non-null task goes to downloadWithNetworkCheck; null runs the batch path over tasks in
        // status 0, the status that autoStartTasks resets to.
        NetworkState networkType = NetworkUtils.getNetworkState(context);

        if (downloadObject == null) {
            boolean isOnlyWifi = AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi", false);

            // This early return applies only when showDialog is true; an OFF network otherwise
            // counts as non-WiFi below, so with WiFi-only off the tasks are still started.
            if ((taskManager == null || NetworkState.OFF == networkType) && showDialog) {
                return;
            }
            List<B> pausedTasks = new ArrayList<>();

            // With ignorePauseTasks true, pausedTasks stays empty, so neither branch starts
            // anything.
            if (!ignorePauseTasks) {
                for (B task : tasks) {
                    if (task != null && task.getStatus() == 0) {
                        pausedTasks.add(task);
                        Logger.info(TAG,"checkAndDownload--downloadObject:"+task.toString());
                    }
                }
            }

            // Both branches start the same collected tasks. Neither one shows a dialog or changes
            // the mobile prompt flag. Off WiFi with WiFi-only set, neither runs and the tasks wait.
            if (NetworkState.WIFI != networkType && !isOnlyWifi && DownloadManager2.isSupported()) {
                if (pausedTasks == null) {
                    taskManager.resumeAll();
                } else {
                    for (DownloadTask task : pausedTasks) {
                        taskManager.startTask(task.getId());
                    }
                }
            } else if (NetworkState.WIFI == networkType || !isOnlyWifi && !DownloadManager2.isSupported()) {
                if (pausedTasks == null) {
                    taskManager.resumeAll();
                } else {
                    for (DownloadTask task : pausedTasks) {
                        taskManager.startTask(task.getId());
                    }
                }
            }
        } else {
            downloadWithNetworkCheck(networkType, context, downloadObject, showDialog);
        }
    }

    /**
     * Starts one task, and needs a manager, a network that is not OFF, and a non-null activity
     * from DownloadManager2 to host the dialog. With showDialog false, only those three checks
     * apply.
     */
    protected void downloadWithNetworkCheck(NetworkState networkType, Context context,
                                            B downloadObject, boolean showDialog) {

        boolean onlyWifi = AppPreferences.getInstance().getBoolean("setting_only_download_in_wifi", false);

        if (taskManager == null || NetworkState.OFF == networkType) {
            return;
        }
        if (DownloadManager2.getInstance().getActivity() == null)
            return;

        if (showDialog) {
            // 非wifi下先弹窗确认，确认后才开始下载
            if (NetworkState.WIFI != networkType && (onlyWifi || (!onlyWifi && DownloadManager2.isSupported()))) {
                DownloadManager2.setDebugMode(false);
                DialogUtils.showTipDialog(DownloadManager2.getInstance().getActivity(),
                        context.getResources().getString(R.string.kg_down_mobile_net_download_tips),
                        context.getResources().getString(R.string.kg_down_yes),
                        context.getResources().getString(R.string.kg_down_no),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // In this branch the task starts only from this click listener.
                                taskManager.startTask(downloadObject.getId());
                            }
                        }, null, null, null);
            } else if (NetworkState.WIFI == networkType || !onlyWifi && !DownloadManager2.isSupported()) {
                taskManager.startTask(downloadObject.getId());
            }
        } else {
            // Without a dialog the task starts on any network that is not OFF, even with WiFi-only
            // set.
            taskManager.startTask(downloadObject.getId());
        }
    }

}
