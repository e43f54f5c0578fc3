/*
 * A ListView that consumes every move gesture, measures its height against a near-unbounded
 * AT_MOST limit so it can grow to fit its rows, hides its rows from accessibility, and swallows
 * index errors thrown while drawing or dispatching touches.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class LowListView extends ListView {
    public LowListView(Context context) {
        super(context);
    }

    public LowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            // no implementation
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are reported handled without reaching the list or its rows, so dragging
        // never scrolls it.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a caught error; the event is then reported unhandled.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size clear of the top bits MeasureSpec uses for the mode.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST));
    }

    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
    }
}
