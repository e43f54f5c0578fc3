/*
 * Draws a circular progress ring with a centred label. setProgress clamps to 0..100 and returns to
 * the running state. showSuccess fills the ring and marks success, while showError marks an error
 * and keeps the current progress. onDraw paints a faint full track, then an arc from the top whose
 * sweep and colour follow progress and state.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with progress (0..100); it turns green on success and red on error.
 */
public class RoundProgressBar extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    /**
     * 0 is white with a percentage, 1 is green with "OK", 2 is red with "!".
     */
    private int state; // 0 running, 1 success, 2 error

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * d);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(12 * d);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        state = 0;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void showSuccess() {
        progress = 100;
        state = 1;
        invalidate();
    }

    public void showError() {
        state = 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by the stroke width so the ring's stroke stays inside the view bounds.
        float inset = ring.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ring.setColor(0x33FFFFFF);
        canvas.drawOval(oval, ring);
        ring.setColor(state == 1 ? 0xFF4CAF50 : state == 2 ? 0xFFF44336 : Color.WHITE);
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise 3.6 degrees per percent; 25
        // gives 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, progress * 3.6f, false, ring);
        String label = state == 1 ? "OK" : state == 2 ? "!" : progress + "%";
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
