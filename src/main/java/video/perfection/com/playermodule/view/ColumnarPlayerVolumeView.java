/*
 * Draws the music-stream volume as a row of vertical bars and moves that volume one bar per
 * adjustVolume call. Once the view is attached, a posted check measures it and derives barCount
 * and a centering offset. Until that has happened, adjustVolume falls back to steps of one volume
 * unit. Each call cross-fades a caller-supplied view out and this view in, sets the stream volume,
 * redraws, and schedules FadeHandler to swap them back after 1500 ms. A further call before then
 * cancels that message and continues from the current bar instead of rereading the system volume.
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
 * 播放器柱状的音量调节控件
 */
public class ColumnarPlayerVolumeView extends View {

    public static final boolean ENABLED = true;
    public static final boolean DISABLED = false;

    /**
     * barCount stays -1 until the view has been measured; dimensionsReady marks when barCount and
     * leftOffset hold real values.
     */
    private int barWidth, barHeight, barSpacing, viewWidth, viewHeight, barCount = -1, maxVolume, leftOffset, rightOffset;
    private int streamVolume, currentLevel;
    private int unselectedColor, selectedColor;
    private Paint paint = new Paint();

    private AudioManager audioManager;
    private FadeHandler fadeHandler;
    private boolean dimensionsReady = false;

    public static final int MSG_HIDE_VOLUME = 100;
    /**
     * Static, so the last bar level is shared by every instance. It lets a view resume the exact
     * bar even when rounding between bars and volume units would map the stream volume to a
     * different bar.
     */
    private static volatile int savedVolumeLevel = -1;

    public ColumnarPlayerVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ColumnarPlayerVolumeView(Context context) {
        this(context, null);
    }

    public ColumnarPlayerVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Sizes are given in dp and converted to pixels. The Handler created here binds to the Looper
     * of the thread running the constructor.
     */
    private void init() {
        barSpacing = DensityUtils.dpToPx(getContext(), 5);
        barHeight = DensityUtils.dpToPx(getContext(), 16);
        barWidth = DensityUtils.dpToPx(getContext(), 2);

        unselectedColor = ContextCompat.getColor(getContext(), R.color.player_volume_unselected_color);
        selectedColor = ContextCompat.getColor(getContext(), R.color.player_volume_selected_color);

        audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        fadeHandler = new FadeHandler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDimensionCheck();
    }


    /**
     * Posting defers the check until after the pending layout pass, so the measured size is set. A
     * view that is not shown may not have been laid out yet, so it waits for a layout instead.
     */
    private void postDimensionCheck() {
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

        // Each bar takes barWidth plus barSpacing; one slot is dropped and at least one bar is
        // kept. Example at density 2 (barWidth 4, barSpacing 10) with width 200: 200 / 14 = 14,
        // minus 1 gives 13 bars, and the offset below is (200 - 52 - 120) / 2 = 14 px.
        barCount = Math.max((viewWidth / (barSpacing + barWidth)) - 1, 1);

        // center the bars horizontally
        leftOffset = rightOffset = (viewWidth - barCount * barWidth - (barCount - 1) * barSpacing) / 2;

        dimensionsReady = true;
    }

