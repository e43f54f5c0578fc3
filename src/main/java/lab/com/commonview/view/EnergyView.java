/*
 * LinearLayout that inflates layout_energy as its own children and keeps bar geometry in an
 * EnergyMetrics helper, recomputed from the view size in onSizeChanged. The paints are set up once
 * in initViews. drawEnergy fills two triangles with bgPaint using those metrics, while onDraw
 * draws only what LinearLayout draws.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import lab.com.commonview.R;

import video.yixia.tv.lab.util.DensityUtils;

/**
 * @描述：体力充能图
 */
public class EnergyView extends LinearLayout {

    private Paint  whitePaint,bgPaint,linePaint;
    private int height,width;

    private EnergyMetrics metrics;

    public EnergyView(Context context) {
        this(context,null);
    }

    public EnergyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EnergyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){

        metrics = new EnergyMetrics();

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(getResources().getColor(R.color.energy_bg));

        LayoutInflater.from(getContext()).inflate(R.layout.layout_energy, this, true);

    }

    public void setEnergy(int energy){

    }

    public void setIndicatorLevel(int level){

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // height and width mirror the current size for drawEnergy, and metrics is rescaled with
        // them.
        height = h;
        width = w;
        metrics.measure(w, h);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * The points mix the bar metrics with half the height and half the width plus small dp
     * offsets. The second triangle sits around the point (width/2, width/2).
     */
    private void drawEnergy(Canvas canvas){
        bgPaint.setTextSize(height /6);
        Path path = new Path();
        path.moveTo(metrics.barWidth + metrics.barX/2 + dpToPx(1), height/2 - metrics.barHeight/4);
        path.lineTo(metrics.barWidth + metrics.barX/4, width/2 + height/12);
        path.lineTo(width/2+dpToPx(1),width/2);
        path.close();
        canvas.drawPath(path,bgPaint);

        Path path2 = new Path();
        path2.moveTo(width/2 - dpToPx(2), width/2 - height/12);
        path2.lineTo(width/2+height/6, width/2 +dpToPx(1.5f));
        path2.lineTo(width/2-dpToPx(1),width/2);
        path2.close();
        canvas.drawPath(path2,bgPaint);

    }

    private int dpToPx(float dp){
        return DensityUtils.dpToPx(getContext(),dp);
    }

    /**
     * Scales a bar to the view. Its height is 45/70 of the view height, its x offset and width are
     * each 12/85 of the view width, and barTop centres it vertically.
     */
    private class EnergyMetrics{
        float xRatio = 12f/85f;
        float heightRatio = 45f/70f;
        float widthRatio = xRatio;

        int barHeight=0;
        int barX=0;
        int barWidth=0;
        int barTop=0;

        /**
         * Results are truncated to ints. For a 100 by 100 view, barHeight is 64, barX and barWidth
         * are 14, and barTop is (100 - 64) / 2 = 18.
         */
        public void measure(int w,int h){
            barHeight = (int)(h* heightRatio);
            barX = (int)(w* xRatio);
            barWidth = (int)(w* widthRatio);
            barTop = (h - barHeight)/2;
        }
    }


}
