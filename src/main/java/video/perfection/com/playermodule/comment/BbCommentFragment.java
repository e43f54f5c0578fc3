/*
 * Top-level comment list in the bb layout. Its title and back button are optional, so the page
 * also works in layouts that lack them.
 */
package video.perfection.com.playermodule.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.R2;

public class BbCommentFragment extends AbsCommentFragment {

    /**
     * Nullable because the binding looks this view up as optional.
     */
    @BindView(R2.id.title)
    @Nullable
    TextView mTitleTx;

    @Override
    protected int provideLayoutId() {
        return R.layout.player_module_comment_fragment_ly_style_bb;
    }

    @OnClick(R2.id.title_back_img)
    @Optional
    void onClickBack() {
        closeCommentPage(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title text is set only when the layout provided a title view.
        if (mTitleTx != null) {
            mTitleTx.setText(R.string.comment);
        }
    }

    @Override
    protected void command2Page(int index) {

    }

}
