/*
 * Image-based tab that implements TabItem, reporting itself active when selected and drawing an
 * optional red dot over the image near its top-right corner. It reads the same underline
 * attributes as UnderlineTextView and prepares a stroke paint from them. onDraw paints the image
 * and then only the dot. setUnderLineColor and setText do nothing, and getText returns null.
 */
package lab.com.commonview.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import lab.com.commonview.R;

import video.yixia.tv.lab.util.DensityUtils;

public class MainTabView extends AppCompatImageView implements TabItem {
	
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

	public MainTabView(Context context) {
		this(context, null);
	}

	public MainTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initFromAttributes(context, attrs, defStyle);
	}

	private void initFromAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		// Density scales the default underline width of 2 dp, for example 6 px at density 3.
		density = getContext().getResources().getDisplayMetrics().density;

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.UnderlinedTextView, defStyle, 0);
		underlineColor = a.getColor(R.styleable.UnderlinedTextView_underlineColor, Color.RED);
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

	/**
	 * bounds is never filled in this class, so its top is 0. The dot's centre sits two radii in
	 * from the right edge and three radii down from the top. redDotSize stays 0 until
	 * setRightRedDot runs.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rightRedDot) {
			canvas.drawCircle(getWidth() - 2 * redDotSize, bounds.top + 3 * redDotSize, redDotSize, redDotPaint);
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

	/**
	 * The active state follows View selection, which callers change through TabItem's setSelected.
	 */
	@Override
	public boolean isActive() {
		return isSelected();
	}

	@Override
	public CharSequence getText() {
		return null;
	}

	public float getUnderlineWidth() {
		return underlineWidth;
	}

	public void setUnderlineWidth(float underlineWidth) {
		this.underlineWidth = underlineWidth;
		invalidate();
	}

	@Override
	public void setUnderLineColor(int underlineColor) {
	}

	@Override
	public void setText(int resId) {

	}

}
