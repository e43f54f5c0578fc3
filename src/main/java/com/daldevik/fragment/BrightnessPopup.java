/*
 * Shows a centered popup with a brightness bar and changes this activity's window brightness while
 * a vertical drag goes on. show() first reads the window's current brightness on a 0–255 scale,
 * falling back to the system setting when the window has no override, and stores it in
 * currentBrightness. adjustBrightness then adds the drag's share of the screen height to that
 * starting value, keeps the result within 10–100 and writes it to the window attributes. show()
 * has to run before adjustBrightness so each drag is measured from the brightness at the moment
 * the popup appeared.
 */
package com.daldevik.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.kg.v1.util2.ScreenUtils;
import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.util.UiUtils;

public class BrightnessPopup extends PopupWindow {
    private Activity activity;
    private View anchorView;
    /**
     * Progress scale of the bar. One tenth of it, 10, is the lowest brightness either method will
     * set.
     */
    private final int maxProgress = 100;
    private ProgressBar progressBar;
    /**
     * Starting brightness on a 0–255 scale, written by syncProgress each time the popup is shown.
     */
    private int currentBrightness = 1;

    public BrightnessPopup(Activity context,View anchor) {
        super(context);
        this.activity = context;
        this.anchorView = anchor;
        View view = View.inflate(activity, R.layout.player_module_popup_brightness, null);
        progressBar = (ProgressBar) view.findViewById(R.id.gesture_bright_progress);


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
     * downTouch is divided by the screen side that runs vertically, which is the short side in
     * landscape and the long side in portrait. Example in portrait with a long side of 1920:
     * currentBrightness 128 and downTouch 480 give 128/255 ≈ 0.502 plus 0.25, so progress is 75. A
     * negative downTouch lowers the brightness.
     */
    public void adjustBrightness(int downTouch) {
        float brightnessPercents = (float) downTouch
                / (float) (UiUtils.isLandscape(activity) ? ScreenUtils.getShortSide()
        : ScreenUtils.getLongSide());
        int priorBrightness = currentBrightness;
        int newProgress = (int) (maxProgress * (currentBrightness * 1.0f / 255f + brightnessPercents));

        if (newProgress > maxProgress) {
            newProgress = maxProgress;
        }
        // Floor of 10 so a drag can never darken the screen below 10%.
        if (newProgress < maxProgress / 10) {
            newProgress = maxProgress / 10;
        }

        progressBar.setProgress(newProgress);
        // The value is read back from the bar, so the bar's own limit to its max applies before it
        // reaches the window.
        applyBrightness(progressBar.getProgress());
    }

    private void applyBrightness(int progress) {
        // A progress of 0 is raised to 10 so the window is never set to zero brightness.
        if (progress == 0) {
            progress = maxProgress / 10;
        }
        // percent runs from 0.1 to 1.0. screenBrightness overrides brightness for this window
        // only, not the system setting.
        float percent = (float) progress / maxProgress;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = percent;
        activity.getWindow().setAttributes(params);
    }

    private void syncProgress() {
        // The window value is a 0–1 fraction, or negative when the window has no override. Either
        // way it is multiplied up to the 0–255 scale, which gives a negative result when there is
        // no override.
        currentBrightness = (int) (activity.getWindow().getAttributes().screenBrightness * 255);
        if (currentBrightness < 0) {
            currentBrightness = readSystemBrightness(activity);
        }
        progressBar.setMax(maxProgress);
        // Converts the 0–255 value to the bar's scale, for example 128 gives 50.
        progressBar.setProgress((int) (maxProgress * currentBrightness * 1.0f / 255));
    }

    /**
     * Returns the system brightness setting on its 0–255 scale, or 0 when the setting cannot be
     * found.
     */
    private int readSystemBrightness(Activity context) {
        int systemBrightness = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            systemBrightness = android.provider.Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

}
