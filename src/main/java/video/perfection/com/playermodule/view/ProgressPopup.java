/*
 * Shows a small popup with the seek target time and the total duration, both formatted by
 * UiUtils.formatTimeMs; the caller calls showAt once, then onSeekProgress for each update.
 */
package video.perfection.com.playermodule.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.util.UiUtils;

public class ProgressPopup extends PopupWindow {

    private Activity activity;
    private TextView durationText;
    private TextView currentTimeText;
    private View anchor;

    /**
     * Inflates the seek layout, sizes the popup to its content, gives it a fully transparent
     * background and lets it accept outside touches.
     */
    public ProgressPopup(Activity context, View anchor) {
        super(context);
        this.activity = context;
        this.anchor = anchor;

        View contentView = View.inflate(activity, R.layout.player_module_vertical_viewpager_seek, null);
        currentTimeText = (TextView) contentView.findViewById(R.id.play_progress_time);
        durationText = (TextView) contentView.findViewById(R.id.play_progress_time_duration);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showAt(int duration) {
        this.durationText.setText(UiUtils.formatTimeMs(duration));
        // Placed with Gravity.TOP relative to the anchor's window, 100 px down.
        super.showAtLocation(anchor, Gravity.TOP, 0, 100);
    }

    private void setCurrentTime(int time) {
        this.currentTimeText.setText(UiUtils.formatTimeMs(time));
    }

    /**
     * Shows progress, in the same unit as showAt's duration, as the current time.
     */
    public void onSeekProgress(int progress, boolean forward) {
        setCurrentTime(progress);
    }
}
