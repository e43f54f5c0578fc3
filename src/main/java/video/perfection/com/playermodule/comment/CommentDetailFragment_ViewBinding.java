/*
 * Wires the comment detail page's close button and empty area to the fragment's handlers, on top
 * of the views the parent binding sets up. The constructor runs on the UI thread and binds in this
 * order: the parent's views, then the close view, then the empty area. unbind releases the two
 * views in the same order and finishes with the parent's unbind.
 */
package video.perfection.com.playermodule.comment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class CommentDetailFragment_ViewBinding extends AbsCommentFragment_ViewBinding {
    private CommentDetailFragment target;
    private View closeView;
    private View emptyAreaView;

    @UiThread
    public CommentDetailFragment_ViewBinding(final CommentDetailFragment target, View source) {
        super(target, source);
        this.target = target;
        View view;
        // findRequiredView throws if the id is absent from the source layout; the quoted text only
        // names the handler in that error.
        view = Utils.findRequiredView(source,
                R.id.player_module_comment_detail_page_close, "method 'onClickCloseCommentDetails'");
        closeView = view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onClickCloseCommentDetails();
                    }
                });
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
    }

    @Override
    public void unbind() {
        // A second unbind call fails here, before any view is touched.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.emptyAreaView.setOnClickListener(null);
        this.emptyAreaView = null;
        super.unbind();
    }
}
