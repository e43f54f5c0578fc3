/*
 * Intercepts gestures that move at least as far sideways as vertically, so the list itself takes
 * horizontal swipes and asks its parents not to intercept them. onInterceptTouchEvent delegates to
 * onInterceptHoverEvent. That method starts from RecyclerView's own touch interception result and
 * then overrides it per action.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * @描述：上下滑动处理
 */
public class CustomRecycleView extends RecyclerView {

    private float downX;
    private float downY;

    public CustomRecycleView(@NonNull Context context) {
        super(context);
    }

    public CustomRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Hover events that arrive here also go through RecyclerView's touch interception, and
        // they share downX and downY with touch events.
        boolean intercepted = super.onInterceptTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An UP event is never claimed here.
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move 12 px right and 5 px down gives slopX 12 ≥ slopY 5, so the gesture is
                // claimed. A move 3 px right and 8 px down leaves RecyclerView's own decision in
                // place.
                float slopX = Math.abs(event.getX() - downX);
                float slopY = Math.abs(event.getY() - downY);
                Log.i("CustomRecycleView","slopX="+slopX+", slopY="+slopY);
                if (slopX > 0 || slopY > 0) {
                    if(slopX>=slopY){
                        intercepted = true;
                        //左右滑动消费
                        requestDisallowInterceptTouchEvent(true);
                    }

                }
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Runs the slop logic on top of RecyclerView's own interception.
        return onInterceptHoverEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Lets RecyclerView run its own scrolling.
        return super.onTouchEvent(e);
    }

}
