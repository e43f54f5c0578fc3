/*
 * An ImageSpan that vertically centres its drawable on the text. getSize widens the line's font
 * metrics so a drawable taller than the text fits. draw translates the canvas so the drawable's
 * middle sits on the middle of the text.
 */
package video.perfection.com.commonbusiness.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An inline tag image, centred on the text line it sits in.
 */
public class ImageTagSpan extends ImageSpan {

    public ImageTagSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            int textHeight = metrics.descent - metrics.ascent;
            int drawableHeight = drawable.getBounds().height();
            // Example: ascent -20 and descent 5 give a text height of 25; a 35-pixel drawable
            // gives top = -20 - 5 = -25, so the span sets ascent to -25 and descent to max(5, 10)
            // = 10.
            int top = metrics.ascent - (drawableHeight - textHeight) / 2;
            fm.ascent = fm.top = Math.min(metrics.ascent, top);
            fm.descent = fm.bottom = Math.max(metrics.descent, top + drawableHeight);
        }
        // The advance is the drawable's right bound, which equals its width when the bounds start
        // at x 0.
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // y is the baseline and (descent + ascent) / 2 is the text centre relative to it;
        // subtracting half the drawable height puts the drawable's top there. Example: y 100,
        // ascent -20, descent 5, height 30 gives 100 - 7 - 15 = 78.
        int transY = y + (metrics.descent + metrics.ascent) / 2 - drawable.getBounds().height() / 2;
        // save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
