/*
 * Keeps download tasks in two lists: a running queue capped at maxConcurrent, and a waiting queue
 * of beans that are not started, paused, stopped or failed. Start, pause, stop and remove calls
 * move TaskBean entries between the two lists. Each bean's AbstractDownloadTask is created lazily
 * through the TaskCreator, and one shared inner listener is attached to it. That listener copies
 * each task's status into its bean and forwards events to the registered TaskStateListeners. On
 * completion, an auto-next pause or an error, it calls notifyTaskFinished, which frees the slot
 * and picks the next waiting bean by a fixed order of state values.
 */
package com.kg.v1.download.manager;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.TaskCreator;
import com.kg.v1.download.bean.TaskBean;
import com.kg.v1.download.core.DownloadTask;
import com.kg.v1.download.core.TaskComparator;
import com.kg.v1.download.core.TaskConfig;
import com.kg.v1.download.core.TaskInterceptor;
import com.kg.v1.download.core.task.AbstractDownloadTask;
import com.kg.v1.download.core.task.DownloadTaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * support concurrent task
 */

public class ConcurrentTaskManager<B extends DownloadTask> implements TaskManager<B> {


    public static final String TAG = "XConcurrentMgrImpl";
    /**
     * store the executed task
     */
    protected volatile LinkedList<TaskBean<B>> runningQueue;
    /**
     * Single listener attached to every download task this manager creates, so events from any
     * task are routed back to their bean by looking up its id with findTask.
     */
    protected DownloadTaskListener<B> innerListener;
    /**
     * store the not executed task and paused task
     */
    protected LinkedList<TaskBean<B>> waitingQueue;
    /**
     * Wraps taskComparator; findTaskByState sorts with it only when taskComparator is set and the
     * caller asks for sorting.
     */
    protected Comparator<TaskBean<B>> defaultComparator;
    /**
     * Orders beans by descending priority; resumeAll sorts the waiting queue with it after
     * pauseQueuedTasks has numbered the beans.
     */
    protected Comparator<TaskBean<B>> priorityComparator;
    /**
     * Copy-on-write list, so listeners can be added or removed while an event loop iterates it;
     * null entries are skipped at every dispatch.
     */
    protected CopyOnWriteArrayList<TaskStateListener<B>> listeners;
    /**
     * When false, notifyTaskFinished returns without choosing a successor; the fill and finish
     * paths recompute it from whether the running queue is empty.
     */
    protected volatile boolean working;
    /**
     * if set true ,it will start next task or pause current task when other task complete or error occur.
     * else it will never auto  start or pause task.
     * Its value is equals to user start or pause task before the control.
     */
    protected volatile boolean autoStart;
    /**
     * Optional; while it is null, findTaskByState never sorts and defaultComparator would return 0
     * for every pair.
     */
    protected TaskComparator<TaskBean<B>> taskComparator;
    /**
     * Optional veto, called with the current running queue before a bean is polled or admitted; a
     * true result keeps the bean out of the running queue.
     */
    protected TaskInterceptor<TaskBean<B>> interceptor;
    protected TaskConfig<B> config;
    /**
     * Must be set before any start or pause call that needs a download task, because
     * fillRunningQueue, startTaskById, resumeAll and both pause methods call createTask on it
     * directly.
     */
    protected TaskCreator<B> taskCreator;
    /**
     * Cap on the running-queue size, checked by every fill loop and by startTaskById; with the
     * default of 1, starting a second bean takes the full-queue branch of startTaskById.
     */
    protected int maxConcurrent = 1;

    /**
     * Builds empty queues and comparators, turns autoStart on and working off, and creates the
     * shared inner listener; taskCreator, interceptor and taskComparator stay null until their
     * setters run.
     */
    public ConcurrentTaskManager() {
        if (runningQueue != null) {
            runningQueue.clear();
        }
        runningQueue = new LinkedList();
        waitingQueue = new LinkedList();
        defaultComparator = new OrderComparator();
        priorityComparator = new PriorityComparator();
        listeners = new CopyOnWriteArrayList();
        working = false;
        autoStart = true;
        // Each callback first copies the download task's status into the bean found by its id,
        // then fans out to the listeners; a task whose bean is in neither queue gives a null
        // lookup, and most callbacks skip the state copy in that case.
        innerListener = new DownloadTaskListener<B>() {

            @Override
            public void onStart(B task) {
                TaskBean taskBean = ConcurrentTaskManager.this.findTask(task.getId());
                if (taskBean != null) {
                    taskBean.setState(task.getStatus());
                }

                for (TaskStateListener ls : listeners) {
                    if (ls != null) {
                        ls.onTaskStart(task);
                    }
                }

            }

            @Override
            public void onPause(B task) {
                TaskBean taskBean = ConcurrentTaskManager.this.findTask(task.getId());
                if (taskBean != null) {
                    taskBean.setState(task.getStatus());
                }

                for (TaskStateListener ls : listeners) {
                    if (ls != null) {
                        ls.onTaskPause(task);
                    }
                }
                // Only a pause flagged auto-next, with autoStart on, frees the slot through
                // notifyTaskFinished with auto=true; that call requeues the bean unless its state
                // is 2, then looks for another bean.
                if (task.isAutoNext() && autoStart) {
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "Task pause and auto Next Task!! downloadWay:" + task.getDownloadWay());
                    }
                    ConcurrentTaskManager.this.notifyTaskFinished(taskBean, true);
                }
            }

