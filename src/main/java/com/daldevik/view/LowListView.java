/*
 * A ListView that grows to fit all its items, never scrolls and hides its children from
 * accessibility services. Some touch and draw errors are caught and printed instead of thrown.
 */
package com.daldevik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 不响应滑动、高度随内容完全展开，并捕获部分触摸与绘制异常的ListView
 */
public class LowListView extends ListView {

    public LowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowListView(Context context) {
        super(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Moves are consumed without calling super, so the list never scrolls.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }else {
            try {
                return super.dispatchTouchEvent(event);
            } catch (StackOverflowError e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        // Reached only after a caught error, so the event is reported as unhandled.
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // An IndexOutOfBoundsException here is dropped, leaving the frame as far as it got.
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException ignore) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the same full-height measure as LowGridView.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
        // 不向无障碍服务提供子项
    }

}
