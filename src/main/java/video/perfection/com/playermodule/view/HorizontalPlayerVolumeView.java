/*
 * A horizontal volume bar for the music stream. adjustVolume changes the stream volume and redraws
 * a coloured bar whose width is the volume's share of the full bar width. It then schedules a
 * hide: after 1.5 s without another change, a static Handler fades the bar's foreground out over
 * 200 ms. The background strip spans the full width in the colour read from attributes, which is
 * transparent by default. hide() sets the view GONE and drops any pending fade message.
 */
package video.perfection.com.playermodule.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

import com.kg.v1.util2.ScreenUtils;
import video.perfection.com.playermodule.R;

public class HorizontalPlayerVolumeView extends View {

    /**
     * what code of the delayed fade message; it is removed whenever the volume changes again.
     */
    private static final int MSG_HIDE_VOLUME = 100;

    /**
     * Reused on every draw so no rectangle is allocated per frame.
     */
    private RectF bounds = new RectF(0, 0, 0, 0);
    private Paint foregroundPaint;
    private Paint backgroundPaint;
    private AudioManager audioManager;

    /**
     * Pixel width of the foreground bar, not a volume step.
     */
    private int currentVolume;
    private int maxWidth;//控件最大宽
    private int backgroundColor;

    private VolumeHandler handler;
    private ValueAnimator fadeAnimator;

    public HorizontalPlayerVolumeView(Context context) {
        this(context, null);
    }

    public HorizontalPlayerVolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPlayerVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        initPaints();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.HorizontalPlayerVolumeView,
                defStyleAttr, 0);
        backgroundColor = attributes.getColor(R.styleable.HorizontalPlayerVolumeView_backgroundColor, Color.TRANSPARENT);
        attributes.recycle();
    }

    private void initPaints() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        handler = new VolumeHandler(this);
        // Full bar width, read once from ScreenUtils.getShortSide at construction.
        maxWidth = ScreenUtils.getShortSide();

        // Volume foreground
        foregroundPaint = new Paint();
        foregroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_FD415F));
        foregroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        foregroundPaint.setStyle(Paint.Style.FILL);
        foregroundPaint.setStrokeJoin(Paint.Join.ROUND);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);

        // Volume background
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background spans the full width, and the foreground is drawn over it from the left
        // edge to currentVolume.
        bounds.top = 0;
        bounds.bottom = getHeight();
        bounds.left = 0;
        bounds.right = maxWidth;
        canvas.drawRect(bounds, backgroundPaint);

        bounds.right = currentVolume;
        canvas.drawRect(bounds, foregroundPaint);
    }

    public void adjustVolume(int direction) {
        // Restores full opacity and cancels both the running fade and the pending hide, so a press
        // during a fade shows the bar solid again.
        foregroundPaint.setAlpha(255);
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        if (handler.hasMessages(MSG_HIDE_VOLUME)) {
            handler.removeMessages(MSG_HIDE_VOLUME);
        }
        // direction goes straight to AudioManager, for example ADJUST_RAISE or ADJUST_LOWER;
        // FLAG_PLAY_SOUND makes the system play its feedback tone.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
                AudioManager.FLAG_PLAY_SOUND);
        updateVolume();
        scheduleHide();
    }

    private void updateVolume() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales the current step to pixels: step 7 of 15 on a 1080 px width gives 7 * 1080 / 15 =
        // 504.
        currentVolume = (int) (((1.0f * current) * maxWidth) / max);
        invalidate();
    }

    private void scheduleHide() {
        // The fade starts after 1500 ms with no further adjustment.
        handler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME, 1500);
    }

    /**
     * Both branches end in GONE; the check only decides whether a pending fade message is removed
     * first.
     */
    public void hide() {
        if (handler.hasMessages(MSG_HIDE_VOLUME)) {
            handler.removeMessages(MSG_HIDE_VOLUME);
            setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Static with a weak reference so a pending message does not keep the view alive; once the
     * view is collected, the message does nothing.
     */
    private static class VolumeHandler extends Handler {

        WeakReference<HorizontalPlayerVolumeView> viewRef;

        public VolumeHandler(HorizontalPlayerVolumeView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_VOLUME:
                    HorizontalPlayerVolumeView view = viewRef.get();
                    if (view != null) {
                        view.fadeOut();
                    }
                    break;
            }
        }
    }

    private void fadeOut() {
        // The first call builds the animator from the current alpha, which is 255 after
        // adjustVolume. Later calls end() the old run and start again from that first start value
        // down to 0.
        int currentAlpha = foregroundPaint.getAlpha();
        if (fadeAnimator != null) {
            fadeAnimator.end();
            fadeAnimator.start();
        } else {
            fadeAnimator = ValueAnimator.ofInt(currentAlpha, 0);
            fadeAnimator.setDuration(200);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each step lowers only the foreground paint's alpha and redraws, so the
                    // background strip does not fade.
                    int alpha = (int) animation.getAnimatedValue();
                    foregroundPaint.setAlpha(alpha);
                    HorizontalPlayerVolumeView.this.invalidate();
                }
            });
            fadeAnimator.start();
        }
    }
}
