/*
 * Draws a fraction as a full ring, an arc over it starting at the top, and a centred percent
 * label. setPercent() sets the fraction directly, startAnimation() runs it from 0 to 1 over ten
 * seconds, and reset() clears it; each change redraws the view. onSizeChanged() computes the ring
 * geometry from the stroke size loaded in initPaints().
 */
package com.yixia.publish.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import com.smart.video.R;

public class PercentCircle extends View {

    private int viewWidth; //当前View的宽度
    private int viewHeight; //当前View的高度

    private Paint fullPaint;
    private Paint progressPaint;
    private Paint textPaint;

    private RectF ringBounds;

    private int radius;

    private int margin = 5;

    private int innerWidth = 5;

    private int strokeWidth = 15;

    /**
     * A fraction from 0 to 1, not a value from 0 to 100.
     */
    private float percent;

    private ValueAnimator animator;

    public PercentCircle(Context context) {
        this(context, null);
    }

    public PercentCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // The margin equals the stroke width, so the stroke, centred on the ring path, stays
        // inside the view bounds.
        margin = strokeWidth = (int) getResources().getDimension(R.dimen.storage_percent_ring_outer);
        innerWidth = (int) getResources().getDimension(R.dimen.storage_percent_ring_inner);

        fullPaint = new Paint();
        fullPaint.setAntiAlias(true);
        fullPaint.setColor(getResources().getColor(R.color.kk_ugc_upload_percent_color_full));
        fullPaint.setStrokeWidth(strokeWidth);
        fullPaint.setStyle(Paint.Style.STROKE);

        // Copies the full-ring paint, then changes its colour and rounds the arc ends.
        progressPaint = new Paint(fullPaint);
        progressPaint.setColor(getResources().getColor(R.color.kk_ugc_upload_percent_color_progress));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_12));
        textPaint.setColor(getResources().getColor(R.color.white));

        ringBounds = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

        // Centres a square whose side is the view height, then insets it by margin; e.g. w 200, h
        // 100 and margin 15 give left 65, right 135, top 15, bottom 85, a 70 by 70 square.
        ringBounds.left = (viewWidth - viewHeight) / 2 + margin;
        ringBounds.right = viewWidth - ringBounds.left;
        ringBounds.top = margin;
        ringBounds.bottom = viewHeight - margin;

        // Same example: min(200, 100) / 2 - 15 = 35, matching the square's half side.
        radius = (h > w ? w : h) / 2 - margin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the height spec for both dimensions, so the width is measured the same way as the
        // height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // draw full circle
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, fullPaint);

        // draw progress
        canvas.drawArc(ringBounds, -90, 360 * percent, false, progressPaint);

        // draw text
        String text = (int) (percent * 100) + "%";
        // The arc sweep is 360 times the fraction, e.g. 0.45 sweeps 162 degrees and the label
        // reads 45%.
        float width = textPaint.measureText(text);
        // ascent() is negative, so subtracting ascent plus descent centres the text vertically;
        // the measured width centres it horizontally.
        canvas.drawText(text, (viewWidth - width) / 2, (viewHeight - (textPaint.ascent() + textPaint.descent())) / 2, textPaint);
    }

    public void setPercent(int percent) {
        // Values outside 0 to 100 are ignored and leave the fraction unchanged; 45 is stored as
        // 0.45.
        if (percent < 0 || percent > 100) return;
        this.percent = percent * 1.f / 100;
        this.invalidate();
    }

    public void reset() {
        // Cancels any running animation first, so its next update cannot overwrite the cleared
        // fraction.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        percent = 0;
        this.invalidate();
    }

    public void startAnimation() {
        // A running animation is cancelled before a new one starts, so only one drives the
        // fraction.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(10000);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is already a fraction from 0 to 1, eased by the interpolator
                // over the 10000 ms run.
                percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }
}
