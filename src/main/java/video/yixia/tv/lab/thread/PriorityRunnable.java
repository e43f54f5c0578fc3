package video.yixia.tv.lab.thread;

/**
 * Carries an android.os.Process thread priority that NamedThreadFactory applies when it creates
 * a thread for this runnable, and ThreadPoolManager.submit applies while it runs on a pool thread.
 */
public abstract class PriorityRunnable implements Runnable {

    private final int priority;

    public PriorityRunnable(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
