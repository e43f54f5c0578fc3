package lab.com.commonview.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The header's pull background: a filled band whose lower edge bulges toward the finger (a
 * quadratic curve through the assist point) once the pull is deeper than the band itself.
 */
public class PullBezier2View extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int miniFullColorHeight;
    private int assistX = -1;

    public PullBezier2View(Context context) {
        this(context, null);
    }

    public PullBezier2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFF2F2F2);
    }

    /** the height that is always filled flat */
    public void setMiniFullColorHeight(int height) {
        miniFullColorHeight = height;
        invalidate();
    }

    /** the x position of the finger, which the curve bends toward */
    public void setAssistPoint(int x) {
        assistX = x;
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        int flat = Math.min(miniFullColorHeight, h);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, flat);
        path.quadTo(assistX < 0 ? w / 2f : assistX, h + (h - flat), 0, flat);
        path.close();
        canvas.drawPath(path, paint);
    }
}
