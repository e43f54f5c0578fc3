/*
 * Identity curve: control points are (0,0) and (1,1), and getInterpolation returns its input
 * unchanged.
 */
package com.pelteno.view.bezier;

/**
 * 线性
 * 贝塞尔曲线
 */

public class LinearBezier extends CubicBezier {

    public LinearBezier() {
        super();
        setControlPoints(0, 0, 1, 1);

    }

    @Override
    public float getInterpolation(float xNormal) {
        return xNormal;
    }
}
