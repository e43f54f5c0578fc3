/*
 * Keeps TextView's built-in marquee scrolling without real focus: isFocused reports true whenever
 * the view is attached to a window. onFocusChanged skips the superclass, so focus changes never
 * stop the scroll. setMarquee switches between marquee and end ellipsis.
 */
package lab.com.commonview.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextViewSimple extends TextView {
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; isFocused returns it.
     */
    private boolean attached = false;

    public MarqueeTextViewSimple(Context context) {
        super(context);
    }

    public MarqueeTextViewSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextViewSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeTextViewSimple(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean isFocused() {
        return attached;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // 注意：此处不必调用super的实现，因为TextView只会在focused==ture时才会开始滚动，这里用override达到一直调用
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * MARQUEE scrolls single-line text that does not fit; END truncates it with an ellipsis.
     */
    public void setMarquee(boolean enabled) {
        if (enabled) {
            this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            this.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
