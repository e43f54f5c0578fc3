/*
 * Holds one shared ConfigurableCountDownTimer and the settings used to build it, with chainable
 * setters for duration, interval and listeners. build replaces any existing timer, start builds
 * one on first use, and restart and cancel act only on a timer already built. Listeners and timing
 * are copied into the timer at build time, so setters called later take effect only on the next
 * build.
 */
package video.yixia.tv.lab.util2;

import video.yixia.tv.lab.util2.ClipboardUtils;

public class CountDownManager {

    private static final long DEFAULT_INTERVAL_MS = 1000;
    private static CountDownManager instance;
    private ConfigurableCountDownTimer timer;
    private TickListener tickListener;
    private FinishListener finishListener;
    private long interval;
    private long duration = 0;

    public static CountDownManager getInstance() {

        if (instance == null) {
            synchronized (ClipboardUtils.class) {
                if (instance == null) {
                    instance = new CountDownManager();
                }
            }
        }

        return instance;
    }

    public CountDownManager setInterval(long millisInFuture) {
        this.interval = millisInFuture;
        return this;
    }

    public CountDownManager setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public CountDownManager setDuration(long durationInfuture) {
        this.duration = durationInfuture;
        return this;
    }

    public CountDownManager setTickListener(TickListener tickListener) {
        this.tickListener = tickListener;
        return this;
    }

    public ConfigurableCountDownTimer build() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A missing interval becomes longer than the whole timer, so no tick fires and only
        // onFinish runs; for example, duration 5000 gives a 5400 ms timer with a 6000 ms interval.
        // The result is stored back in interval and reused by later builds.
        if (interval <= 0) {
            interval = duration + DEFAULT_INTERVAL_MS;
        }

        // The 400 ms added to duration raises every onTick value by that much; restart passes its
        // duration through without it.
        timer = new ConfigurableCountDownTimer(duration + 400, interval);
        timer.setTickListener(tickListener);
        timer.setFinishListener(finishListener);

        return timer;
    }

    public void restart(long newDurationMillisInFuture, long newIntervalMillisInFuture) {
        if (timer != null) {
            timer.reset(newDurationMillisInFuture, newIntervalMillisInFuture);
        }

    }

    /**
     * Calling start on a timer built earlier restarts it from its full length.
     */
    public void start() {

        if (timer == null) {
            build();
        }

        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface TickListener {

        void onTick(long millisUntilFinished);
    }

    public interface FinishListener {

        void onFinish();
    }

    public static class ConfigurableCountDownTimer extends CountDownTimer {

        private TickListener tickListener;
        private FinishListener finishListener;

        public ConfigurableCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (tickListener != null) {
                tickListener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }

        void setFinishListener(FinishListener finishListener) {
            this.finishListener = finishListener;
        }

        void setTickListener(TickListener tickListener) {
            this.tickListener = tickListener;
        }
    }
}
