/*
 * Creates threads that all share one name, falling back to kgThread when none is given, and that
 * set an android.os.Process priority on themselves when they start. The priority comes from the
 * runnable when it is a PriorityRunnable, otherwise from the constructor.
 */
package video.yixia.tv.lab.thread;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * Thread factory
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String threadName;
    private final int priority;

    public NamedThreadFactory(int priority, String threadName) {
        this.priority = priority;
        this.threadName = TextUtils.isEmpty(threadName) ? "kgThread" : threadName;
    }

    @Override
    public Thread newThread(@NonNull final Runnable runnable) {

        final int threadPriority;

        if (runnable instanceof PriorityRunnable) {
            threadPriority = ((PriorityRunnable) runnable).getPriority();
        } else {
            threadPriority = priority;
        }

        Runnable wrappedRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Set from inside the new thread because Process.setThreadPriority changes the
                    // calling thread.
                    android.os.Process.setThreadPriority(threadPriority);
                    runnable.run();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (Logger.isDebug()) {
                        Thread.getDefaultUncaughtExceptionHandler()
                        .uncaughtException(Thread.currentThread(), throwable);
                    }
                }
            }
        };


        Thread result = new Thread(wrappedRunnable, threadName);
        return result;
    }
}
