/*
 * Fills the header view's annotated fields by looking each id up under a source view, and sets
 * them back to null on unbind. ButterKnife.bind(this) in the header reaches the one-argument
 * constructor, which uses the header itself as the source. Every lookup is required, so a missing
 * id or a view of the wrong type fails with the field name in the message. The target reference is
 * cleared on the first unbind, so a second call throws.
 */
package com.kg.v1.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;

public class KgUIPlayerDetailsHeaderView_ViewBinding implements Unbinder {
  /**
   * The header whose fields are filled; it is null after unbind, which marks the bindings as
   * cleared.
   */
  private KgUIPlayerDetailsHeaderView target;

  @UiThread
  public KgUIPlayerDetailsHeaderView_ViewBinding(KgUIPlayerDetailsHeaderView target) {
    // The header serves as both the object receiving the fields and the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public KgUIPlayerDetailsHeaderView_ViewBinding(KgUIPlayerDetailsHeaderView target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // absent under source or the found view is not of the given class.
    target.movieInfoExpandImg = Utils.findRequiredViewAsType(source, R.id.movie_info_expand_img, "field 'movieInfoExpandImg'", ImageView.class);
    target.movieNameTx = Utils.findRequiredViewAsType(source, R.id.movie_name_tx, "field 'movieNameTx'", TextView.class);
    target.movieDescribeTx = Utils.findRequiredViewAsType(source, R.id.movie_describe_tx, "field 'movieDescribeTx'", TextView.class);
    target.titleArea = Utils.findRequiredViewAsType(source, R.id.title_area, "field 'titleArea'", RelativeLayout.class);
    target.friendUserInfoPortraitImg = Utils.findRequiredViewAsType(source, R.id.friend_user_info_portrait_img, "field 'friendUserInfoPortraitImg'", CircleImageView.class);
    target.friendSubscribeRightTx = Utils.findRequiredViewAsType(source, R.id.friend_subscribe_right_tx, "field 'friendSubscribeRightTx'", TextView.class);
    target.friendUserNameTx = Utils.findRequiredViewAsType(source, R.id.friend_user_name_tx, "field 'friendUserNameTx'", TextView.class);
    target.friendShowTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'friendShowTime'", TextView.class);
    target.friendSubscribeDot = Utils.findRequiredViewAsType(source, R.id.friend_subscribe_dot, "field 'friendSubscribeDot'", TextView.class);
    target.friendSubscribeTx = Utils.findRequiredViewAsType(source, R.id.friend_subscribe_tx, "field 'friendSubscribeTx'", TextView.class);
    target.friendSubscribeLayout = Utils.findRequiredViewAsType(source, R.id.friend_subscribe_layout, "field 'friendSubscribeLayout'", LinearLayout.class);
    target.friendUserInfoPortraitImgContainer = Utils.findRequiredViewAsType(source, R.id.friend_user_info_portrait_img_container, "field 'friendUserInfoPortraitImgContainer'", RelativeLayout.class);
    target.friendDislikeImg = Utils.findRequiredViewAsType(source, R.id.friend_dislike_img, "field 'friendDislikeImg'", ImageView.class);
    // These two fields need only a View, so no type check is applied to them.
    target.friendDislikeImgBtn = Utils.findRequiredView(source, R.id.friend_dislike_img_btn, "field 'friendDislikeImgBtn'");
    target.friendUserInfoArea = Utils.findRequiredViewAsType(source, R.id.news_details_user_info_ly, "field 'friendUserInfoArea'", SubscribeFriendCombinationView.class);
    target.newsDetailsLineView = Utils.findRequiredView(source, R.id.news_details_line_view, "field 'newsDetailsLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KgUIPlayerDetailsHeaderView target = this.target;
    // target is read and cleared before any field is reset, so a repeated unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, after which the header's methods that use them
    // would fail, apart from setUserInfoAreaEnabled, which checks for null.
    target.movieInfoExpandImg = null;
    target.movieNameTx = null;
    target.movieDescribeTx = null;
    target.titleArea = null;
    target.friendUserInfoPortraitImg = null;
    target.friendSubscribeRightTx = null;
    target.friendUserNameTx = null;
    target.friendShowTime = null;
    target.friendSubscribeDot = null;
    target.friendSubscribeTx = null;
    target.friendSubscribeLayout = null;
    target.friendUserInfoPortraitImgContainer = null;
    target.friendDislikeImg = null;
    target.friendDislikeImgBtn = null;
    target.friendUserInfoArea = null;
    target.newsDetailsLineView = null;
  }
}
