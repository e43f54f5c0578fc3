/*
 * Holds the application context in a static field and owns two executors. The single-thread pool
 * runs tasks one at a time in submission order. The cached pool starts each task at once on a
 * reused or new daemon thread made by NamedThreadFactory. The instance is created on the first
 * getInstance call, and getContext returns null until setContext has been called.
 */
package tv.yixia.base.plugin;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    /**
     * Static and shared by every caller, including the static getContext.
     */
    private static Context appContext;

    private Executor serialExecutor;

    private Executor cachedExecutor;

    private TaskExecutor() {
        // A fixed pool of one thread makes tasks given to executeSerial run strictly in order.
        serialExecutor = Executors.newFixedThreadPool(1);
        cachedExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("bbcfg"));
    }

    /**
     * The instance is built when this holder class is first initialized, on the first getInstance
     * call, and class initialization makes that happen once even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setContext(Context context) {
        appContext = context;
    }

    public static Context getContext() {
        return appContext;
    }

    public void executeCached(@NonNull final Runnable runnable) {
        cachedExecutor.execute(runnable);
    }

    public void executeSerial(@NonNull final Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    /**
     * Names threads like "JMX Monitor bbcfg Pool [Thread-1]". The counter starts at 1 and rises
     * with each thread this factory creates.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        final ThreadGroup group;
        final AtomicInteger threadNumber = new AtomicInteger(1);
        final String namePrefix;

        final static String NAME_END = "]";

        public NamedThreadFactory(String poolName) {
            // Uses the security manager's thread group when one is installed, otherwise the
            // calling thread's group.
            SecurityManager s = System.getSecurityManager();
            group = s != null ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "JMX Monitor " + poolName + " Pool [" +
                    "Thread-";
        }

        public NamedThreadFactory(String poolName, ThreadGroup threadGroup) {
            group = threadGroup;
            namePrefix = "JMX Monitor " + poolName + " Pool [" +
                    "Thread-";
        }

        public ThreadGroup getThreadGroup() {
            return group;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement() +
                            NAME_END,
                    0);
            // Daemon threads do not keep the JVM alive. The priority is reset because a new thread
            // inherits its creator's priority.
            t.setDaemon(true);
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }
}
