/*
 * Binds the comment list page's empty area and close image to onTouchEmptyArea and onClickClose,
 * after the parent binding has set up its own views. Both use ButterKnife's debouncing listener,
 * which drops a click that follows too closely on an earlier one. unbind drops both listeners and
 * references, then calls the parent's unbind.
 */
package video.perfection.com.playermodule.comment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class CommentFragment_ViewBinding extends AbsCommentFragment_ViewBinding {
    private CommentFragment target;
    private View emptyAreaView;
    private View closeView;

    @UiThread
    public CommentFragment_ViewBinding(final CommentFragment target, View source) {
        super(target, source);
        this.target = target;
        View view;
        // Throws when the layout lacks this id; the quoted text only appears in that error.
        view = Utils.findRequiredView(source,
                R.id.player_module_comment_empty_area, "method 'onTouchEmptyArea'");
        emptyAreaView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onTouchEmptyArea();
                    }
                });
        view = Utils.findRequiredView(source,
                R.id.player_module_comment_close_img, "method 'onClickClose'");
        closeView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClickClose();
                    }
                });
    }

    @Override
    public void unbind() {
        // target doubles as the bound flag: it is nulled first, so calling unbind twice throws
        // instead of touching views that were already cleared.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.emptyAreaView.setOnClickListener(null);
        this.emptyAreaView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        super.unbind();
    }
}
