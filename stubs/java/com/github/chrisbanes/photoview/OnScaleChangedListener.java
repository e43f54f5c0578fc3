package com.github.chrisbanes.photoview;

/**
 * Stand-in for PhotoView's OnScaleChangedListener: each change of the zoom, as a factor around a
 * focus point.
 */
public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
