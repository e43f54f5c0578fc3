package video.yixia.tv.lab.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

/**
 * Handler bound to the main looper and shared across the process.
 */
public class MainHandler extends Handler {

    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Run the {@code runnable} immediately if this is the main thread, or post it to the handler
     * message queue otherwise.
     *
     * @param runnable the runnable to run
     * @return {@code true} iff the runnable was run immediately
     */
    public final boolean runOrPost(@NonNull Runnable runnable) {
        // A null runnable is neither run nor posted.
        if (runnable == null) {
            return false;
        }
        if (isMainThread()) {
            runnable.run();
            return true;
        }

        post(runnable);
        return false;
    }

    /**
     * Compares loopers, so a background thread without a looper is reported as not the main
     * thread.
     */
    public static boolean isMainThread() {

        return Looper.myLooper() == Looper.getMainLooper();
    }
}
