package com.kg.v1.download.core.task;

import com.kg.v1.download.core.DownloadTask;

/**
 * One download run of a record, driven by the task queue. The public calls return result codes:
 * start gives 1 when the record runs; pause and interrupt give 8 when a running download was
 * stopped and 10 when nothing was running.
 */
public abstract class AbstractDownloadTask<T extends DownloadTask> {
    public static final int RESULT_STARTED = 1;
    public static final int RESULT_FAILED = 3;
    public static final int RESULT_PAUSED = 8;
    public static final int RESULT_IDLE = 10;

    private final T task;
    private final int priority;
    private volatile int state;
    private DownloadTaskListener<T> listener;

    public AbstractDownloadTask(T task, int priority) {
        this.task = task;
        this.priority = priority;
        this.state = task.getStatus();
    }

    public T getTask() {
        return task;
    }

    public int getPriority() {
        return priority;
    }

    public void setListener(DownloadTaskListener<T> listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        task.setStatus(state);
    }

    /**
     * Starts the download; flag -1 keeps the record's own settings.
     */
    public synchronized int start(int flag) {
        if (state == 1) {
            return RESULT_STARTED;
        }
        if (listener != null) {
            listener.onPrepare(task);
        }
        int before = state;
        // Running before the worker exists, so its first report is not dropped.
        setState(1);
        if (listener != null) {
            listener.onStart(task);
        }
        if (!start()) {
            setState(before);
            return RESULT_FAILED;
        }
        return RESULT_STARTED;
    }

    /**
     * A manual pause: the record waits with status 5 until started again.
     */
    public synchronized int pause(boolean abort) {
        return stop(5, abort);
    }

    /**
     * Stops for a reason: 7 no network, 8 no Wi-Fi, 9 storage full, 10 storage removed; 0 puts the
     * record back to waiting for its turn, -1 stops it.
     */
    public synchronized int interrupt(int reason) {
        return stop(reason, true);
    }

    public synchronized void abort() {
        if (state == 1) {
            cancelTask(true);
        }
        reset();
    }

    private int stop(int status, boolean abort) {
        boolean wasRunning = state == 1;
        if (wasRunning) {
            if (abort) {
                cancelTask(true);
            } else {
                pause();
            }
        }
        setState(status);
        if (wasRunning && listener != null) {
            listener.onPause(task);
        }
        return wasRunning ? RESULT_PAUSED : RESULT_IDLE;
    }

    /**
     * Called by the worker; a negative size means "read it from the record".
     */
    public void notifyProgress(long currentSize) {
        if (state != 1) {
            return;
        }
        if (listener != null) {
            listener.onProgress(task, currentSize < 0 ? getDownloadedSize() : currentSize);
        }
    }

    public void notifyError(String errorCode, boolean autoNext) {
        if (state != 1) {
            return;
        }
        reset();
        task.setErrorCode(errorCode);
        setState(3);
        if (listener != null) {
            listener.onError(task, errorCode, autoNext);
        }
    }

    public void notifyFinish() {
        if (state != 1) {
            return;
        }
        reset();
        setState(2);
        if (listener != null) {
            listener.onComplete(task);
        }
    }

    protected abstract boolean start();

    protected abstract boolean cancelTask(boolean mayInterruptIfRunning);

    protected abstract boolean pause();

    protected abstract boolean reset();

    protected abstract boolean onPathUpdated(String path, boolean erase);

    public abstract long getDownloadedSize();
}
