/*
 * Cubic Bezier easing from (0,0) to (1,1) shaped by two control points. getInterpolation takes an
 * x fraction, solves x(t) = x for the curve parameter t by Newton iteration, then evaluates y(t).
 * The polynomial coefficients are recomputed from the control points on every sample.
 * setControlPoints must run before getInterpolation, since sampling reads both points.
 */
package com.pelteno.view.bezier;

import android.graphics.PointF;

/**
 * 抽象的贝赛尔曲线
 */

public abstract class CubicBezier {


    //两个控制点
    private PointF startControlPoint;
    private PointF endControlPoint;


    //c=1-a-b
    private PointF cPoint;
    //b=(p2-p1)*3-a
    private PointF bPoint;
    //a=3*p1
    private PointF aPoint;

    public CubicBezier() {
        cPoint = new PointF();
        bPoint = new PointF();
        aPoint = new PointF();
    }

    /**
     * 设置两个为控制点
     */
    public void setControlPoints(float x1, float y1, float x2, float y2) {
        setStartControl(new PointF(x1, y1));
        setEndControl(new PointF(x2, y2));
    }

    /**
     * 设置两个为控制点
     */
    public void setControlPoints(double x1, double y1, double x2, double y2) {
        setControlPoints((float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * 该方法用于获得贝赛尔曲线中根据x坐标获得对应的y坐标
     * 所以要根据x值得出t值，然后根据参数方程得出y值
     *
     * @param xNormal x轴上的百分比0-1，每个值对应Y轴的百分比，代表该x轴转过的百分比所对应y轴上的百分比
     * @return y轴上的百分比
     */
    public float getInterpolation(float xNormal) {
        //这里面就是牛顿法，使用迭代方式逼近输入的xNormal点的（x，y）坐标的x轴对应的参数方程的t值。
        float t = solveForT(xNormal);
        //得出t值后，根据参数方程带入y值，得出y的百分比，映射到y轴上会得到对应x所确定的点
        return sampleY(t);
    }

    /**
     * 根据t值计算y值
     */
    private float sampleY(float t) {

        //y=c*t^3+b*t^2+a*t
        aPoint.y = 3 * startControlPoint.y;
        bPoint.y = 3 * (endControlPoint.y - startControlPoint.y) - aPoint.y;
        cPoint.y = 1 - aPoint.y - bPoint.y;

        //y=c*t^3+b*t^2+a*t=((c*t+b)*t+a)*t
        return ((cPoint.y * t + bPoint.y) * t + aPoint.y) * t;
    }

    /**
     * 求导算出t值
     */
    private float solveForT(float xNormal) {

        // The starting guess t = x is exact for a straight line. Example with control points
        // (0.25,0.1) and (0.25,1) and x = 0.5: x(0.5) = 0.3125, error -0.1875, slope 0.75, so the
        // next t is 0.75.
        float t = xNormal;
        double xErrorRange = 0.001;

        //x=((c*t+b)*t+a)*t 所以x的导数是=2*b*t+c*3*t^2+a
        for (int i = 1; i < 14; i++) {
            float x_estimate = sampleX(t);
            //在误差范围内，即可当做该点
            float error = x_estimate - xNormal;
            if ((Math.abs(error) < xErrorRange)) {
                break;
            } else {
                //f(t)=((c*t+b)*t+a)*t-xNormal，所以f'(t)=2*b*t+c*3*t^2+a
                t = t - error / sampleDerivativeX(t);
            }
        }
        return t;
    }

    /**
     * Uses the x coefficients left by the preceding sampleX call, so it must be called after
     * sampleX.
     */
    private float sampleDerivativeX(float t) {
        return aPoint.x + t * (2 * bPoint.x + 3 * cPoint.x * t);
    }


    /**
     * 根据t值计算X值
     */
    private float sampleX(float t) {

        //x=c*t^3+b*t^2+a*t
        aPoint.x = 3 * startControlPoint.x;
        // For the example points: a.x = 0.75, b.x = 3*(0.25-0.25) - 0.75 = -0.75, c.x = 1 - 0.75 +
        // 0.75 = 1.
        bPoint.x = 3 * (endControlPoint.x - startControlPoint.x) - aPoint.x;
        cPoint.x = 1 - aPoint.x - bPoint.x;

        //x=c*t^3+b*t^2+a*t=((c*t+b)*t+a)*t
        return ((cPoint.x * t + bPoint.x) * t + aPoint.x) * t;
    }

    public PointF getStartControl() {
        return startControlPoint;
    }

    public void setStartControl(PointF startControlPoint) {
        this.startControlPoint = startControlPoint;
    }

    public PointF getEndControl() {
        return endControlPoint;
    }

    public void setEndControl(PointF endControlPoint) {
        this.endControlPoint = endControlPoint;
    }
}
