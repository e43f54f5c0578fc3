/*
 * Counts down to a fixed elapsed-realtime deadline by posting itself tick messages, calling onTick
 * about once per interval and onFinish when the deadline passes. Ticks run on the main looper when
 * the timer is created on the main thread, otherwise on a dedicated HandlerThread that is quit
 * after finishing and recreated by a later start. start, cancel and the message callback all
 * synchronize on the timer, and the cancelled flag makes a callback that was already dispatched
 * return without acting.
 */
package video.yixia.tv.lab.util2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

    private static final int MSG_TICK = 1;
    private long millisInFuture;
    private long countDownInterval;
    private long stopTime;

    private boolean running;
    private boolean cancelled = false;

    private HandlerThread handlerThread;
    private Handler handler;

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {

                if (CountDownTimer.this.cancelled) {
                    return true;
                }

                final long millisLeft = stopTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                    running = false;
                    if (CountDownTimer.this.handlerThread != null) {
                        CountDownTimer.this.handlerThread.quit();
                    }
                } else if (millisLeft < countDownInterval) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // The time onTick took is subtracted, and whole intervals are skipped if it
                    // overran; for example, interval 1000 and an onTick of 2300 ms give a delay of
                    // -1300, then -300, then 700.
                    long delay =
                            lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) {
                        delay += countDownInterval;
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), delay);
                }
            }
            return false;
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;

        if (!isOnMainThread()) {
            this.handlerThread = new HandlerThread("CountDownTimerThread");
            this.handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), handlerCallback);
        } else {
            handler = new Handler(handlerCallback);
        }

    }

    public void reset(long millisInFuture, long countDownInterval) {

        // Cancelling first removes queued ticks so the old schedule cannot mix with the new one.
        cancel();

        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;

        start();
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized void cancel() {
        this.cancelled = true;
        this.running = false;
        handler.removeMessages(MSG_TICK);
    }

    public final synchronized CountDownTimer start() {
        cancelled = false;
        running = true;

        // A non-positive length finishes at once, on the caller's thread, without posting
        // anything.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        if (!handler.sendMessage(handler.obtainMessage(MSG_TICK)) && handlerThread != null) {
            // The dedicated thread was quit after an earlier onFinish; a fresh one carries the ticks.
            handlerThread = new HandlerThread("CountDownTimerThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), handlerCallback);
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
        return this;
    }

    private boolean isOnMainThread() {
        return Looper.getMainLooper().getThread().equals(Thread.currentThread());
    }

    private boolean isRunning() {
        return running;
    }

}
