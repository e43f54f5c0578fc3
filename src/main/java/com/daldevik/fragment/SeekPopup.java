/*
 * Shows a popup at the top of the anchor view with a seek target time, the total duration and a
 * forward or backward icon. showSeekPreview sets the duration and displays the popup.
 * updateSeekIcon is then called for each update to refresh the target time and the icon.
 */
package com.daldevik.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.util.UiUtils;

public class SeekPopup extends PopupWindow {
    private Activity activity;
    private View anchorView;
    private TextView timeText;
    private TextView durationText;
    private ImageView iconView;
    /**
     * The size comes from the same gesture-window dimensions as the volume and brightness popups.
     * A transparent background lets the popup dismiss on outside touches.
     */
    public SeekPopup(Activity context,View anchorView) {
        super(context);
        this.activity = context;
        this.anchorView = anchorView;

        View view = View.inflate(activity, R.layout.player_module_popup_seek, null);
        timeText = (TextView) view.findViewById(R.id.play_progress_time);
        durationText = (TextView) view.findViewById(R.id.play_progress_time_duration);
        iconView = (ImageView) view.findViewById(R.id.play_progress_gesture_icon);
        setContentView(view);//设置布局
        setWidth((int) activity.getResources().getDimension(R.dimen.gesture_window_width));//设置宽高
        setHeight((int) activity.getResources().getDimension(R.dimen.gesture_window_height));
        setOutsideTouchable(true);//设置外部可触摸
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Positioned with Gravity.TOP and a 100 px vertical offset, unlike the centered volume and
     * brightness popups.
     */
    public void showSeekPreview(int totalDuration) {
        durationText.setText(UiUtils.formatTimeMs(totalDuration));
        super.showAtLocation(anchorView, Gravity.TOP, 0, 100);
    }

    private void setTimeText(int time) {
        timeText.setText(UiUtils.formatTimeMs(time));
    }

    /**
     * downTouch is shown as a time formatted by UiUtils.formatTimeMs, not used as a distance.
     * isForward selects the arrow image.
     */
    public void updateSeekIcon(int downTouch, boolean isForward) {
        setTimeText(downTouch);
        iconView.setBackgroundResource(isForward ? R.mipmap.player_land_gesture_forward : R.mipmap.player_land_gesture_backward);
    }
}
