/*
 * startCountDown runs one timer at a time with one-second ticks and writes the seconds left into
 * the text; the listener hears only when time runs out, not when detaching cancels the timer.
 */
package video.perfection.com.minemodule.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Button text that counts down the seconds left ("59s") and tells its listener when it is done.
 */
public class CountDownTextView extends TextView {

    private CountDownTimer timer;
    private OnCountDownListener listener;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown(long millis) {
        // A new start cancels the old timer, so two countdowns never write the text at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59,400 ms left gives (59,400 + 999) / 1000 = 60, shown as "60s"; 400
                // ms gives "1s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so a listener that starts a new countdown
                // keeps the new timer.
                timer = null;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface OnCountDownListener {
        void onCountDownFinish();
    }
}
