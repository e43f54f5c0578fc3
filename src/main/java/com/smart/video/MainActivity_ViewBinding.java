/*
 * Looks up MainActivity's bottom-tab views by id and stores them in its fields, then clears those
 * fields on unbind. The one-argument constructor searches the whole window, so it must run after
 * the activity's content view is set. unbind may run only once.
 */
package com.smart.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lab.com.commonview.textview.TabItem;

import video.perfection.com.playermodule.view.HorizontalPlayerVolumeView;

/**
 * The view binding ButterKnife generates for MainActivity's @BindView fields (the build runs no
 * annotation processor).
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window's root, so every view of the content layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the quoted field, when the id is absent or
    // the view is not of the given class.
    target.bottomTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_ll, "field 'bottomTabLayout'", LinearLayout.class);
    target.cameraTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_camera_ll, "field 'cameraTabLayout'", FrameLayout.class);
    target.homeTabTx = Utils.findRequiredViewAsType(source, R.id.main_tab_home_tx, "field 'homeTabTx'", TabItem.class);
    target.mineTabTx = Utils.findRequiredViewAsType(source, R.id.main_tab_mine_tx, "field 'mineTabTx'", TabItem.class);
    target.followTabTx = Utils.findRequiredViewAsType(source, R.id.main_tab_follow_tx, "field 'followTabTx'", TabItem.class);
    target.msgTabTx = Utils.findRequiredViewAsType(source, R.id.main_tab_msg_tx, "field 'msgTabTx'", TabItem.class);
    target.userRewardGoldView = Utils.findRequiredViewAsType(source, R.id.iv_my_reward_gold, "field 'userRewardGoldView'", ImageView.class);
    // The bottom line is bound as a HorizontalPlayerVolumeView, so the layout must use that view
    // for this id.
    target.bottomTabLine = Utils.findRequiredViewAsType(source, R.id.bottom_tab_line, "field 'bottomTabLine'", HorizontalPlayerVolumeView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.gpu_root, "field 'rootView'", ViewGroup.class);
    target.homeTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_home_ll, "field 'homeTabLayout'", FrameLayout.class);
    target.followTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_follow_ll, "field 'followTabLayout'", FrameLayout.class);
    target.cameraTabTx = Utils.findRequiredViewAsType(source, R.id.main_tab_camera_tx, "field 'cameraTabTx'", ImageView.class);
    target.msgTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_msg_ll, "field 'msgTabLayout'", FrameLayout.class);
    target.mineTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_mine_ll, "field 'mineTabLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the check above and throws.
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbind.
    target.bottomTabLayout = null;
    target.cameraTabLayout = null;
    target.homeTabTx = null;
    target.mineTabTx = null;
    target.followTabTx = null;
    target.msgTabTx = null;
    target.userRewardGoldView = null;
    target.bottomTabLine = null;
    target.rootView = null;
    target.homeTabLayout = null;
    target.followTabLayout = null;
    target.cameraTabTx = null;
    target.msgTabLayout = null;
    target.mineTabLayout = null;
  }
}
