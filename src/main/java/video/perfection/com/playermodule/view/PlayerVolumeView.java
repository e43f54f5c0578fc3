/*
 * Draws the music-stream volume as a row of vertical bars and changes the system volume one bar
 * per adjustVolume call. The first barLevel bars use the selected color and the rest use the
 * unselected one. Bar count and side padding come from the measured width, which is read once the
 * view is shown; dimensionsReady records that this has happened, and until then adjustVolume steps
 * the raw stream volume by one. Each adjust fades a given hideView out and this view in, and
 * VolumeFadeHandler reverses both fades 1500 ms after the last adjust. The chosen level is kept in
 * a static field shared by all instances, so a new view can show the same level.
 */
package video.perfection.com.playermodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.util.DensityUtils;

/**
 * 自定义view
 */

public class PlayerVolumeView extends View {

    public static final boolean ENABLED = true;
    public static final boolean DISABLED = false;
    public static final int MSG_HIDE = 100;
    /**
     * Bar level from the last adjust made after measuring, shared by every instance. -1 means
     * none, and an adjust made before measuring resets it to -1.
     */
    private static volatile int savedLevel = -1;
    private int viewWidth;
    private int viewHeight;
    private int barGap;
    private int barWidth;
    private int barHeight;

    private int paddingLeft;
    private int paddingRight;

    /**
     * Stays -1 until getVolumeViewDimension runs, which sets it to at least 1.
     */
    private int barCount = -1;
    /**
     * Number of bars drawn in the selected color; onDraw fills bars 0 to barLevel-1.
     */
    private int barLevel;

    private AudioManager audioManager;

    private int currentVolume;

    private int maxVolume;

    private Paint paint = new Paint();
    private int selectedColor;
    private int unselectedColor;

    private VolumeFadeHandler hideHandler;
    /**
     * Set once by getVolumeViewDimension. It gates bar-based stepping, the fade animation,
     * redrawing and saving the shared level.
     */
    private boolean dimensionsReady = false;


    public PlayerVolumeView(Context context) {
        this(context, null);
    }

    public PlayerVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        barGap = DensityUtils.dpToPx(getContext(), 5);
        barHeight = DensityUtils.dpToPx(getContext(), 16);
        barWidth = DensityUtils.dpToPx(getContext(), 2);

