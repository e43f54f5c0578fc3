/*
 * Draws its own single-line scrolling text in place of TextView's. onDraw paints the text at
 * viewWidth - offset and adds copies separated by a 25 dp gap. It then grows offset by speed and,
 * while speed is positive, calls invalidate so each frame schedules the next. onMeasure caches
 * text, color and size in paint, onSizeChanged derives the baseline, width and copy count, and
 * setScrollMode or a text change restarts the scroll.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DensityUtils;

/**
 * Marquee TextView
 */
public class MarqueeTextView extends TextView {

    public static final String TAG = "MarqueeTextView";
    public static final int SCROLL_SLOW = 0;
    public static final int SCROLL_NORMAL = 1;
    public static final int SCROLL_FAST = 2;
    public static final int SCROLL_STOP = 3;

    private String text;
    private float textSize;
    private int textColor;

    private Paint paint;
    private Rect textBounds;
    private float baseline;
    private float textWidth;
    private float textX;
    private float offset = 0;
    private float speed = 0.5f;
    private int viewWidth;
    private float gap;
    private int copies; // Copies of the text required to continue to roll
    private boolean forceCycleName = false;

    public MarqueeTextView(Context context) {
        super(context);
        textBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.setSingleLine(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
        textBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.setSingleLine(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        text = getText().toString();
        textColor = getCurrentTextColor();
        textSize = getTextSize();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the font box vertically: half the view height plus half the font height, minus
        // the descent below the baseline.
        baseline = this.getHeight() / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;
        textWidth = textBounds.width();
        Logger.d(TAG," txtWidth  =  "+textWidth);
        gap = DensityUtils.dip2px(getContext(),25);
        viewWidth = getWidth();

        // Copies to span the width, plus one; e.g. width 1080, text 300 and gap 75 give 1080 / 375
        // = 2.88, so 2 + 1 = 3.
        copies = (int) (getWidth()/(textWidth+gap));
        copies++;
        resetOffset();
    }

    public void setForceCycleNameMode(boolean forceCycleName) {
        this.forceCycleName = forceCycleName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Right after resetOffset this equals the left padding.
        textX = viewWidth - offset;
        canvas.drawText(text, textX, baseline, paint);
        // If the starting position of the text is far from the view width, draw a DrawText
        if (speed > 0 || forceCycleName) {
            // Copy i starts i text widths plus i gaps to the right; copies starting at or past the
            // right edge are skipped.
            for(int i = 1;i<=copies;i++){
                if (textX+textWidth*i+gap*i < viewWidth) {
                    canvas.drawText(text, textX+textWidth*i+gap*i, baseline, paint);
                }
            }
        }

        offset+=speed;
        // Once the first copy has moved fully off the left edge, offset becomes viewWidth - gap,
        // which puts it at x = gap.
        if (offset >= getMeasuredWidth() + textBounds.width() ) { // Moving is completed
            // Because it is moving -> reset the offset value，emerge from the right
            offset = viewWidth-gap;
        }

        // With speed 0 one frame is drawn and the redraw loop stops.
        if (speed > 0) {
            invalidate();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // paint is still null while TextView's constructor sets the initial text; empty text
        // leaves the previous text and width in place.
        if (text.length() > 0 && paint != null) {
            this.text = text.toString();
            paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
            textWidth = textBounds.width();
            copies = (int) (getWidth()/(textWidth+gap));
            copies++;
            resetOffset();
        }
    }

    /**
     * Speeds are pixels per frame: 0.5 slow, 1 normal, 0 stop, and 1.5 for SCROLL_FAST or any
     * other value; each mode restarts the scroll.
     */
    public void setScrollMode(int mode) {
        if (mode == SCROLL_SLOW) {
            speed = 0.5f;
            resetOffset();
            invalidate();
        } else if (mode == SCROLL_NORMAL) {
            speed = 1f;
            resetOffset();
            invalidate();
        } else if (mode == SCROLL_STOP) {
            speed = 0f;
            resetOffset();
            invalidate();
        } else {
            speed = 1.5f;
            resetOffset();
            invalidate();
        }
    }

    /**
     * Puts the first copy at the left padding on the next draw.
     */
    private void resetOffset() {
        offset = getWidth() - getPaddingLeft();
    }

    public void setMarquee(boolean enabled){
        if(enabled){
            this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }else{
            this.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
