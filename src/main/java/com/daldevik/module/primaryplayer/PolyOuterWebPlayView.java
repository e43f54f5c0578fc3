/*
 * Frame layout around a web-based player. While a touch gesture is in progress, it stops parent
 * views from intercepting the gesture. It also toggles a buffering indicator and hosts one
 * full-screen child in a dedicated area. Both children are looked up in onFinishInflate, so they
 * are found only when the view is inflated from a layout that contains their ids.
 */
package com.daldevik.module.primaryplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import video.perfection.com.playermodule.R;

public class PolyOuterWebPlayView extends FrameLayout implements View.OnClickListener {

    private View bufferView;
    private ViewGroup fullScreenArea;

    public PolyOuterWebPlayView(Context context) {
        this(context, null);
    }

    public PolyOuterWebPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyOuterWebPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Setting a click listener makes the view clickable, so taps are consumed here even though
        // onClick does nothing.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // From the down event, ancestors such as scrolling lists are told not to steal the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                // The block has to be released on both up and cancel, otherwise the parent would
                // stop intercepting for later gestures too.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        // FrameLayout still decides whether this view itself intercepts.
        return super.onInterceptTouchEvent(ev);
    }

    private void bindViews() {
        // Either child can be null when the layout lacks the id. addFullScreenView needs the
        // full-screen area to be present.
        bufferView = findViewById(R.id.poly_web_view_play_buffer_pb);
        fullScreenArea = (ViewGroup) findViewById(R.id.poly_web_view_full_screen_area);
    }

    @Override
    public void onClick(View v) {
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 清空全屏区域后添加给定的View
     *
     * @param view 要添加的View
     */
    public void addFullScreenView(View view) {
        // All existing children are removed first, so the area holds a single view filling it. The
        // added view must not already have a parent.
        fullScreenArea.removeAllViews();
        fullScreenArea.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 从全屏区域移除给定的View
     *
     * @param view 要移除的View
     */
    public void removeFullScreenView(View view) {
        fullScreenArea.removeView(view);
    }

    /**
     * Does nothing when the buffering view was not found.
     */
    public void setBufferingVisible(boolean isVisible) {
        if (bufferView != null) {
            bufferView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
