/*
 * Connects the fragment's recyclerView and footerView fields to their views by id. unbind sets
 * both fields back to null.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class TreasureHomeBottomFragment_ViewBinding implements Unbinder {
  private TreasureHomeBottomFragment target;

  @UiThread
  public TreasureHomeBottomFragment_ViewBinding(TreasureHomeBottomFragment target, View source) {
    this.target = target;

    // A required lookup fails if the id is missing or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.footerView = Utils.findRequiredViewAsType(source, R.id.refresh_footer_view, "field 'footerView'", ScrollRefreshFooterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TreasureHomeBottomFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.footerView = null;
  }
}