    private void getVolumeViewDimensionOnLayoutChange() {
        // The listener stays registered, so the bar count and offset are recomputed after every
        // later layout.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getVolumeViewDimension();
            }
        });
    }

    /**
     * refresh view current level, from the saved level if the view size is known and it still matches the stream volume, else from the stream volume
     */
    private void refreshCurrentLevel() {
        streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The saved bar is reused only if it converts back to exactly the current stream volume.
        // Otherwise the volume was changed elsewhere, and the bar is recomputed from it.
        if (savedVolumeLevel >= 0 && dimensionsReady && levelToVolume(savedVolumeLevel) == streamVolume) {
            currentLevel = savedVolumeLevel;
        } else {
            currentLevel = volumeToLevel(streamVolume);
        }
    }

    /**
     * Adjust volume with one level
     *
     * @param up         which direction, up
     * @param hideingTxt that hiding text
     */
    public void adjustVolume(boolean up, View hideingTxt) {

        // A pending hide message means the bars are still on screen from the previous call. In
        // that case currentLevel is kept, and the scheduled fade-out is cancelled so it can be
        // rescheduled below.
        if (fadeHandler.hasMessages(MSG_HIDE_VOLUME)) {
            fadeHandler.removeMessages(MSG_HIDE_VOLUME);
        } else {
            refreshCurrentLevel();
        }

        if (dimensionsReady) {
            setFocusable(true);
            setFocusableInTouchMode(true);

            hideingTxt
                    .animate().alpha(0.0f)
                    .setDuration(200).start();

            animate()
                    .alpha(1.0f)
                    .setDuration(200).start();
        }


        if (up) {
            if (dimensionsReady) {
                // Clamped to barCount; the top bar maps straight to maxVolume rather than through
                // the rounding.
                currentLevel = Math.min(++currentLevel, barCount);
                if (currentLevel < barCount) {
                    streamVolume = levelToVolume(currentLevel);
                } else {
                    streamVolume = maxVolume;
                }
            } else {
                // Each press moves the stream volume by a step of 1.
                currentLevel++;
                streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                streamVolume = Math.min(streamVolume + 1, maxVolume);
            }


        } else {

            if (dimensionsReady) {
                currentLevel = Math.max(--currentLevel, 0);
                if (currentLevel > 0) {
                    streamVolume = levelToVolume(currentLevel);
                } else {
                    streamVolume = 0;
                }
            } else {
                // currentLevel is not clamped here because barCount is unknown. savedVolumeLevel
                // is cleared below, so this value is never reused.
                currentLevel--;
                streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                streamVolume = Math.max(streamVolume - 1, 0);
            }
        }

        // FLAG_PLAY_SOUND asks the system to play its volume feedback tone.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_PLAY_SOUND);

        if (dimensionsReady) {
            // Storing the level lets refreshCurrentLevel, here or in another instance, resume it.
            // The handler is then bound with hideingTxt to show and this view to hide.
            savedVolumeLevel = currentLevel;
            redraw();

            // fadeout
            fadeHandler.bind(hideingTxt, this).sendEmptyMessageDelayed(MSG_HIDE_VOLUME, 1500);
        } else {
            savedVolumeLevel = -1;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(selectedColor);
        // The first currentLevel bars use the selected colour and the rest the unselected one.
        // Each bar is barHeight tall and centred vertically; for example, viewHeight 40 and
        // barHeight 32 give top 4 and bottom 36.
        for (int i = 0; i < currentLevel; i++) {
            canvas.drawRect(leftOffset + (i * (barSpacing + barWidth)), (viewHeight - barHeight) / 2,
                    leftOffset + (i * (barSpacing + barWidth)) + barWidth, (viewHeight - barHeight) / 2 + barHeight, paint);
        }

        paint.setColor(unselectedColor);
        for (int i = currentLevel; i < barCount; i++) {
            canvas.drawRect(leftOffset + (i * (barSpacing + barWidth)), (viewHeight - barHeight) / 2,
                    leftOffset + (i * (barSpacing + barWidth)) + barWidth, (viewHeight - barHeight) / 2 + barHeight, paint);
        }
    }

    private void redraw() {
        invalidate();
    }

    private int volumeToLevel(int volume) {
        // Rounds up, so any non-zero volume lights at least one bar. With maxVolume 15 and 13
        // bars, volume 7 gives ceil(6.07) = 7, while levelToVolume(7) gives ceil(8.08) = 9. This
        // is why a saved level is checked against the stream volume before it is reused.
        return (int) Math.ceil(volume * 1.0 / maxVolume * barCount);
    }

    private int levelToVolume(int level) {
        return (int) Math.ceil(level * 1.0 / barCount * maxVolume);
    }


    /**
     * fade 两个不同的 view
     */
    private static class FadeHandler extends Handler {
        WeakReference<View> shownView;
        WeakReference<View> hiddenView;

        /**
         * Both views are held weakly, so a pending message does not keep them alive; handleMessage
         * skips any view that has been collected.
         */
        public FadeHandler bind(View shown, View hidden) {
            shownView = new WeakReference<>(shown);
            hiddenView = new WeakReference<>(hidden);
            return this;
        }

        @Override
        public void handleMessage(Message msg) {
            View show = null, hide = null;
            if (shownView != null) {
                show = shownView.get();
            }
            if (hiddenView != null) {
                hide = hiddenView.get();
            }

            if (show != null) {
                show.animate().alpha(1.0f).setDuration(200).start();
            }
            if (hide != null) {
                hide.animate().alpha(0.0f).setDuration(200).start();
            }
        }
    }

}
