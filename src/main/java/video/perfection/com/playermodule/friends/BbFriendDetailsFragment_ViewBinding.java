/*
 * Connects BbFriendDetailsFragment to its layout. After the parent binding sets the comment and
 * button fields, it finds the follow bar and wires the more and back buttons to the fragment's
 * click methods. Each view must be present in the source view, and clicks pass through
 * DebouncingOnClickListener. unbind clears the field and listeners, then calls the parent's
 * unbind; a second call throws IllegalStateException.
 */
package video.perfection.com.playermodule.friends;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;

public class BbFriendDetailsFragment_ViewBinding extends RecommendAndCommentFragment_ViewBinding {
    private BbFriendDetailsFragment target;

    private View pageMoreView;
    private View backView;

    @UiThread
    public BbFriendDetailsFragment_ViewBinding(final BbFriendDetailsFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mSubscribeCombinationView = Utils.findRequiredViewAsType(source, R.id.v3_details_user_info_ly, "field 'mSubscribeCombinationView'", SubscribeFriendCombinationView.class);
        view = Utils.findRequiredView(source, R.id.v3_details_page_more, "method 'onClickPageMoreImg'");
        pageMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPageMoreImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClickBackImg'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBackImg();
            }
        });
    }

    @Override
    public void unbind() {
        BbFriendDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSubscribeCombinationView = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // call back into the fragment.
        pageMoreView.setOnClickListener(null);
        pageMoreView = null;
        backView.setOnClickListener(null);
        backView = null;

        super.unbind();
    }
}
