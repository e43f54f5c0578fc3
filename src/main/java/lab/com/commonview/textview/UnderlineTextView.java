/*
 * Text tab that draws an underline beneath each laid-out line of its text, plus an optional red
 * dot at the top right of the text. Attributes read in initFromAttributes set the underline colour
 * and thickness, whether it is drawn at all, and whether it follows the baseline or the bottom
 * edge of the view. onDraw paints the underlines first, then the text over them, then the dot. It
 * uses a shared Rect that the underline loop leaves holding the last line's bounds.
 */
package lab.com.commonview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import lab.com.commonview.R;

import video.yixia.tv.lab.util.DensityUtils;

public class UnderlineTextView extends TextView implements TabItem {

	private Rect bounds;
	private Paint strokePaint;
	private int underlineColor;
	private float underlineWidth;
	private boolean indicator;
	private float density;
	private boolean rightRedDot = false;
	private Paint redDotPaint;
	private int redDotSize;
	private boolean noUnderLine = false;

	public UnderlineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFromAttributes(context, attrs, defStyleAttr);
	}

	public UnderlineTextView(Context context) {
		this(context, null);
	}

	public UnderlineTextView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}


	private void initFromAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		density = getContext().getResources().getDisplayMetrics().density;

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.UnderlinedTextView, defStyle, 0);
		underlineColor = a.getColor(R.styleable.UnderlinedTextView_underlineColor, Color.RED);
		// The default thickness is 2 dp in pixels, for example 4 px at density 2.
		underlineWidth = a.getDimension(R.styleable.UnderlinedTextView_underlineWidth, 2.0f * density);
		indicator = a.getBoolean(R.styleable.UnderlinedTextView_isIndicator, false);
		noUnderLine = a.getBoolean(R.styleable.UnderlinedTextView_noUnderLine, false);
		a.recycle();

		bounds = new Rect();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(underlineColor);
		strokePaint.setStrokeWidth(underlineWidth);

		redDotPaint = new Paint();
		redDotPaint.setColor(Color.parseColor("#ff1616"));
		redDotPaint.setAntiAlias(true);
		redDotPaint.setDither(true);
		redDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 绘制下划线
		if (!noUnderLine) {
			int count = getLineCount();
			Layout layout = getLayout();
			for (int i = 0; i < count; i++) {
				int baseline = getLineBounds(i, bounds);
				int linestart = layout.getLineStart(i);
				int lineend = layout.getLineEnd(i);
				// Empty lines have no characters to measure, so they are skipped.
				if (lineend <= linestart) {
					continue;
				}
				// The line runs from the left edge of the first character to the last character's
				// left edge plus the first character's width. For "Tab" with character x positions
				// 0, 10 and 20, it runs from 0 to 30.
				float left = layout.getPrimaryHorizontal(linestart);
				float width = layout.getPrimaryHorizontal(linestart + 1) - left;
				float right = layout.getPrimaryHorizontal(lineend - 1) + width;

				// In indicator mode the line is pinned to the bottom of the view, one stroke width
				// up. Otherwise it sits one stroke width below that line's baseline.
				if (indicator) {
					canvas.drawLine(left, getMeasuredHeight() - underlineWidth, right, getMeasuredHeight()
							- underlineWidth, strokePaint);
				} else {
					canvas.drawLine(left, baseline + underlineWidth, right, baseline + underlineWidth,
							strokePaint);
				}
			}

		}

		// Drawn after the underline so the text paints over it.
		super.onDraw(canvas);

		// 绘制小红点
		if (rightRedDot) {
			// Without the underline loop, bounds would not hold line data, so the first line's
			// bounds are fetched. Otherwise bounds holds the last line drawn. The dot is centred
			// at the right edge of those bounds, one radius above their top.
			if (noUnderLine) {
				getLineBounds(0, bounds);
			}
			canvas.drawCircle(bounds.right, bounds.top - redDotSize, redDotSize, redDotPaint);
		}

	}


	@Override
	public void setRightRedDot(boolean isShow) {
		rightRedDot = isShow;
		redDotSize = DensityUtils.dpToPx(getContext(), 3.5f);
		this.invalidate();
	}

	public boolean isRightRedDot() {
		return rightRedDot;
	}

	public int getUnderLineColor() {
		return underlineColor;
	}

	/**
	 * 设置下划线颜色
	 * 
	 * @param underlineColor
	 *            下划线颜色
	 */
	@Override
	public void setUnderLineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		// The null check lets this run even before initFromAttributes has created the paint.
		if (strokePaint != null) {
			strokePaint.setColor(underlineColor);
		}
		invalidate();
	}

	@Override
	public boolean isActive() {
		// Active only when the current text equals the main_tab_home_alias string resource.
		return getText().equals(getResources().getString(R.string.main_tab_home_alias));
	}

	public float getUnderlineWidth() {
		return underlineWidth;
	}

	/**
	 * Changes only the stored width used to position the lines; the stroke paint keeps the width
	 * it was given at construction.
	 */
	public void setUnderlineWidth(float underlineWidth) {
		this.underlineWidth = underlineWidth;
		invalidate();
	}

}
