/*
 * Listener told when a scroll state changes and whether the change came from dragging; STATE_IDLE
 * names the idle state value.
 */
package com.smart.video.ui;

public interface ScrollStateListener {
    int STATE_IDLE = 1;

    void onStateChanged(boolean fromDragging, int newState);
}
