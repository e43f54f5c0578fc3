/*
 * Draws a stroked, round-capped arc, optionally over a filled circle, and turns it with a
 * ValueAnimator while running. draw centres a circle in the bounds with a radius of half the
 * smaller side times scale. It insets the arc by 1.5 stroke widths and sweeps from startTrim to
 * endTrim of a full turn, offset by rotation and starting at the top. start makes a repeating
 * 0–360 animator whose updates set rotation and redraw; stop cancels it and resets rotation.
 * Several setters simply forward to another one.
 */
package lab.com.commonview.recyclerview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning progress arc (Material style) drawn into the view it is given.
 */
public class SpinnerDrawable extends Drawable implements Animatable {

    /**
     * Default width and height in dp.
     */
    private static final int SIZE_DP = 40;
    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Only the first colour is painted.
     */
    private int[] colors = {0xFF2196F3};
    private float startTrim = 0f, endTrim = 0.75f;
    private float rotation;
    private float speed = 1f;
    private float scale = 1f;
    private boolean showArrow;
    private boolean animated = true;
    private int sizePx;
    private ValueAnimator animator;

    public SpinnerDrawable(Context context, View parent) {
        this.parent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        // For example 40dp at density 2 gives an 80px intrinsic size.
        sizePx = (int) (SIZE_DP * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * density);
        paint.setColor(colors[0]);
        // Transparent; draw skips the background circle while the colour is 0.
        background.setColor(0);
    }

    public void setColorSchemeColors(int... colors) {
        // A null or empty array keeps the current colours.
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            paint.setColor(colors[0]);
            invalidateSelf();
        }
    }

    public void setColors(int[] colors) {
        setColorSchemeColors(colors);
    }

    /** @param colorRes a colour resource for the circle behind the arc */
    public void setBackgroundColor(int colorRes) {
        // Takes a resource id, resolved through the parent view's resources.
        background.setColor(parent.getResources().getColor(colorRes));
        invalidateSelf();
    }

    public void showArrow(boolean show) {
        showArrow = show;
    }

    public void setArrowVisible(boolean show) {
        showArrow(show);
    }

    /**
     * Multiplies the drawn radius, so 0.5 draws the arc at half size.
     */
    public void setArrowScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    public void setScale(float scale) {
        setArrowScale(scale);
    }

    /** the arc runs from {@code start} to {@code end}, as fractions of the circle */
    public void setStartEndTrim(float start, float end) {
        // Start 0 and end 0.75 give a 270° sweep.
        startTrim = start;
        endTrim = end;
        invalidateSelf();
    }

    public void setTrim(float start, float end) {
        setStartEndTrim(start, end);
    }

    public void setRange(float start, float end) {
        setStartEndTrim(start, end);
    }

    /** 0 = default (40dp), 1 = large (56dp) */
    public void updateSizes(int size) {
        float density = parent.getResources().getDisplayMetrics().density;
        // Any value other than 1 gives the 40dp default.
        sizePx = (int) ((size == 1 ? 56 : SIZE_DP) * density);
        invalidateSelf();
    }

    public void setSize(int size) {
        updateSizes(size);
    }

    public void setStyle(int style) {
        updateSizes(style);
    }

    public void setSpeed(float speed) {
        // Zero or negative falls back to 1; speed 2 gives a 500ms turn.
        this.speed = speed <= 0 ? 1f : speed;
    }

    /**
     * When false, start does nothing.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX(), cy = getBounds().exactCenterY();
        // Bounds of 80x80 with scale 1 give r = 40.
        float r = Math.min(getBounds().width(), getBounds().height()) / 2f * scale;
        // Empty bounds or a scale of 0 draw nothing.
        if (r <= 0) {
            return;
        }
        if (background.getColor() != 0) {
            canvas.drawCircle(cx, cy, r, background);
        }
        // The inset keeps the stroke inside the circle: a 6px stroke insets the oval by 9px.
        float inset = paint.getStrokeWidth() * 1.5f;
        oval.set(cx - r + inset, cy - r + inset, cx + r - inset, cy + r - inset);
        // -90 puts angle 0 at the top, and the sweep is at least 1° so equal trims still draw a
        // dot. Start 0, end 0.75 and rotation 90 give a start of 0° and a sweep of 270°.
        canvas.drawArc(oval, rotation + startTrim * 360 - 90, Math.max(1, (endTrim - startTrim) * 360), false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Guards against stacking a second animator on a running one.
        if (isRunning() || !animated) {
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        // One full turn takes 1000 / speed milliseconds.
        animator.setDuration((long) (1000 / speed));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Puts the arc back at its unrotated start for the next draw.
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
