/*
 * Converts AppBarLayout offset callbacks into three states: EXPANDED, COLLAPSED or IDLE. It calls
 * onStateChanged only when the new state differs from the last one it recorded.
 */
package video.perfection.com.playermodule.nba;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    public enum ExpandState {EXPANDED, COLLAPSED, IDLE}

    /**
     * Starts as IDLE, so a first callback at an offset partway through the range reports nothing.
     */
    private ExpandState state = ExpandState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (state != ExpandState.EXPANDED) {
                onStateChanged(appBarLayout, ExpandState.EXPANDED);
            }
            state = ExpandState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != ExpandState.COLLAPSED) {
                onStateChanged(appBarLayout, ExpandState.COLLAPSED);
            }
            state = ExpandState.COLLAPSED;
        } else {
            if (state != ExpandState.IDLE) {
                onStateChanged(appBarLayout, ExpandState.IDLE);
            }
            state = ExpandState.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, ExpandState state);
}
