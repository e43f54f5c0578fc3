/*
 * Runs a play request in three stages. First, on the caller's thread, it calls onPlayStart and a
 * prepare check. If prepare passes, doWork runs on a pool thread. Finally, onResult and
 * onPlayResult run on the handler's thread. Work is submitted to the pool through a weakly held
 * WorkRunnable, and completion comes back as a MSG_DONE message. If the mode has been
 * garbage-collected or cancelled at either handoff, the remaining stages are skipped.
 */
package com.daldevik.player.playmode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldevik.player.PlayRequest;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerListener;

import java.lang.ref.WeakReference;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.ThreadPoolManager;

/**
 * 异步任务式的播放
 *
 */
public abstract class AsyncPlayMode extends PlayMode {

    protected PlayResult result;
    protected PlayerListener listener;
    protected Context context;
    protected PlayRequest playItem;
    /**
     * Built in the constructor with Handler's no-argument form, so it uses the Looper of the
     * thread that constructs the mode, and after() runs there.
     */
    private ResultHandler handler;

    public AsyncPlayMode(Context context, PlayerListener listener) {
        Logger.log(logTag, "AbsPlayMode()");
        this.context = context;
        this.listener = listener;
        handler = new ResultHandler(this);
    }

    /**
     * 在执行任务前，处理一些init工作
     */
    private boolean before() {
        // Runs on execute's caller; onPlayStart fires before prepare, so the listener sees a start
        // even when prepare rejects the request.
        Logger.log(logTag, "before()");
        if (listener != null) {
            listener.onPlayStart(playItem);
        }
        // 准备播放前的一些准备工作,播放前检测
        return prepare(playItem, result);
    }

    /**
     * 后台执行工作
     */
    private void doing() {
        // Runs on a pool thread. Cancel is checked after doWork, so a cancel during the work is
        // reported, and onPlayCancel is called from that pool thread.
        Logger.log(logTag, "doing()");
        doWork(playItem, result);

        if (listener != null && isCancelled()) {
            listener.onPlayCancel(playItem);
        }

    }

    /**
     * 处理自己的结果
     */
    private void after() {
        // Runs on the handler's thread; the subclass's onResult finishes the result before the
        // listener receives it.
        onResult(playItem, result);
        if (listener != null) {
            listener.onPlayResult(playItem, result);
        }
        Logger.log(logTag, "after() mResult = " + result);
    }

    @Override
    public final void execute(final PlayRequest playItem) {
        Logger.log(logTag, "execute()");
        //result置空
        result = new PlayResult();

        this.playItem = playItem;

        //执行前的准备工作
        boolean isPrepare = before();
        Logger.log(logTag, "isPrepare ok -> " + isPrepare);

        // When prepare returns false, the listener gets onPlayError with the result as prepare
        // left it, and no background work is submitted.
        if (!isPrepare) {
            if (listener != null) {
                listener.onPlayError(this.playItem, result);
            }
        } else {
            //开始后台工作
            workInThread();
        }

    }

    private void workInThread() {
        Logger.log(logTag, "workInThread()");
        ThreadPoolManager.getInstance().submit(new WorkRunnable(this));
    }

    /**
     * 执行前的准备检测，由实现类完成。返回false时不再继续执行
     */
    protected abstract boolean prepare(PlayRequest playItem, PlayResult result);

    /**
     * 具体的结果处理逻辑，由实现类完成。通过Handler回调
     */
    protected abstract void onResult(PlayRequest playItem, PlayResult result);

    /**
     * prepare准备OK，开始执行。执行在后台线程中
     */
    protected abstract void doWork(PlayRequest playItem, PlayResult result);


    /**
     * Holds the mode weakly, so a queued task does not keep it alive; if it has been collected,
     * the task does nothing.
     */
    private static class WorkRunnable implements Runnable {

        WeakReference<AsyncPlayMode> ownerRef;

        public WorkRunnable(AsyncPlayMode owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            AsyncPlayMode owner = ownerRef.get();
            if (owner != null) {
                // A cancel before the pool starts the task skips doWork and MSG_DONE, so the
                // listener has seen only onPlayStart.
                if (!owner.isCancelled()) {
                    owner.doing();
                    owner.handler.sendEmptyMessage(MSG_DONE);
                }
            }
        }
    }


    /**
     * The only message type ResultHandler acts on; any other what value is ignored.
     */
    private static final int MSG_DONE = 0x100;

    private static class ResultHandler extends Handler {

        WeakReference<AsyncPlayMode> ownerRef;

        public ResultHandler(AsyncPlayMode owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AsyncPlayMode owner = ownerRef.get();

            switch (msg.what) {
                case MSG_DONE:
                    if (owner != null) {
                        // A cancel that lands after doing() has finished still suppresses after(),
                        // so onPlayResult is not sent.
                        if (!owner.isCancelled()) {
                            owner.after();
                        }
                    }
                    break;
            }
        }
    }
}
