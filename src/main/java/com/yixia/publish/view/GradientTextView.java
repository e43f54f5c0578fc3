/*
 * Text view that paints its glyphs with a two-colour linear gradient read from XML attributes,
 * spanning either the view's width or its height.
 */
package com.yixia.publish.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.smart.video.R;

/**
 * Description ：自定义渐变色文字
 */
public class GradientTextView extends TextView {

    /**
     * Opaque white to opaque black; the constructor uses the same values when the XML leaves a
     * colour unset.
     */
    private int startColor = 0xffffffff;
    private int endColor = 0xff000000;
    /**
     * When true, the gradient runs top to bottom instead of left to right.
     */
    private boolean vertical;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
        startColor = typedArray.getColor(R.styleable.GradientTextView_startColor,0xffffffff);
        endColor = typedArray.getColor(R.styleable.GradientTextView_endColor,0xff000000);
        vertical = typedArray.getBoolean(R.styleable.GradientTextView_isVertical,false);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader is rebuilt only when the bounds change, as its end point depends on the
        // current width or height.
        if (changed) {
            TextPaint p = getPaint();
            LinearGradient lg;
            if (vertical) {
                lg = new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
            } else {
                // CLAMP holds the end colours past the gradient's ends; e.g. with width 200 the
                // text runs from startColor at x 0 to endColor at x 200.
                lg = new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP);
            }
            p.setShader(lg);
        }
    }
}
