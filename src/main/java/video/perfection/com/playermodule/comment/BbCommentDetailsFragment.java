/*
 * Comment detail page for the bb layout. It reuses the bb comment list layout, titles it as
 * comment details on a white background, and closes through the back image.
 */
package video.perfection.com.playermodule.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.R2;

public class BbCommentDetailsFragment extends AbsCommentDetailFragment {
    @BindView(R2.id.title)
    TextView mTitleTx;

    @Override
    protected int provideLayoutId() {
        return R.layout.player_module_comment_fragment_ly_style_bb;
    }

    @Override
    protected void command2Page(int index) {

    }

    @Override
    public int getPageDef() {
        return 27;
    }

    @OnClick(R2.id.title_back_img)
    void onClickBack() {
        // false is passed to closeCommentPage on every back tap.
        closeCommentPage(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleTx.setText(R.string.comment_details_title);
        // Runs after the base view setup, so mView is already set.
        mView.setBackgroundColor(getResources().getColor(R.color.pv_white));
    }
}
