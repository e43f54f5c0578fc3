package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;

/**
 * Stand-in for the app's customised MagicIndicator ColorTransitionPagerTitleView, written from its
 * callers: a text tab whose colour blends between the normal and selected colours while the pager
 * scrolls, with a horizontal padding setter and a red dot at its top right that the message tab
 * turns on and off.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowRightRedDot;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        mDotPaint.setColor(Color.RED);
    }

    /**
     * Left and right padding, in dp.
     */
    public void setHorizontalPadding(int leftDp, int rightDp) {
        setPadding(dp(leftDp), getPaddingTop(), dp(rightDp), getPaddingBottom());
    }

    public void setRightRedDot(boolean show) {
        if (mShowRightRedDot != show) {
            mShowRightRedDot = show;
            invalidate();
        }
    }

    public boolean isRightRedDotShown() {
        return mShowRightRedDot;
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRightRedDot) {
            float radius = dp(3);
            float textRight = (getWidth() + getPaint().measureText(String.valueOf(getText()))) / 2f;
            float x = Math.min(textRight + radius, getWidth() - radius);
            float y = (getHeight() - getTextSize()) / 2f + radius;
            canvas.drawCircle(x, y, radius, mDotPaint);
        }
    }
}
