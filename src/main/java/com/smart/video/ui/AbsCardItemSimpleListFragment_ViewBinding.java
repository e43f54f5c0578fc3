/*
 * Binds the list and tips views of an AbsCardItemSimpleListFragment from its root view, using
 * ButterKnife's required-view lookup, and clears both fields again on unbind.
 */
package com.smart.video.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.video.R;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;

import video.perfection.com.commonbusiness.ui.Tips;

public class AbsCardItemSimpleListFragment_ViewBinding implements Unbinder {
  private AbsCardItemSimpleListFragment target;

  @UiThread
  public AbsCardItemSimpleListFragment_ViewBinding(AbsCardItemSimpleListFragment target,
      View source) {
    this.target = target;

    // The lookup fails with an exception naming the field if the id is missing from the layout or
    // the view has the wrong type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lst_view, "field 'mListView'", LRecyclerView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips_ly, "field 'mTips'", Tips.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsCardItemSimpleListFragment target = this.target;
    // Nulling the target makes unbind work only once; a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTips = null;
  }
}
