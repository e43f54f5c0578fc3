/*
 * Binds BbCommentDetailsFragment's title text and back-image click on top of the shared comment
 * bindings. Both views are required here.
 */
package video.perfection.com.playermodule.comment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class BbCommentDetailsFragment_ViewBinding extends AbsCommentFragment_ViewBinding {
    private BbCommentDetailsFragment target;

    private View clickView;

    @UiThread
    public BbCommentDetailsFragment_ViewBinding(final BbCommentDetailsFragment target, View source) {
        // The base class binds the shared list, tip and input views first.
        super(target, source);

        this.target = target;

        target.mTitleTx = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTx'", TextView.class);

        // Required: a layout without title_back_img makes this lookup throw.
        View view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClickBack'");
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    public void unbind() {
        BbCommentDetailsFragment target = this.target;
        // Same single-use guard as the base binding, checked before any field is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTx = null;

        clickView.setOnClickListener(null);
        clickView = null;

        // Own fields are cleared first, then the shared ones through the base unbind.
        super.unbind();
    }
}
