/*
 * A comment-list page that closes itself with closeCommentPage(true) when the empty area or the
 * close image is tapped. It lets a parent take touch events only while the list exists, is
 * scrolled to its top and the comment operation window is not shown.
 */
package video.perfection.com.playermodule.comment;

import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import butterknife.OnClick;

import video.perfection.com.playermodule.R;

public class CommentFragment extends AbsCommentFragment {

    @OnClick({R.id.player_module_comment_empty_area})
    void onTouchEmptyArea() {
        closeCommentPage(true);
    }

    @OnClick({R.id.player_module_comment_close_img})
    void onClickClose() {
        closeCommentPage(true);
    }

    @Override
    protected void command2Page(int command) {
    }

    @Override
    protected int getSwipeEdgeFlags() {
        return 4;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.player_module_comment_fragment_ly;
    }

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        // canScrollVertically with -1 checks upward scrolling, so false means the list already
        // sits at its top.
        return baseListView != null && !ViewCompat.canScrollVertically(baseListView, -1)
                && !isCommentOperationWindowShown;
    }

    @Override
    public boolean shouldDispatchTouchEvent(MotionEvent ev) {
        return baseListView != null && !ViewCompat.canScrollVertically(baseListView, -1)
                && !isCommentOperationWindowShown;
    }
}
