/*
 * A Scroller that scales the duration of every startScroll by a settable factor and leaves
 * positions and the interpolator untouched.
 */
package lab.com.commonview.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** a pager scroller whose page changes take {@code factor} times as long */
public class FixedSpeedScroller extends Scroller {

    private double factor = 1;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double factor) {
        this.factor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Multiplies and then truncates to int: a 600 ms scroll takes 1500 ms with factor 2.5 and
        // 300 ms with 0.5.
        super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
    }
}
