package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in for NewbieGuide's HighLight, written from the app's callers: a view that the guide
 * layer leaves uncovered, as a circle or a rounded rectangle grown by a padding.
 */
public class HighLight {
    private final View mView;
    private final Shape mShape;
    private final int mRound;
    private final int mPadding;

    public HighLight(View view, Shape shape, int round, int padding) {
        mView = view;
        mShape = shape;
        mRound = round;
        mPadding = padding;
    }

    public Shape getShape() {
        return mShape;
    }

    public int getRound() {
        return mRound;
    }

    /**
     * The view's bounds relative to the given host view, grown by the padding.
     */
    public RectF getRectF(View host) {
        int[] viewLoc = new int[2];
        int[] hostLoc = new int[2];
        mView.getLocationInWindow(viewLoc);
        host.getLocationInWindow(hostLoc);
        float left = viewLoc[0] - hostLoc[0];
        float top = viewLoc[1] - hostLoc[1];
        return new RectF(left - mPadding, top - mPadding,
                left + mView.getWidth() + mPadding, top + mView.getHeight() + mPadding);
    }

    public enum Shape {
        CIRCLE, ROUND_RECTANGLE
    }
}
