/*
 * Wires the nested UserHomeFragmentV2 to its layout on top of what the parent binding already
 * sets. The constructor finds the push-prompt ViewStub and the guide-tip image and stores them on
 * the target. It also attaches debounced click listeners that forward to onClickUgcGuideTip and
 * onAddFriendIcon. The two clickable views are kept in fields so unbind can detach their
 * listeners. unbind clears this class's target fields and listeners before releasing the parent
 * bindings, and it throws if called a second time.
 */
package com.smart.video.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.video.R;

public class UserHomeFragmentV1$UserHomeFragmentV2_ViewBinding extends UserHomeFragmentV1_ViewBinding {
  private UserHomeFragmentV1.UserHomeFragmentV2 mTarget;

  private View mUgcGuideTipView;

  private View mAddFriendView;

  @UiThread
  public UserHomeFragmentV1$UserHomeFragmentV2_ViewBinding(final UserHomeFragmentV1.UserHomeFragmentV2 target, View source) {
    // The parent binding fills the fields that UserHomeFragmentV1 declares before the
    // subclass-only fields below are bound.
    super(target, source);

    mTarget = target;

    target.mMsgPushNotificationsDialogViewStub = Utils.findRequiredViewAsType(source, R.id.msg_push_notifications_dialog_ly, "field 'mMsgPushNotificationsDialogViewStub'", ViewStub.class);
    View view;
    view = Utils.findRequiredView(source, R.id.user_page_ugc_guide_tip_img, "field 'mUgcGuideTipImg' and method 'onClickUgcGuideTip'");
    target.mUgcGuideTipImg = Utils.castView(view, R.id.user_page_ugc_guide_tip_img, "field 'mUgcGuideTipImg'", ImageView.class);
    mUgcGuideTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUgcGuideTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_add_user_layout, "method 'onAddFriendIcon'");
    mAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddFriendIcon();
      }
    });
  }

  @Override
  public void unbind() {
    UserHomeFragmentV1.UserHomeFragmentV2 target = mTarget;
    // The first call nulls mTarget, so any later call throws here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mMsgPushNotificationsDialogViewStub = null;
    target.mUgcGuideTipImg = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the released target.
    mUgcGuideTipView.setOnClickListener(null);
    mUgcGuideTipView = null;
    mAddFriendView.setOnClickListener(null);
    mAddFriendView = null;

    super.unbind();
  }
}
