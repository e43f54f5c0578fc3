/*
 * Binds BbCommentFragment's optional title and back-image click on top of the shared comment
 * bindings. Missing views leave the field or listener unset instead of throwing.
 */
package video.perfection.com.playermodule.comment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class BbCommentFragment_ViewBinding extends AbsCommentFragment_ViewBinding {
    private BbCommentFragment target;

    private View clickView;

    @UiThread
    public BbCommentFragment_ViewBinding(final BbCommentFragment target, View source) {
        super(target, source);

        this.target = target;

        // Stays null when the layout has no title view.
        target.mTitleTx = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitleTx'", TextView.class);

        // Plain findViewById, so a missing back image leaves clickView null and no listener is
        // set.
        View view = source.findViewById(R.id.title_back_img);
        if (view != null) {
            clickView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickBack();
                }
            });
        }
    }

    @Override
    public void unbind() {
        BbCommentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTx = null;

        // Needed because clickView is null when no back image was found.
        if (clickView != null) {
            clickView.setOnClickListener(null);
            clickView = null;
        }

        super.unbind();
    }
}
