package lab.com.commonview.swip;

public interface SwipeListener {
    /** the content was swiped far enough to close */
    void onScrollToClose();

    void onEdgeTouch();

    /** @param percent how far the content has moved, 0..1 */
    void onScroll(float percent, int edgeFlag);
}
