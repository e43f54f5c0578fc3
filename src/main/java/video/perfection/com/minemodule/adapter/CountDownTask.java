/*
 * Counts down on an AsyncTask's background thread and writes the remaining time into a TextView
 * once per second. doInBackground sleeps, copies the remaining time into shownMillis, publishes
 * progress, then subtracts a second. onProgressUpdate runs on the UI thread and reads only that
 * copy, so shownMillis is the single field both threads share.
 */
package video.perfection.com.minemodule.adapter;

import android.os.AsyncTask;
import android.widget.TextView;

public class CountDownTask extends AsyncTask<Void, Void, Void> {

    private TextView textView;
    private long remainingMillis = 0;
    /**
     * Written by the background loop and read on the UI thread; volatile makes each new value
     * visible to the reader.
     */
    private volatile long shownMillis = 0;

    public CountDownTask(TextView textView, long millisRemaining) {
        this.textView = textView;
        this.remainingMillis = millisRemaining;
    }

    // Ticks once per second until the remaining time runs out.
    @Override
    protected Void doInBackground(Void... unused) {
        // A zero or negative start skips the loop entirely, so the TextView is never updated.
        while (remainingMillis > 0) {
            try {
                Thread.sleep(1000);
                // The copy is taken before the decrement, so the first tick, one second after
                // start, still shows the full starting amount.
                shownMillis = remainingMillis;
                publishProgress();
                remainingMillis -= 1000;
            } catch (InterruptedException ignore) {
                // An interrupt, as from cancel(true), ends the countdown without a final update.
                return null;
            }
        }
        return null;
    }

    // Shows the remaining time as "dd hh mm ss".
    @Override
    protected void onProgressUpdate(Void... values) {
        long remainingMillis = shownMillis;
        // Worked example: 90061000 ms is 90061 s, which formats as days 01, hours 01, minutes 01,
        // seconds 01; each part is zero-padded to two digits.
        String seconds = String.format("%02d", Integer.parseInt(String.valueOf((int) Math.floor((remainingMillis/1000)%60))));
        String minutes = String.format("%02d", Integer.parseInt(String.valueOf((int) Math.floor((remainingMillis/1000/60)%60))));
        String hours = String.format("%02d", Integer.parseInt(String.valueOf((int) Math.floor((remainingMillis/3600000) % 24))));
        String days = String.format("%02d", Integer.parseInt(String.valueOf((int) Math.floor((remainingMillis/86400000)))));
        textView.setText(days + " " + hours + " " + minutes + " " + seconds);
    }
}
