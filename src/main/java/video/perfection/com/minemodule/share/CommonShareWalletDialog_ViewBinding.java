/*
 * Finds the wallet share dialog's recycler, outside container and content view by id and assigns
 * them to its fields; unbind clears those fields again. Each lookup throws an exception naming the
 * field if the view is missing or has the wrong type.
 */
package video.perfection.com.minemodule.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class CommonShareWalletDialog_ViewBinding implements Unbinder {
  private CommonShareWalletDialog target;

  @UiThread
  public CommonShareWalletDialog_ViewBinding(CommonShareWalletDialog target) {
    // Searches the whole decor view of the dialog's window; the dialog itself binds against the
    // layout it inflated instead.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonShareWalletDialog_ViewBinding(CommonShareWalletDialog target, View source) {
    this.target = target;

    target.mShareRecyclerViewRow1 = Utils.findRequiredViewAsType(source, R.id.share_recycler_view_row_1, "field 'mShareRecyclerViewRow1'", RecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.out_side_container, "field 'mContainer'", RelativeLayout.class);
    target.contentView = Utils.findRequiredView(source, R.id.content_container, "field 'contentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonShareWalletDialog target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareRecyclerViewRow1 = null;
    target.mContainer = null;
    target.contentView = null;
  }
}
