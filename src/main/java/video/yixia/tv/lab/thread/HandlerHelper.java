/*
 * Gives each caller a Handler that runs on its own newly started HandlerThread, or on another
 * handler's looper, and stops such threads by posting a shared runnable that quits whichever
 * looper runs it. HandlerHelper itself is that runnable, so it has no public constructor and one
 * instance is reused for every postQuit. RunnableCallback lets a Handler run Runnables carried in
 * Message.obj.
 */
package video.yixia.tv.lab.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

public final class HandlerHelper implements Runnable {

    private static AtomicInteger threadCounter = new AtomicInteger();
    private static Runnable quitRunnable;

    private HandlerHelper() {
    }

    /**
     * Yields names such as HandlerHelper-1 and HandlerHelper-2; the counter is shared by every
     * handler made here, so the numbers only grow.
     */
    private static String nextThreadName() {
        AtomicInteger adder = threadCounter;
        if (adder == null) {
            threadCounter = adder = new AtomicInteger();
        }

        return HandlerHelper.class.getSimpleName() + '-' + adder.incrementAndGet();
    }

    public static Handler createHandler(Handler.Callback callback) {
        return createHandler(null, Process.THREAD_PRIORITY_LOWEST, callback);
    }

    public static Handler createHandler(String threadName, Handler.Callback callback) {
        return createHandler(threadName, Process.THREAD_PRIORITY_LOWEST, callback);
    }

    public static Handler createHandler(String threadName, int threadPriority,
                                        Handler.Callback callback) {
        if (null == threadName) {
            threadName = nextThreadName();
        }
        HandlerThread ht = new HandlerThread(threadName, threadPriority);
        ht.start();

        // getLooper blocks until the new thread has prepared its looper, so the handler is usable
        // as soon as this returns.
        return new Handler(ht.getLooper(), callback);
    }

    public static Handler createHandlerFromLooper(Handler from, Handler.Callback callback) {
        return new Handler(from.getLooper(), callback);
    }

    public static void postQuit(Handler handler) {
        postQuit(handler, true);
    }

    public static void postQuit(Handler toQuit, boolean atFrontOfQueue) {
        Runnable quitRun = quitRunnable;
        if (null == quitRun) {
            quitRun = new HandlerHelper();
            quitRunnable = quitRun;
        }

        // Looper.quit drops all pending messages, so at the front nothing already queued runs; at
        // the back, messages already due run first.
        if (atFrontOfQueue) {
            toQuit.postAtFrontOfQueue(quitRun);
        } else {
            toQuit.post(quitRun);
        }
    }

    @Override
    public void run() {
        Looper lper = Looper.myLooper();
        if (null != lper) {
            lper.quit();
        }
    }

    public static class RunnableCallback implements Handler.Callback {

        public static final RunnableCallback INSTANCE = new RunnableCallback();

        private RunnableCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj instanceof Runnable) {
                Runnable run = (Runnable) obj;
                run.run();
                return true;
            }

            return false;
        }
    }
}
