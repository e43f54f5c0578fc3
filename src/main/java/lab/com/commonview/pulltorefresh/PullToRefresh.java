package lab.com.commonview.pulltorefresh;

/**
 * Pull-to-refresh modes, directions and listeners.
 */
public final class PullToRefresh {

    private PullToRefresh() {
    }

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
