/*
 * Binds and unbinds MessageForAllFragment's swipe refresh layout on top of the base list bindings.
 * The constructor finds the view by id in the source view and assigns it, and unbind clears it
 * before passing to the parent.
 */
package com.smart.video.news;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.smart.video.R;
import com.smart.video.ui.AbsCardItemSimpleListFragment_ViewBinding;

public class MessageForAllFragment_ViewBinding extends AbsCardItemSimpleListFragment_ViewBinding {
  private MessageForAllFragment target;

  @UiThread
  public MessageForAllFragment_ViewBinding(MessageForAllFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.msg_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MessageForAllFragment target = this.target;
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;

    super.unbind();
  }
}
