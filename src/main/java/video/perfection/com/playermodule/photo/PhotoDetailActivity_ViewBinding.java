/*
 * Binds the activity's view fields and its click handler from a view tree by resource id. The
 * constructor looks up each required view, which fails with the quoted description if a view is
 * missing or of the wrong type. It routes the comment, like, share and save views through
 * DebouncingOnClickListener to onClickEventTask. It keeps those four views so unbind can clear the
 * activity's fields and detach the listeners; unbind may run once, and a second call throws.
 */
package video.perfection.com.playermodule.photo;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class PhotoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private PhotoDetailActivity target;

  private View commentView;

  private View likeView;

  private View shareView;

  private View saveView;

  @UiThread
  public PhotoDetailActivity_ViewBinding(PhotoDetailActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoDetailActivity_ViewBinding(final PhotoDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredView(source, R.id.bb_pic_detail_container, "field 'mRootView'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_viewPager, "field 'mViewPager'", ViewPager.class);
    target.mPhotoIndexTextView = Utils.findRequiredViewAsType(source, R.id.bb_pic_content_tv, "field 'mPhotoIndexTextView'", TextView.class);
    // The description names both the field and the method, so a lookup failure points at both
    // users of this id.
    view = Utils.findRequiredView(source, R.id.movie_comment_tx, "field 'mPhotoCommentTextView' and method 'onClickEventTask'");
    target.mPhotoCommentTextView = Utils.castView(view, R.id.movie_comment_tx, "field 'mPhotoCommentTextView'", TextView.class);
    commentView = view;
    // Debouncing suppresses rapid repeat clicks, so a quick double tap reaches onClickEventTask
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEventTask(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.movie_like_tx, "field 'mPhotoLikeTextView' and method 'onClickEventTask'");
    target.mPhotoLikeTextView = Utils.castView(view, R.id.movie_like_tx, "field 'mPhotoLikeTextView'", TextView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEventTask(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.movie_share_tx, "field 'mPhotoShareTextView' and method 'onClickEventTask'");
    target.mPhotoShareTextView = Utils.castView(view, R.id.movie_share_tx, "field 'mPhotoShareTextView'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEventTask(clicked);
      }
    });
    target.mBottomView = Utils.findRequiredView(source, R.id.id_bottom_container_view, "field 'mBottomView'");
    target.mNavBarView = Utils.findRequiredView(source, R.id.id_bottom_navbar_view, "field 'mNavBarView'");
    // The save view has no activity field; it is looked up only for its click listener.
    view = Utils.findRequiredView(source, R.id.bb_pic_content_save_txt, "method 'onClickEventTask'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEventTask(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoDetailActivity target = this.target;
    // The target is nulled right after this check, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mViewPager = null;
    target.mPhotoIndexTextView = null;
    target.mPhotoCommentTextView = null;
    target.mPhotoLikeTextView = null;
    target.mPhotoShareTextView = null;
    target.mBottomView = null;
    target.mNavBarView = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous click
    // classes.
    commentView.setOnClickListener(null);
    commentView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
