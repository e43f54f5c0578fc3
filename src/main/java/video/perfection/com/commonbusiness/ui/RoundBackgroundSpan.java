/*
 * Draws a short label as white text centred on a filled rounded rectangle, replacing the spanned
 * characters inside a line of text. Construction converts the fixed sizes from dp and sp into
 * pixels, measures the label width and prepares both paints; getSize then reserves that width plus
 * margins, and draw centres the background on the surrounding text and the label inside the
 * background. The characters covered by the span are ignored: the label passed to the constructor
 * is what gets drawn.
 */
package video.perfection.com.commonbusiness.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import video.perfection.com.commonbusiness.R;

public class RoundBackgroundSpan extends ReplacementSpan {

    private Context context;
    private Paint   backgroundPaint;
    private Paint   textPaint;
    private float   height;
    private float   marginLeft = 0, marginRight;
    private float   textWidth;
    private float   cornerRadius;
    private float textSize;
    private int   backgroundColorRes;
    private int   textColorRes;
    private String text;
    private RectF rect;

    public RoundBackgroundSpan(Context context, int backgroundColorRes, String text, int textSize) {
        // Empty or null text leaves every field at its default, so textWidth and both margins stay
        // 0 and getSize reports 0.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Order matters: measureTextWidth reads textSize and context, and initPaints reads the
        // colour resources, all set by initFields.
        initFields(context, backgroundColorRes, text, textSize);
        this.textWidth = measureTextWidth(text);
        initPaints();
        rect = new RectF();
    }

    public RoundBackgroundSpan(Context context, int backgroundColorRes, String text) {
        // Default label size is 13sp.
        this(context, backgroundColorRes, text, 13);
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(backgroundColorRes));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(textColorRes));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    private void initFields(Context context, int backgroundColorRes, String text, int textSize) {
        // The application context is kept so the span does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.backgroundColorRes = backgroundColorRes;
        this.text = text;
        // Badge is 15dp tall with 2dp corners; the right margin starts at 0dp and the left at 0.
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.context.getResources().getDisplayMetrics());
        marginRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, this.context.getResources().getDisplayMetrics());
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, this.context.getResources().getDisplayMetrics());
        textColorRes = R.color.pv_white;
    }

    private float measureTextWidth(String text) {
        float textWidth;
        // Labels longer than one character get 4dp of padding on each side of their measured
        // bounds; e.g. at density 2 a label 20px wide becomes 8 + 8 + 20 = 36px.
        if (text.length() > 1) {
            float textPadding = 4;
            Rect bounds = new Rect();
            Paint paint = new Paint();
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            textPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textPadding, context.getResources().getDisplayMetrics());
            textWidth = textPadding * 2 + bounds.width();
        } else {
            // A single character gets a width equal to the height, giving a square badge.
            textWidth = height;
        }
        return textWidth;
    }

    /**
     * Both setters take dp and store pixels; getSize counts the margins and draw shifts the badge
     * right by marginLeft.
     */
    public void setMarginRight(int marginRight) {
        this.marginRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRight, context.getResources().getDisplayMetrics());
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getSize(
        @NonNull Paint paint, CharSequence text, int start, int end,
        Paint.FontMetricsInt fm) {

        // Only the width is reported; fm is left untouched, so the span does not change the line's
        // height.
        return (int)(marginLeft + textWidth + marginRight);
    }

    @Override
    public void draw(
        @NonNull Canvas canvas, CharSequence text, int start, int end,
        float x, int top, int y, int bottom, Paint paint) {

        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so y + ascent is the top of the surrounding text, and adding half
        // the gap between that text's height and the badge height centres the badge; e.g. ascent
        // -20, descent 6 and height 30 give y - 2 - 20 = y - 22.
        float drawY = y + (fm.descent - fm.ascent - this.height) / 2 + fm.ascent;//计算y轴坐标，使背景居中

        x = x + marginLeft;
        rect.set(x, drawY, x + textWidth, drawY + this.height);
        //绘制背景
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);
        //绘制字体
        fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;   //获取文字高度
        // Same centring for the label: top is negative, so subtracting it turns the label's top
        // edge into its baseline.
        drawY = drawY + (height - textHeight) / 2 - fm.top;//计算y坐标。
        // Centre alignment on textPaint makes this x the label's midpoint.
        canvas.drawText(this.text, x + textWidth / 2, drawY, this.textPaint);
    }

}
