package com.daldevik.module.primaryplayer;

/**
 * Lets the page drag the portrait player taller or shorter and settle it.
 */
public interface HeightAdjuster {
    boolean increaseHeight(int dy);

    boolean decreaseHeight(int dy);

    void restoreHeight(boolean isUpFix);
}
