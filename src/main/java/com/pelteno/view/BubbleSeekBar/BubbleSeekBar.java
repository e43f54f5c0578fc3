/*
 * Maps a float range onto the SeekBar's fixed integer progress from 0 to STEPS and back, and
 * reports changes as floats through its own listener. getConfigBuilder fills a builder with the
 * current range and value. applyConfig reads it back, fixes min, max and the section count, tints
 * the bar and places the value again. When sections exist, the value is snapped on release and on
 * every setProgressFloat.
 */
package com.pelteno.view.BubbleSeekBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a float range [min, max]; with sections it snaps to them. Configured through
 * {@link #getConfigBuilder()}.
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /**
     * Integer resolution of the bar: a range of 0 to 100 moves in steps of 0.1.
     */
    private static final int STEPS = 1000;
    private float min = 0, max = 100;
    /** with "auto adjust section mark" the thumb snaps to whole steps of the range */
    private int sections;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(STEPS);
        // Set on super; an outside call to setOnSeekBarChangeListener would replace this listener
        // and stop the float callbacks.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean fromUser) {
                if (listener != null) {
                    float value = getProgressFloat();
                    // The int argument is the float rounded, so 2.5 gives 3.
                    listener.onProgressChanged(BubbleSeekBar.this, Math.round(value), value, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (sections > 0) {
                    // Sets the current value again so the thumb lands on the nearest section; if
                    // the step changes, onProgressChanged fires with fromUser false.
                    setProgressFloat(getProgressFloat());
                }
            }
        });
    }

    public BubbleConfigBuilder getConfigBuilder() {
        BubbleConfigBuilder builder = new BubbleConfigBuilder(this);
        builder.minValue = min;
        builder.maxValue = max;
        builder.progressValue = getProgressFloat();
        return builder;
    }

    void applyConfig(BubbleConfigBuilder builder) {
        min = builder.minValue;
        // max must exceed min, so a builder with min 5 and max 5 gives max 6.
        max = builder.maxValue > builder.minValue ? builder.maxValue : builder.minValue + 1;
        float range = max - min;
        // Sections equal the range only when the range is whole: 0 to 10 gives 10 sections, and 0
        // to 2.5 gives none.
        sections = builder.autoAdjustSectionMark && range == (int) range ? (int) range : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (builder.secondTrackColor != 0) setProgressTintList(ColorStateList.valueOf(builder.secondTrackColor));
            if (builder.trackColor != 0) setProgressBackgroundTintList(ColorStateList.valueOf(builder.trackColor));
            if (builder.thumbColor != 0) setThumbTintList(ColorStateList.valueOf(builder.thumbColor));
        }
        // Done last, because the clamp and snap use the new min, max and sections.
        setProgressFloat(builder.progressValue);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public float getProgressFloat() {
        // With min 0, max 10 and progress 250, this is 0 + 10*250/1000 = 2.5.
        return min + (max - min) * getProgress() / STEPS;
    }

    /** sets the value, snapped to the nearest section when there are sections */
    public void setProgressFloat(float value) {
        float v = Math.max(min, Math.min(max, value));
        if (sections > 0) {
            float section = (max - min) / sections;
            // With a range of 0 to 10 and 10 sections, 2.4 gives round(2.4) = 2, so v is 2 and the
            // progress is 200.
            v = min + Math.round((v - min) / section) * section;
        }
        setProgress(Math.round((v - min) / (max - min) * STEPS));
    }
}