        unselectedColor = ContextCompat.getColor(getContext(), R.color.player_volume_unselected_color);
        selectedColor = ContextCompat.getColor(getContext(), R.color.player_volume_selected_color);

        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Read only once here; the stream maximum is the scale used by volumeToBars and
        // barsToVolume.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // A no-argument Handler binds to the looper of the thread that constructs the view, where
        // the delayed hide message is delivered.
        hideHandler = new VolumeFadeHandler();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        measureWhenShown();
    }

    private void measureWhenShown() {
        // Posted so the check runs on a later pass of the message queue. If the view is already
        // shown, its measured size is used at once; otherwise the size is taken on the next layout
        // change.
        post(new Runnable() {
            @Override
            public void run() {
                if (isShown()) {
                    getVolumeViewDimension();
                } else {
                    getVolumeViewDimensionOnLayoutChange();
                }
            }
        });

    }

    private void getVolumeViewDimension() {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Example: at density 2, gap 10 px plus width 4 px gives 14 px per bar, so a 300 px view
        // gets 300/14 - 1 = 20 bars. Math.max keeps at least one bar, so barCount is never zero as
        // a divisor.
        barCount = Math.max((viewWidth / (barGap + barWidth)) - 1, 1);
        // Splits the leftover width evenly to center the row. Continuing the example: (300 - 20*4
        // - 19*10)/2 = 15 px on each side; integer division drops an odd pixel.
        paddingRight = paddingLeft = (viewWidth - barCount * barWidth
                - (barCount - 1) * barGap) / 2;

        dimensionsReady = true;
    }

    private void getVolumeViewDimensionOnLayoutChange() {
        // The listener stays registered, so every later layout recomputes the bar count and
        // padding from the new measured size.
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getVolumeViewDimension();
            }
        });
    }

    /**
     * A kept level is used only after measuring, since it counts bars of the measured width, and
     * only while it still gives the stream volume, so a change made elsewhere is picked up.
     */
    private void syncVolumeLevel() {
        //获取当前音量
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //获取当前音量等级
        if (savedLevel >= 0 && dimensionsReady && barsToVolume(savedLevel) == currentVolume) {
            barLevel = savedLevel;
        } else {
            // Example: maxVolume 15 and 20 bars with stream volume 7 give ceil(7/15*20) =
            // ceil(9.33) = 10 bars.
            barLevel = volumeToBars(currentVolume);
        }
    }

    /**
     * Moves the volume one bar up or down and applies it to STREAM_MUSIC with FLAG_PLAY_SOUND.
     * hideView is faded out while this view shows. If a hide is still pending, the displayed
     * barLevel is the starting point and the pending hide is cancelled; otherwise the level is
     * first synced from the system.
     */
    public void adjustVolume(boolean adjustUp, View hideView) {
        if (hideHandler.hasMessages(MSG_HIDE)) {
            hideHandler.removeMessages(MSG_HIDE);
        } else {
            syncVolumeLevel();
        }
        if (dimensionsReady) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            //调整view动画显示
            hideView.animate().alpha(0f).setDuration(200)
                    .start();
            animate().alpha(1f).setDuration(200).start();
        }

        if (adjustUp) {
            if (dimensionsReady) {
                // The pre-increment writes barLevel before min clamps it to barCount. The top bar
                // maps straight to maxVolume. Example: 20 bars, maxVolume 15, level 9 becomes 10,
                // and ceil(10/20*15) = ceil(7.5) = 8.
                barLevel = Math.min(++barLevel, barCount);
                if (barLevel < barCount){
                    currentVolume = barsToVolume(barLevel);
                } else {
                    currentVolume = maxVolume;
                }
            } else {
                // Without measured bars, only the raw stream volume moves, by one step, clamped to
                // 0..maxVolume.
                barLevel++;
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                currentVolume = Math.min(currentVolume + 1, maxVolume);
            }
        } else {
            if (dimensionsReady) {
                // Level 0 maps to volume 0 exactly. Above 0, the ceil in barsToVolume gives any
                // non-empty level a volume of at least 1.
                barLevel = Math.max(--barLevel, 0);
                if (barLevel > 0){
                    currentVolume = barsToVolume(barLevel);
                }else{
                    currentVolume = 0;
                }
            } else {
                barLevel--;
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                currentVolume = Math.max(currentVolume - 1, 0);
            }
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                AudioManager.FLAG_PLAY_SOUND);

        if (dimensionsReady) {
            savedLevel = barLevel;
            refresh();

            // bind replaces the views held from any earlier adjust. After 1500 ms the message
            // fades hideView back in and this view out, unless another adjust removes it first.
            hideHandler.bind(hideView, this).sendEmptyMessageDelayed(MSG_HIDE, 1500);
        } else {
            // Clears the shared level, so the next sync reads the level from the system volume.
            savedLevel = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(selectedColor);
        for (int i = 0; i < barLevel; ++i) {
            // Bar i starts at paddingLeft + i*(barGap+barWidth) and is barHeight tall, centered
            // vertically in the view.
            canvas.drawRect(paddingLeft + i * (barGap + barWidth), (viewHeight - barHeight) / 2,
                    paddingLeft + i * (barGap + barWidth) + barWidth, (viewHeight - barHeight) / 2 + barHeight,
                    paint);
        }

        paint.setColor(unselectedColor);
        // barCount is -1 before measuring, so this loop then draws nothing.
        for (int i = barLevel; i < barCount; ++i) {
            canvas.drawRect(paddingLeft + i * (barGap + barWidth), (viewHeight - barHeight) / 2,
                    paddingLeft + i * (barGap + barWidth) + barWidth, (viewHeight - barHeight) / 2 + barHeight,
                    paint);
        }
    }

    private void refresh() {
        invalidate();
    }

    private int volumeToBars(int volume) {

        // The ceil turns any nonzero volume into at least one bar.
        return (int) Math.ceil((volume * 1.0 / maxVolume) * barCount);
    }

    private int barsToVolume(int bars) {

        return (int) Math.ceil((bars * 1.0 / barCount) * maxVolume);
    }

    /**
     * Static and holding both views weakly, so a pending message does not keep either view alive.
     */
    private static class VolumeFadeHandler extends Handler {

        WeakReference<View> shownView;
        WeakReference<View> hiddenView;


        public VolumeFadeHandler bind(View shownView, View hiddenView) {

            this.shownView = new WeakReference<>(shownView);

            this.hiddenView = new WeakReference<>(hiddenView);

            return this;
        }

        @Override
        public void handleMessage(Message msg) {
            // Either view may be unbound or already collected; each one is animated only if it is
            // still present.
            View shown = shownView != null ? shownView.get() : null;
            View hidden = hiddenView != null ? hiddenView.get() : null;
            if (shown != null) {
                shown.animate().alpha(1f).setDuration(200)
                        .start();
            }
            if (hidden != null) {
                hidden.animate().alpha(0f).setDuration(200)
                        .start();
            }
        }
    }
}
