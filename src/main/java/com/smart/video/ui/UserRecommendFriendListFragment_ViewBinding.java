/*
 * Binds the friend list fragment's two tab layouts and header layout to its fields by view id,
 * casting each one to its declared type. It attaches debounced click listeners that call
 * onTabContactClick and onTabSinaClick. The tab views are kept so that unbind can detach their
 * listeners before clearing every field and delegating to the base binding.
 */
package com.smart.video.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.video.R;

public class UserRecommendFriendListFragment_ViewBinding extends AbsCardItemSimpleListFragment_ViewBinding {
  /**
   * Set to null by unbind, which lets a second unbind be detected and rejected.
   */
  private UserRecommendFriendListFragment target;

  private View contactTabView;
  private View sinaTabView;

  @UiThread
  public UserRecommendFriendListFragment_ViewBinding(final UserRecommendFriendListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with an error built from the description string when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.friend_tab_contact, "field 'friendTabContact' and method 'onTabContactClick'");
    target.friendTabContact = Utils.castView(view, R.id.friend_tab_contact, "field 'friendTabContact'", RelativeLayout.class);
    contactTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_tab_sina, "field 'friendTabSina' and method 'onTabSinaClick'");
    target.friendTabSina = Utils.castView(view, R.id.friend_tab_sina, "field 'friendTabSina'", RelativeLayout.class);
    sinaTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabSinaClick();
      }
    });
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.friend_recommend_header_ly, "field 'mHeaderLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserRecommendFriendListFragment target = this.target;
    // Calling unbind twice throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendTabContact = null;
    target.friendTabSina = null;
    target.mHeaderLayout = null;

    // Listeners are removed before the view references are dropped, so the views no longer point
    // back to the fragment.
    contactTabView.setOnClickListener(null);
    contactTabView = null;
    sinaTabView.setOnClickListener(null);
    sinaTabView = null;

    super.unbind();
  }
}
