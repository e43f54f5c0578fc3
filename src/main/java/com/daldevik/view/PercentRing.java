/*
 * Draws a progress arc on a ring and can animate it from empty to full. Stroke widths and colours
 * come from resources in the constructor, and onSizeChanged fits the arc box to the view.
 * startAnimation writes progress and calls invalidate so draw repaints the arc, while reset
 * cancels any animation and clears the arc.
 */
package com.daldevik.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;

import video.perfection.com.playermodule.R;

public class PercentRing extends View {

    private int viewWidth;
    private int viewHeight;

    private int outerRingWidth = 15;   //外环宽度
    private int innerRingWidth = 5;  // 进度条内环宽度
    private int strokeWidth = 15;  // 进度条宽度
    private int radius;

    private Paint bgPaint;            //画笔
    private Paint progressPaint;
    private RectF arcRect;
    /**
     * Fraction of the ring to draw, from 0 to 1.
     */
    private float progress;
    private ValueAnimator animator;

    public PercentRing(Context context) {
        this(context, null);
    }

    public PercentRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        strokeWidth =(int) getResources().getDimension(R.dimen.storage_percent_ring_outer);
        outerRingWidth = strokeWidth;
        innerRingWidth = (int) getResources().getDimension(R.dimen.storage_percent_ring_inner);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.player_storage_status_inner_full_ring));
        bgPaint.setStrokeWidth(innerRingWidth);
        bgPaint.setStyle(Paint.Style.STROKE);

        // The copy is taken before the next line changes the colour, so progressPaint keeps the
        // first colour. Its stroke is then widened and given round caps.
        progressPaint = new Paint(bgPaint);
        bgPaint.setColor(getResources().getColor(R.color.player_storage_status_full_ring));
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        arcRect = new RectF();
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        // Example: w=200, h=100 and outerRingWidth=15 give left 65, right 135, top 15 and bottom
        // 85, a centred 70 by 70 box.
        arcRect.left = (viewWidth - viewHeight) / 2 + outerRingWidth;
        arcRect.right = viewWidth - arcRect.left;
        arcRect.top = outerRingWidth;
        arcRect.bottom = viewHeight - outerRingWidth;

        radius = (h <= w ? h : w) / 2 - outerRingWidth - strokeWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both dimensions, so the width is measured under the same
        // rules as the height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void draw(Canvas canvas) {
        // The arc starts at -90 degrees, the top of the ring, and sweeps clockwise through
        // progress * 360 degrees over whatever super.draw painted.
        super.draw(canvas);

        //drawing on progress ring
        canvas.drawArc(arcRect, 270 - 360, progress * 360, false, progressPaint);
    }


    public void reset(){
        if (animator != null){
            animator.cancel();
            animator = null;
        }
        progress = 0;

        invalidate();
    }

    public void startAnimation() {

        // Any running animator is cancelled first, so two never update progress at once.
        if (animator != null){
            animator.cancel();
            animator = null;
        }

        animator = ValueAnimator.ofFloat(0, 1);
        // Runs from 0 to 1 over 10 seconds with ease-in-out, repainting on each frame.
        animator.setDuration(10 * 1000);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                progress = value;
                invalidate();
            }
        });
        animator.start();
    }
}
