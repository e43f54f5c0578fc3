/*
 * Runs background work on one shared pool of background-priority threads, and can delay a
 * submission by waiting on the main looper first. Tasks that carry their own priority are wrapped
 * so that priority holds only while they run.
 */
package video.yixia.tv.lab.thread;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static final String THREAD_POOL_NAME = "kg_t_pools";
    private ExecutorService executor;

    private ThreadPoolManager() {

        NamedThreadFactory threadFactory =
                new NamedThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, THREAD_POOL_NAME);
        // With an unbounded queue the pool never grows past its four core threads, because extra
        // threads are only added when the queue refuses a task; the zero keep-alive only affects
        // threads above core.
        executor = new ThreadPoolExecutor(4, 8, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }

    public static ThreadPoolManager getInstance() {

        if (Holder.INSTANCE == null) {
            synchronized (ThreadPoolManager.class) {
                if (Holder.INSTANCE == null) {
                    Holder.INSTANCE = new ThreadPoolManager();
                }
            }
        }
        return Holder.INSTANCE;
    }

    public Future<?> submit(Runnable runnable) {

        if (runnable instanceof PriorityRunnable) {
            // The pool hands its thread factory a worker, never the task, so a PriorityRunnable's
            // priority is set here on the pool thread while the task runs, then set back.
            final PriorityRunnable priorityRunnable = (PriorityRunnable) runnable;
            runnable = new Runnable() {
                @Override
                public void run() {
                    int poolPriority = Process.getThreadPriority(Process.myTid());
                    Process.setThreadPriority(priorityRunnable.getPriority());
                    try {
                        priorityRunnable.run();
                    } finally {
                        Process.setThreadPriority(poolPriority);
                    }
                }
            };
        }
        // Exceptions thrown by the task are captured in the returned Future rather than reaching
        // the thread factory's handler.
        return executor.submit(runnable);
    }

    public void executeDelayed(final Runnable runnable, long delayMillis) {

        // The wait happens on the main looper, so the task reaches the pool only after delayMillis
        // and only if the main thread is processing messages.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadPoolManager.getInstance().submit(runnable);
            }
        }, delayMillis);
    }

    private static class Holder {

        static ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }
}