            @Override
            public void onProgress(B task, long currentSize) {
                TaskBean taskBean = ConcurrentTaskManager.this.findTask(task.getId());
                if (taskBean != null) {
                    taskBean.setState(task.getStatus());
                }
                // Storage-full is detected on progress: every running bean is paused through
                // pauseAll before onStorageFull is reported, and progress is not forwarded for
                // that tick.
                if (!task.isStorageFull()) {
                    for (TaskStateListener ls : listeners) {
                        if (ls != null) {
                            ls.onTaskProgress(task, currentSize);
                        }
                    }
                } else {
                    ConcurrentTaskManager.this.pauseAll();
                    for (TaskStateListener ls : listeners) {
                        if (ls != null) {
                            ls.onStorageFull(task);
                        }
                    }
                }

            }

            @Override
            public void onComplete(B task) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "XTaskListener->onComplete");
                }
                TaskBean<B> taskBean = ConcurrentTaskManager.this.findTask(task.getId());
                // The bean gets state 2 before any listener runs, and the task itself is set to 2
                // inside the loop, so listeners see status 2; with no listeners registered, the
                // task's own status is left as it was.
                if (taskBean != null) taskBean.setState(2);
                for (TaskStateListener ls : listeners) {
                    if (task.getStatus() != 2) {
                        task.setStatus(2);
                    }
                    if (ls != null) {
                        ls.onTaskComplete(task);
                    }
                }
                // Completion always passes auto=false, so notifyTaskFinished drops the bean from
                // the running queue without putting it back in the waiting queue, then may start a
                // successor.
                if (taskBean != null) {
                    notifyTaskFinished(taskBean, false);
                }
            }

            // Nothing is mirrored on prepare; bean state changes only in the other callbacks.
            @Override
            public void onPrepare(B task) {
            }

            @Override
            public void onError(B downloadTask, String errorCode, boolean autoNext) {
                TaskBean taskBean = ConcurrentTaskManager.this.findTask(downloadTask.getId());
                if (taskBean != null) {
                    taskBean.setState(downloadTask.getStatus());
                }

                // For a task without auto-next, the failed bean leaves the running queue and loses
                // its download task, then is parked at the waiting tail, so a later start builds a
                // fresh download task. Listeners are told only after these moves.
                if (runningQueue != null && !downloadTask.isAutoNext()) {
                    if (runningQueue.contains(taskBean)) {
                        taskBean.downloadTask = null;
                        runningQueue.remove(taskBean);
                    }
                    if (taskBean != null && !waitingQueue.contains(taskBean)) {
                        waitingQueue.offer(taskBean);
                    }
                }
                for (TaskStateListener ls : listeners) {
                    if (ls != null) {
                        ls.onTaskError(downloadTask, errorCode);
                    }
                }
                // With auto-next, every queue move is left to notifyTaskFinished, and the
                // callback's own autoNext flag decides there whether the bean is requeued.
                if (downloadTask.isAutoNext()) {
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "Task error and auto Next Task!! downloadWay:" + downloadTask.getDownloadWay());
                    }
                    ConcurrentTaskManager.this.notifyTaskFinished(taskBean, autoNext);
                } else {
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "Task error not auto Next Task!! downloadWay:" + downloadTask.getDownloadWay());
                    }
                }
            }
        };
    }

    @Override
    public String getTaskId(TaskBean<B> task) {
        return task != null ? task.getId() : null;
    }

    @Override
    public TaskBean<B> findTask(String taskId) {
        if (taskId == null) {
            return null;
        }
        if (runningQueue != null) {
            for (TaskBean<B> task : runningQueue) {
                if (getTaskId(task) == null) {
                    continue;
                }
                if (TextUtils.equals(taskId, getTaskId(task))) {
                    return task;
                }
            }
        }

        for (TaskBean<B> task : waitingQueue) {
            if (task == null) {
                continue;
            }
            if (getTaskId(task) == null) {
                continue;
            }
            if (taskId.equals(getTaskId(task))) {
                return task;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean addTask(TaskBean<B> task) {
        if (findTask(getTaskId(task)) != null) {
            Logger.debug(TAG, "addTask: task is already exist!");
            return false;
        }
        task.setManager(this);
        waitingQueue.offer(task);
        return true;
    }

    @Override
    public synchronized void addTasks(List<TaskBean<B>> bs) {
        if (bs == null || bs.size() == 0) return;
        for (TaskBean<B> b : bs) {
            if (b == null) {
                continue;
            }
            if (findTask(getTaskId(b)) != null) {
                continue;
            }
            b.setManager(this);
            waitingQueue.offer(b);
        }
    }

    @Override
    public synchronized void removeTask(TaskBean<B> task) {
        if (task == null) {
            return;
        }
        if (task.downloadTask != null) {
            Logger.debug(TAG, "removeTask mTask is not null and abort it!");
            task.downloadTask.abort();
            task.downloadTask = null;
        }
        if (runningQueue != null && runningQueue.contains(task)) {
            runningQueue.remove(task);
        }
        if (waitingQueue != null && waitingQueue.contains(task)) {
            waitingQueue.remove(task);
        }
    }

    @Override
    public synchronized void removeTaskById(String taskId) {
        removeTask(findTask(taskId));
    }

    @Override
    public synchronized void removeTasks(List<TaskBean<B>> bs) {
        if (bs == null || bs.size() == 0) return;
        for (TaskBean<B> b : bs) {
            removeTask(b);
        }
        if (runningQueue.size() >= maxConcurrent) {
            return;
        }
        if (DownloadManager2.debug) {
            Logger.debug(TAG, "currentExecuted has removed!!");
        }
        //如果该任务在队列中，那么还需要重新启动回调
        //如果是自动启动任务的话，那么还需要重新去启动另件任务
        if (autoStart) {
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "XConcurrentMgrImplremoveTask contains currentExecuted and mAuto is true!");
            }
            //自动启动了，那么就不停启动下一个任务
            if (!fillRunningQueue()) {
                working = false;
                //当前运行队列为空,如果是继续的话,这个一定是继续失败了,因为存储空间不足
                //todo 是否要提示给用户
                if (runningQueue.isEmpty()) {
                    for (TaskStateListener<B> ls : listeners) {
                        if (ls != null) {
                            ls.onQueueIdle();
                        }
                    }
                }
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "XConcurrentMgrImplremoveTask contains currentExecuted auto next task fail!");
                }
            } else {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "XConcurrentMgrImplremoveTask contains currentExecuted auto next task success!");
                }
            }
        }
    }

    @Override
    public synchronized void removeTasksById(List<String> bs) {
        if (bs == null || bs.size() == 0) return;
        List<TaskBean<B>> ts = new ArrayList<>();
        for (String taskId : bs) {
            TaskBean<B> task = findTask(taskId);
            if (task != null) {
                ts.add(task);
            }
        }
        removeTasks(ts);
    }

    @Override
    public synchronized void startTask(String tid) {
        startTaskById(tid);
    }

    @Override
    public void setConfig(TaskConfig<B> config) {
        this.config = config;
    }

    @Override
    public TaskConfig<B> getConfig() {
        return config;
    }

    @Override
    public TaskInterceptor<TaskBean<B>> getInterceptor() {
        return interceptor;
    }

    @Override
    public void setInterceptor(TaskInterceptor<TaskBean<B>> interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public synchronized List<TaskBean<B>> getRunningTasks() {
        if (runningQueue == null || runningQueue.isEmpty()) {
            return null;
        }
        return runningQueue;
    }

    @Override
    public synchronized void setTaskCreator(TaskCreator<B> creator) {
        this.taskCreator = creator;
    }

    @Override
    public void setTaskState(B task, int state) {
        TaskBean<B> mb = findTask(task.getId());
        if (mb != null) {
            mb.setState(state);
            task.setStatus(state);
        }
    }

    @Override
    public synchronized boolean fillRunningQueue() {
        try {
            if (DownloadManager2.debug) {
                Logger.error(TAG, " startAll : " + runningQueue.size());
            }
            TaskBean<B> mb;
            while (runningQueue.size() < maxConcurrent) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "add task run");
                }
                mb = pollNextTask(7);
                if (mb == null) {
                    mb = pollNextTask(8);
                }
                if (mb == null) {
                    mb = pollNextTask(9);
                }
                if (mb == null) {
                    mb = pollNextTask(10);
                }
                if (mb == null) {
                    mb = pollNextTask(0);
                }
                if (mb == null) {
                    break;
                }
                if (mb.downloadTask == null) {
                    AbstractDownloadTask<B> downloadTask = taskCreator.createTask(mb.getId());
                    if (downloadTask != null) {
                        mb.downloadTask = downloadTask;
                        mb.downloadTask.setListener(innerListener);
                    }
                }
                if (mb.downloadTask == null) {
                    Logger.debug(TAG, "start()>>>mDownloadTask is create fail ,mDownlaodTask\u3000is null");
                    continue;
                }
                // A storage rejection puts the polled bean back at the waiting tail and returns
                // false, which removeTasks and stopTask treat as a failed refill.
                if (handleTaskRejected(mb.downloadTask.getTask())) {
                    //SD卡满了
                    if (!waitingQueue.contains(mb)) {
                        waitingQueue.add(mb);
                    }
                    return false;
                }
                // The bean enters the running queue only when start(-1) returns RESULT_STARTED;
                // any other result parks it back at the waiting tail.
                if (AbstractDownloadTask.RESULT_STARTED != mb.downloadTask.start(-1)) {
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "start()>>>mDownloadTask start fail!");
                    }
                    if (!waitingQueue.contains(mb)) {
                        waitingQueue.add(mb);
                    }
                    break;
                } else {
                    runningQueue.offer(mb);
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "start()>>>mDownloadTask start success!");
                    }
                    break;
                }
            }
            // Recomputed from the running queue, so a call that starts nothing while other beans
            // run still leaves working true.
            working = (!runningQueue.isEmpty());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public synchronized boolean startTaskById(String tid) {
        try {
            TaskBean<B> mb = findTask(tid);
            if (mb == null) {
                Logger.debug(TAG, "start task>>>no find the TaskBean");
                if (taskCreator != null) {
                    Logger.debug(TAG, "create taskBean");
                    mb = taskCreator.createTaskBean(tid);
                    if (mb == null) {
                        Logger.debug(TAG, "create task fail!!");
                        return false;
                    }
                }
                // Reached when taskCreator is null, because mb then stays null after the lookup.
                if (mb == null) {
                    Logger.debug(TAG, "create task fail:ITaskCreator is null");
                    return false;
                }
                Logger.debug(TAG, "add new task to queue");
                addTask(mb);
            }
            if (mb.downloadTask == null) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "create inner downloadTask");
                }
                AbstractDownloadTask<B> downloadTask = taskCreator.createTask(mb.getId());
                if (downloadTask != null) {
                    mb.downloadTask = downloadTask;
                    mb.downloadTask.setListener(innerListener);
                }
            }

            if (mb.downloadTask == null) {
                Logger.debug(TAG, "start(String taskId)>>>mDownloadTask is create fail ,mDownlaodTask\u3000is null");
                return false;
            }

            // A storage-full task is reported through onStorageFull and parked at the waiting tail
            // before any slot is taken.
            if (handleTaskRejected(mb.downloadTask.getTask())) {
                //SD卡满了
                Logger.debug(TAG, "SDFull-------------------->>>>>>>wait");
                if (!waitingQueue.contains(mb)) {
                    waitingQueue.add(mb);
                }
                return false;
            }

            boolean addedToRunning = false;
            if (!runningQueue.contains(mb)) {
                boolean reject = false;
                //检测是否可以启动该任务
                if (interceptor != null && interceptor.intercept(mb, runningQueue)) {
                    reject = true;
                }
                //启动该任务后将导致并发任务数超出设定值的话，那么需要检测是否当前正在执行的任务是否能够暂停
                if (!reject && runningQueue.size() < maxConcurrent) {
                    runningQueue.offer(mb);
                    addedToRunning = true;
                } else {
                    //尝试将当前任务放入待执行队列
                    if (!waitingQueue.contains(mb)) {
                        waitingQueue.add(mb);
                    }
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "queue task is full");
                    }
                    if (mb.downloadTask == null) {
                        Logger.debug(TAG, "create inner downloadTask");
                        AbstractDownloadTask<B> downloadTask = taskCreator.createTask(mb.getId());
                        if (downloadTask != null) {
                            mb.downloadTask = downloadTask;
                            mb.downloadTask.setListener(innerListener);
                        }
                    }

                    if (mb.downloadTask != null) {
                        // The interrupt applies to the bean being started, not to a running one. A
                        // paused or idle result counts as success: the method returns true and
                        // leaves the bean waiting.
                        int state = mb.downloadTask.interrupt(0);
                        if (state == AbstractDownloadTask.RESULT_PAUSED || state == AbstractDownloadTask.RESULT_IDLE) {
                            if (DownloadManager2.debug) {
                                Logger.debug(TAG, "start(String taskId)>>>mCurrentExecuted pause success!");
                            }
                            return true;
                        } else {
                            if (DownloadManager2.debug) {
                                Logger.debug(TAG, "start(String taskId)>>>mCurrentExecuted pause fail!");
                            }
                            //如果已经开始，但是暂停失败，那么直接返回结果
                            if (working) {
                                if (DownloadManager2.debug) {
                                    Logger.debug(TAG, "start(String taskId)>>>mCurrentExecuted pause fail mIsWorking is true!");
                                }
                                return false;
                            }
                        }
                    }
                }

            }
            // This covers both a bean that findTask found in the waiting queue and one parked
            // there a few lines above.
            waitingQueue.remove(mb);
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "start(String taskId)>>>taskId:" + mb.getId());
            }
            if (AbstractDownloadTask.RESULT_STARTED != mb.downloadTask.start(-1)) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "start  task fail!:" + mb.getId());
                }
                // Only a bean this call put into the running queue is moved back on failure; an
                // already-running bean stays where it was.
                if (addedToRunning) {
                    runningQueue.remove(mb);
                    if (!waitingQueue.contains(mb)) {
                        waitingQueue.add(mb);
                    }
                }
                return false;
            } else {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "start success:" + mb.getId());
                }
            }
            working = true;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public synchronized boolean resumeAll() {
        try {
            if (DownloadManager2.debug) {
                Logger.error(TAG, runningQueue.size() + "  resume ====>>>>>>>>>>>>>>>>>: " + (waitingQueue == null ? "0" : waitingQueue.size()));
            }
            pauseQueuedTasks(0, false);
            Collections.sort(waitingQueue, priorityComparator);
            for (TaskBean<B> taskBean : waitingQueue) {
                if (DownloadManager2.debug) {
                    Logger.error(TAG, " resume : " + taskBean.getId() + " == " + taskBean.priority);
                }
                taskBean.priority = -1;
            }
            TaskBean<B> mb;
            // Unlike fillRunningQueue, this loop keeps starting tasks until every free slot is
            // taken, no candidate is left, or a task cannot be started.
            while (runningQueue.size() < maxConcurrent) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "add task run : resume()");
                }
                // Lookups run without sorting, so the priority order just established decides
                // which bean of a given state is taken first.
                mb = findTaskByState(7, false);
                if (mb == null) {
                    mb = findTaskByState(8, false);
                }
                if (mb == null) {
                    mb = findTaskByState(9, false);
                }
                if (mb == null) {
                    mb = findTaskByState(10, false);
                }
                if (mb == null) {
                    mb = findTaskByState(0, false);
                }


                if (mb == null) {
                    break;
                }
                if (mb.downloadTask == null) {
                    AbstractDownloadTask<B> downloadTask = taskCreator.createTask(mb.getId());
                    if (downloadTask != null) {
                        mb.downloadTask = downloadTask;
                        mb.downloadTask.setListener(innerListener);
                    }
                }
                if (mb.downloadTask == null) {
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "start()>>>mDownloadTask is create fail ,mDownlaodTask\u3000is null");
                    }
                    continue;
                }
                if (handleTaskRejected(mb.downloadTask.getTask())) {
                    //SD卡满了
                    if (!waitingQueue.contains(mb)) {
                        waitingQueue.add(mb);
                    }
                    return false;
                }
                if (AbstractDownloadTask.RESULT_STARTED != mb.downloadTask.start(-1)) {
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "start()>>>mDownloadTask start fail!");
                    }
                    if (!waitingQueue.contains(mb)) {
                        waitingQueue.add(mb);
                    }
                    break;
                } else {
                    runningQueue.offer(mb);
                    if (DownloadManager2.debug) {
                        Logger.debug(TAG, "start()>>>mDownloadTask start success!");
                    }
                }
            }
            working = (!runningQueue.isEmpty());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Collects the beans to interrupt into a snapshot, so pauseTaskAbnormally can move them
     * between queues while this loop runs; running beans come first when pauseRunning is set.
     * Returns false when nothing qualifies. Otherwise it returns true, even if some interrupts
     * failed.
     */
    public boolean pauseQueuedTasks(int err, boolean pauseRunning) {
        try {
            LinkedList<TaskBean<B>> ts = new LinkedList<>();
            if (pauseRunning) {
                ts.addAll(runningQueue);
            }
            for (TaskBean<B> t : waitingQueue) {
                // Waiting beans in state 5, 2 or 3 are neither numbered nor interrupted; running
                // beans are taken whatever their state.
                if (t.getState() != 5 && t.getState() != 2 && t.getState() != 3) {
                    ts.offerLast(t);
                }
            }
            if (ts.isEmpty()) {
                return false;
            }
            // Numbers count down from the snapshot size in list order. For three beans all at -1
            // the priorities become 3, 2, 1. A bean that already has a non-negative priority keeps
            // it and does not use up a number.
            int priority = ts.size();
            for (int i = 0, len = ts.size(); i < len; i++) {
                TaskBean<B> taskBean = ts.get(i);
                if (taskBean.priority < 0) {
                    taskBean.priority = priority;
                    priority--;
                }
            }
            for (int i = 0, len = ts.size(); i < len; i++) {
                TaskBean<B> m = ts.get(i);
                pauseTaskAbnormally(err, m.getId());
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "pauseDownloadAbnormally all task error????");
        }
        return false;
    }

    @Override
    public boolean pauseAllQueued(int err) {
        return pauseQueuedTasks(err, true);
    }

    @TargetApi(9)
    @Override
    public boolean pauseTaskAbnormally(int err, String tid) {
        if (DownloadManager2.debug) {
            Logger.debug(TAG, "pauseDownloadAbnormally \uff1a " + err);
        }
        try {

            TaskBean<B> mb = findTask(tid);
            if (mb == null) {
                Logger.debug(TAG, "!pause task error:current queue no found it!");
                return false;
            }

            // A bean with no download task gets one created just so interrupt can report a state;
            // it is discarded again on success.
            if (mb.downloadTask == null) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "create inner downloadTask");
                }
                AbstractDownloadTask<B> downloadTask = taskCreator.createTask(mb.getId());
                if (downloadTask != null) {
                    mb.downloadTask = downloadTask;
                    mb.downloadTask.setListener(innerListener);
                }
            }

            int state = mb.downloadTask.interrupt(err);
            if (state == AbstractDownloadTask.RESULT_PAUSED || state == AbstractDownloadTask.RESULT_IDLE) {
                mb.downloadTask = null;
            } else {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "pause(String taskId)>>> pause currentExecuted task fail!");
                }
                return false;
            }
            if (runningQueue.contains(mb)) {
                runningQueue.remove(mb);
            }
            if (!waitingQueue.contains(mb)) {
                waitingQueue.offerLast(mb);
            }
            // Fires on every successful call that leaves the running queue empty, so interrupting
            // several waiting beans can report idle several times.
            if (runningQueue.isEmpty()) {
                working = false;
                for (TaskStateListener<B> ls : listeners) {
                    if (ls != null) {
                        ls.onQueueIdle();
                    }
                }
            }
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "pauseDownloadAbnormally task succ!:" + tid);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public synchronized boolean pauseAll() {
        try {
            if (runningQueue.isEmpty()) {
                return false;
            }
            List<TaskBean<B>> ts = new LinkedList<>(runningQueue);
            for (int i = 0, len = ts.size(); i < len; i++) {
                pauseTask(ts.get(i).getId());
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "pause all task error????");
        }
        return false;
    }

    @Override
    public synchronized boolean isPausable() {
        return false;
    }

    @Override
    public boolean pauseTask(String tid) {
        return pauseTaskById(tid, true);
    }

    @TargetApi(9)
    @Override
    public synchronized boolean pauseTaskById(String tid, boolean abort) {
        try {
            TaskBean<B> mb = findTask(tid);
            if (mb == null) {
                Logger.debug(TAG, "!pause task error:current queue no found it!");
                return false;
            }
            if (mb.downloadTask == null) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "create inner downloadTask");
                }
                AbstractDownloadTask<B> downloadTask = taskCreator.createTask(mb.getId());
                if (downloadTask != null) {
                    mb.downloadTask = downloadTask;
                    mb.downloadTask.setListener(innerListener);
                }
            }
            int state = mb.downloadTask.pause(abort);

            if (state == AbstractDownloadTask.RESULT_PAUSED || state == AbstractDownloadTask.RESULT_IDLE) {
                mb.downloadTask = null;
            } else {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "pause(String taskId)>>> pause currentExecuted task fail!");
                }
                return false;
            }
            if (runningQueue.contains(mb)) {
                runningQueue.remove(mb);
            }
            if (!waitingQueue.contains(mb)) {
                waitingQueue.offerLast(mb);
            }
            if (runningQueue.isEmpty()) {
                working = false;
                for (TaskStateListener<B> ls : listeners) {
                    if (ls != null) {
                        ls.onQueueIdle();
                    }
                }
            }
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "pause task succ!:" + tid);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public synchronized boolean stopAll() {
        return stopAllTasks();
    }

    @Override
    public synchronized boolean stopTask(String tid) {
        TaskBean<B> m = findTask(tid);
        if (m == null) {
            Logger.error(TAG, "stop task error:current queue no find " + tid);
            return false;
        }
        if (!runningQueue.contains(m)) {
            Logger.error(TAG, "stop task error:current running task no found " + tid);
            return false;
        }
        if (m.downloadTask == null) {
            Logger.debug(TAG, "stop task error:inner downlaod task is null");
            return false;
        }
        int state = m.downloadTask.interrupt(-1);
        if (state == AbstractDownloadTask.RESULT_PAUSED || state == AbstractDownloadTask.RESULT_IDLE) {
            m.downloadTask = null;
            //暂停成功后将投递当前任务待执行队列中
            waitingQueue.offer(m);
        } else {
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "stop currentExecuted fail!");
            }
            return false;
        }
        runningQueue.remove(m);
        if (DownloadManager2.debug) {
            Logger.debug(TAG, "stop currentExecuted success!");
        }
        if (autoStart) {
            if (!fillRunningQueue()) {
                working = false;
                //如果没有填充成功，那么响应所有事件事件
                for (TaskStateListener<B> ls : listeners) {
                    if (ls != null) {
                        ls.onQueueIdle();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public synchronized void cancelAll() {
        working = false;
        if (!runningQueue.isEmpty()) {
            pauseAll();
        }
        waitingQueue.clear();
        for (TaskStateListener<B> ls : listeners) {
            if (ls != null) {
                ls.onQueueIdle();
            }
        }
    }

    @Override
    public void setTaskComparator(TaskComparator<TaskBean<B>> comparator) {
        this.taskComparator = comparator;
    }

    @Override
    public void setAutoStart(boolean auto) {
        autoStart = auto;
    }

    @Override
    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * 设置最大下载任务数量
     */
    @Override
    public void setMaxConcurrent(int max) {
        this.maxConcurrent = max;
    }

    /**
     * Sorted lookup that also removes the matched bean from the waiting queue.
     */
    protected synchronized TaskBean<B> pollNextTask(int state) {
        return findTaskByState(state, true);
    }

    /**
     * 寻找一个任务，优先级，时间
     */
    protected synchronized TaskBean<B> findTaskByState(int state, boolean isSort) {
        if (taskComparator != null && isSort) {
            Collections.sort(waitingQueue, defaultComparator);
        }
        TaskBean<B> mb = null;
        Iterator<TaskBean<B>> iterator = waitingQueue.iterator();
        while (iterator.hasNext()) {
            mb = iterator.next();
            if (DownloadManager2.debug) {
                Logger.debug(TAG, isSort + " task  id = " + mb.getId());
            }
            if (mb.getState() == state) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "find next task success and id:" + mb.getId());
                }
                break;
            }
            // Resetting on every pass makes a scan with no match end at null instead of the last
            // bean seen.
            mb = null;
        }
        //排除不需要查看的任务value
        if (mb == null) {
            return null;
        }
        if (interceptor != null && interceptor.intercept(mb, runningQueue)) {
            return null;
        } else {
            waitingQueue.remove(mb);
        }
        return mb;
    }

    /**
     * Typically called from task listener when think to start other task!!
     */
    @Override
    public synchronized void notifyTaskFinished(TaskBean<B> task, boolean auto) {
        if (DownloadManager2.debug) {
            Logger.debug(TAG, "notifyTaskFinished start");
        }
        TaskBean<B> newTask = null;

        if (task == null) {
            return;
        }
        //如果完成的任务是无需中运行队列，增需要自动启动，那么将检测并放置到waitingqueue的末尾
        if (!runningQueue.contains(task)) {
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "notifyTaskFinished finsh task is not currenttask : " + auto + " : " + task.getState());
            }
            if (auto && task.getState() == 0) {
                if (!waitingQueue.contains(task)) {
                    waitingQueue.offer(task);
                }
            } else {
                waitingQueue.remove(task);
            }
            return;
        }
        if (runningQueue.contains(task)) {
            runningQueue.remove(task);
        }
        task.downloadTask = null;
        //如果是完成后，且自动启动，
        if (auto && task.getState() != 2 && !waitingQueue.contains(task)) {
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "task is no complement add back to todoQueue");
            }
            waitingQueue.offer(task);
        }
        //如果当前运行的不是自动的
        if (!working) {
            //如果当前时间是不自动启动的话
            //也需要报病当前数据。
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "notifyTaskFinished not auto start next task");
            }
            // With working false no successor is chosen; listeners hear onQueueIdle only when
            // nothing else runs.
            if (runningQueue.isEmpty()) {
                for (TaskStateListener<B> ls : listeners) {
                    if (ls != null) {
                        ls.onQueueIdle();
                    }
                }
            }
            return;
        }
        // With autoStart, the successor is searched through states 7, 8, 9, 10, then 0, like
        // fillRunningQueue; without it, only state-0 beans qualify.
        if (autoStart) {
            newTask = pollNextTask(7);
            if (newTask == null) {
                newTask = pollNextTask(8);
            }
            if (newTask == null) {
                newTask = pollNextTask(9);
            }
            if (newTask == null) {
                newTask = pollNextTask(10);
            }
            if (newTask == null) {
                newTask = pollNextTask(0);
            }
        } else {
            newTask = pollNextTask(0);
        }
        if (newTask != null) {
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "notifyTaskFinished auto start next task");
            }
            // The poll has already removed the bean from the waiting queue, so startTaskById does
            // not find it by id. It goes through taskCreator.createTaskBean for that id, and the
            // interceptor and capacity checks apply again.
            startTaskById(newTask.getId());
        } else {
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "notifyTaskFinished find next task =null");
            }
            // working stays set while other tasks are still in the running queue.
            working = !runningQueue.isEmpty();
            if (working) {
                return;
            }
            // onAllCompleted fires only when nothing runs and the waiting queue is empty. Leftover
            // waiting beans, such as ones whose state matched none of the polled values, produce
            // onQueueIdle instead.
            if (waitingQueue.size() == 0) {
                for (TaskStateListener<B> ls : listeners) {
                    if (ls != null) {
                        ls.onAllCompleted();
                    }
                }
            } else {
                for (TaskStateListener<B> ls : listeners) {
                    if (ls != null) {
                        ls.onQueueIdle();
                    }
                }
            }
        }
    }

    @Override
    public void addListener(TaskStateListener<B> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TaskStateListener<B> listener) {
        listeners.remove(listener);
    }

    @Override
    public List<TaskStateListener<B>> getListeners() {
        return listeners;
    }

    @Override
    public synchronized boolean stopAllTasks() {
        try {
            if ((runningQueue == null || runningQueue.isEmpty()) && waitingQueue.size() == 0) {
                if (DownloadManager2.debug) {
                    Logger.debug(TAG, "stop all task:current task queue is empty!");
                }
                return false;
            }

            for (TaskBean<B> task : waitingQueue) {
                if (task == null) {
                    continue;
                }
                task.setState(-1);
                if (task.downloadTask == null) {
                    continue;
                }
                task.downloadTask.interrupt(0);
                task.downloadTask = null;
            }
            if (runningQueue != null) {
                int len = runningQueue.size();
                for (int i = 0; i < len; i++) {
                    TaskBean<B> mb = runningQueue.get(i);
                    mb.setState(-1);
                    if (mb.downloadTask != null) {
                        mb.downloadTask.interrupt(0);
                        mb.downloadTask = null;
                    }
                }
                runningQueue.clear();
            }

            for (TaskStateListener<B> ls : listeners) {
                if (ls != null) {
                    ls.onAllStopped();
                }
            }
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "!stop all task success!");
            }
            working = false;
            for (TaskStateListener<B> ls : listeners) {
                if (ls != null) {
                    ls.onQueueIdle();
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public synchronized boolean startAll() {
        if ((runningQueue == null || runningQueue.isEmpty()) && waitingQueue.size() == 0) {
            if (DownloadManager2.debug) {
                Logger.debug(TAG, "start all task: current queue is empty!");
            }
            return false;
        }

        if (runningQueue != null) {
            int len = runningQueue.size();
            for (int i = 0; i < len; i++) {
                TaskBean<B> mb = runningQueue.get(i);
                if (mb != null && mb.getState() != 1 && mb.getState() != 2) {
                    mb.setState(0);
                }
                if (mb != null && mb.downloadTask != null && mb.downloadTask.getState() != 2 && mb.downloadTask.getState() != 1) {
                    mb.downloadTask.setState(0);
                }
            }
        }

        try {
            for (TaskBean<B> task : waitingQueue) {
                if (task == null) {
                    continue;
                }
                if (task.getState() != 2 && task.getState() != 1) {
                    task.setState(0);
                }
                if (task.downloadTask == null) {
                    continue;
                }
                task.downloadTask.setState(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (TaskStateListener<B> ls : listeners) {
            if (ls != null) {
                ls.onAllStarted();
            }
        }
        return true;
    }

    @Override
    public boolean isRunning() {
        return runningQueue != null && runningQueue.size() > 0 && working;
    }

    @Override
    public int getRunningCount() {
        return runningQueue == null ? 0 : runningQueue.size();
    }

    @Override
    public boolean hasFreeSlot() {
        return runningQueue == null || runningQueue.size() < maxConcurrent;
    }

    /**
     * Rejects only a storage-full task: it sets the task's error code and reports onStorageFull,
     * and the callers then park the bean. The code is set inside the listener loop, so with no
     * listeners it stays unchanged while true is still returned.
     */
    protected boolean handleTaskRejected(B task) {
        if (task == null) {
            return false;
        }

        if (task.isStorageFull()) {
            for (TaskStateListener<B> ls : listeners) {
                if (ls != null) {
                    task.setErrorCode("-1008");
                    ls.onStorageFull(task);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean addConfig(TaskConfig<B> config) {
        return false;
    }

    @Override
    public boolean removeConfig(TaskConfig<B> config) {
        return false;
    }

    /**
     * Raw Comparator that casts both arguments to TaskBean and delegates to taskComparator with a
     * null third argument.
     */
    private class OrderComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByOrder((TaskBean<B>) lhs, (TaskBean<B>) rhs);
        }

        public int compareByOrder(TaskBean<B> lhs, TaskBean<B> rhs) {
            int ret = taskComparator == null ? 0 : taskComparator.compare(lhs, rhs, null);
            return ret;
        }
    }


    //优先级
    private class PriorityComparator implements Comparator {

        /**
         * Descending by priority: for priorities 3 and 1 it returns -1, so the 3 sorts first.
         * Equal priorities return 0, and because Collections.sort is stable, such beans keep their
         * queue order.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            return comparePriority((TaskBean<B>) lhs, (TaskBean<B>) rhs);
        }

        public final int comparePriority(TaskBean<B> lhs, TaskBean<B> rhs) {
            return rhs.priority < lhs.priority ? -1 : (rhs.priority == lhs.priority ? 0 : 1);
        }
    }
}
