/*
 * Comment detail page that decides, from the reply list's scroll position, whether the surrounding
 * container may take touch gestures. Its close button goes through the page scroll listener, while
 * a tap on the title area closes the comment page directly.
 */
package video.perfection.com.playermodule.comment;

import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;

import butterknife.OnClick;

import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.R2;

public class CommentDetailFragment extends AbsCommentDetailFragment {


    @Override
    public void onAddCommentResult(@Nullable CommentBean bb, @Nullable String errMsg, boolean res, int type) {
        super.onAddCommentResult(bb, errMsg, res, type);
        if (res && baseListView != null) {
            baseListView.setSelection(0);
        }
    }

    /**
     * Direction -1 asks whether the list can still scroll up, so interception happens only when
     * the list is at its top.
     */
    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        // Both hooks return false when baseListView is null or the comment operation window is
        // shown. Otherwise the result follows ViewCompat.canScrollVertically on the list.
        boolean canChildScroll = baseListView == null || ViewCompat.canScrollVertically(baseListView, -1) || isCommentOperationWindowShown;
        return !canChildScroll;
    }

    @Override
    public boolean shouldDispatchTouchEvent(MotionEvent event) {
        boolean canChildScroll = baseListView == null || ViewCompat.canScrollVertically(baseListView, -1) || isCommentOperationWindowShown;
        return !canChildScroll;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.player_module_comment_detail_fragment_ly;
    }


    /**
     * The fragment does not hide itself here; closing is left to the scroll listener's
     * onPageScrolled, and a close statistic is reported either way.
     */
    @OnClick(R2.id.player_module_close_comment_details)
    void onClickCloseCommentDetails() {
        if (mCommentPageScrollListener != null) {
            mCommentPageScrollListener.onPageScrolled();
        }
        StatisticsManager.reportEvent("comment_detail_close");
    }

    @OnClick(R2.id.player_module_player_title_layout)
    void onTouchEmptyArea() {
        // true is passed to closeCommentPage, unlike the bb pages' back handlers.
        closeCommentPage(true);
    }

    @Override
    protected void command2Page(int index) {

    }

    @Override
    protected int getSwipeEdgeFlags() {
        return 4;
    }
}
