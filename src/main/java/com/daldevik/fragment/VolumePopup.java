/*
 * Shows a centered popup with a volume bar on a 0–100 scale and changes the device volume through
 * VolumeUtil while a vertical drag goes on. show() records the current volume as the base for the
 * drag. adjustVolume adds the drag's share of the screen height, scaled to the maximum volume, to
 * that base.
 */
package com.daldevik.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.kg.v1.util2.ScreenUtils;
import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.system.VolumeUtil;
import video.yixia.tv.lab.util.UiUtils;

public class VolumePopup extends PopupWindow {
    private Activity activity;
    private View anchorView;
    private ProgressBar progressBar;
    /**
     * Volume index read in syncProgress when the popup is shown. It serves as the base for every
     * adjustVolume call of that drag.
     */
    private int currentVolume = 0;

    public VolumePopup(Activity context,View anchor) {
        super(context);
        this.activity = context;
        this.anchorView = anchor;
        View view = View.inflate(activity, R.layout.player_module_popup_volume, null);
        progressBar = (ProgressBar) view.findViewById(R.id.gesture_volume_progress);

        setContentView(view);//设置布局
        setWidth((int) activity.getResources().getDimension(R.dimen.gesture_window_width));//设置宽高
        setHeight((int) activity.getResources().getDimension(R.dimen.gesture_window_height));
        setOutsideTouchable(true);//设置外部可触摸
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show(){
        syncProgress();
        super.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * Example in portrait with a 1920 px long side, a maximum of 15 and a base of 5: downTouch 960
     * gives 0.5, and 0.5 × 15 = 7.5 truncates to 7, so the target is 12. The bar shows (0.5 +
     * 5/15) × 100, which is 83.
     */
    public void adjustVolume(int downTouch) {
        float volumePercent = (float) downTouch
                / (float) (UiUtils.isLandscape(activity) ? ScreenUtils.getShortSide() : ScreenUtils.getLongSide());
        int mCurrentVolume = (int) (volumePercent * VolumeUtil.getMaxVolume(activity)) + currentVolume;
        int volume = VolumeUtil.getVolume(activity);
        // The volume is only set when it differs from the current one, so repeated moves within
        // the same index make no calls.
        if (volume != mCurrentVolume) {
            VolumeUtil.setVolume(activity, mCurrentVolume);
        }
        int newProgress = (int) ((volumePercent + (currentVolume * 1.0f / VolumeUtil.getMaxVolume(activity))) * 100);
        // Only the bar value is limited to 0–100 here.
        if (newProgress > 100) {
            newProgress = 100;
        }
        if (newProgress < 0) {
            newProgress = 0;
        }
        progressBar.setProgress(newProgress);
    }

    private void syncProgress() {
        currentVolume = VolumeUtil.getVolume(activity);
        progressBar.setMax(100);
        // Example: volume 5 of 15 sets the bar to 33.
        progressBar.setProgress((int) (100 * currentVolume * 1.0f / VolumeUtil.getMaxVolume(activity)));
    }

}
