/*
 * Binds RecommendAndCommentFragment's comment count, like count and like icon fields from the
 * layout, and wires the comment area, like area and share icon to its click methods. The parent
 * AbsCommentFragment binding runs first. Every view looked up here is required, and the like and
 * share handlers receive the clicked view. unbind throws IllegalStateException on a second call;
 * otherwise it nulls the three fields, removes the three listeners and ends with the parent's
 * unbind.
 */
package video.perfection.com.playermodule.friends;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment.AbsCommentFragment_ViewBinding;

public class RecommendAndCommentFragment_ViewBinding extends AbsCommentFragment_ViewBinding {
    private RecommendAndCommentFragment target;

    private View commentButtonView;
    private View likeButtonView;
    private View shareButtonView;

    @UiThread
    public RecommendAndCommentFragment_ViewBinding(final RecommendAndCommentFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.movie_comment_tx = Utils.findRequiredViewAsType(source, R.id.movie_comment_tx, "field 'movie_comment_tx'", TextView.class);
        target.movie_like_tx = Utils.findRequiredViewAsType(source, R.id.movie_like_tx, "field 'movie_like_tx'", TextView.class);
        // The field movie_like_img is bound to the movie_favorite_img view, and the like handler
        // to movie_favorite_container_area.
        target.movie_like_img = Utils.findRequiredViewAsType(source, R.id.movie_favorite_img, "field 'movie_like_img'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.movie_comment_container_area, "method 'onClickCommentButton'");
        commentButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCommentButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.movie_favorite_container_area, "method 'onClickLikeButton'");
        likeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLikeButton(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.movie_share_img, "method 'onClickShareButton'");
        shareButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShareButton(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes any later unbind fail at once instead of clearing the fields
        // twice.
        RecommendAndCommentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.movie_comment_tx = null;
        target.movie_like_tx = null;
        target.movie_like_img = null;

        // Click listeners are detached so the views stop forwarding clicks to the fragment.
        commentButtonView.setOnClickListener(null);
        commentButtonView = null;
        likeButtonView.setOnClickListener(null);
        likeButtonView = null;
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;

        super.unbind();
    }
}
