/*
 * Butter Knife binding for AbsCommentFragment. The constructor looks up views in the inflated
 * layout, assigns them to the fragment's fields and routes clicks on the input text to
 * onClickInputComment. unbind reverses this and can run only once.
 */
package video.perfection.com.playermodule.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lab.com.commonview.pulltorefresh.PullToRefreshListView;
import lab.com.commonview.swip.SwipeBackLayout;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;

/**
 * 评论区域
 */
public class AbsCommentFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is the guard against unbinding twice.
     */
    private AbsCommentFragment target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View clickView;

    @UiThread
    public AbsCommentFragment_ViewBinding(final AbsCommentFragment target, View source) {
        this.target = target;

        // Required lookups throw if the layout lacks the id; the quoted text names the field in
        // that error.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.player_module_comment_refresh_list_view, "field 'mListView'", PullToRefreshListView.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.player_module_tips, "field 'mTips'", CommonPlayerModuleTip.class);
        // Optional lookup: mSwipeDownBackView stays null in layouts without the swipe view.
        target.mSwipeDownBackView = Utils.findOptionalViewAsType(source, R.id.player_module_swipe_down_back_view, "field 'mSwipeDownBackView'", SwipeBackLayout.class);
        View view = Utils.findRequiredView(source, R.id.player_module_player_input_comment_tx, "field 'inputTxt' and method 'onClickInputComment'");
        target.inputTxt = Utils.castView(view, R.id.player_module_player_input_comment_tx, "field 'inputTxt'", TextView.class);

        clickView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive before the next frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInputComment();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsCommentFragment target = this.target;
        // A second unbind throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mTips = null;
        target.mSwipeDownBackView = null;
        target.inputTxt = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
