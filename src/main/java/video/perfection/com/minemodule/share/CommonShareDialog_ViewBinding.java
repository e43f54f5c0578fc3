/*
 * Binds the dialog's two share rows, cancel button and tip text from a source view. The cancel
 * button is wired to onShareCancel through a debouncing click listener. unbind clears those fields
 * and the listener; a second unbind throws IllegalStateException because target is already null.
 */
package video.perfection.com.minemodule.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class CommonShareDialog_ViewBinding implements Unbinder {
  private CommonShareDialog target;

  private View shareCancelView;

  @UiThread
  public CommonShareDialog_ViewBinding(CommonShareDialog target) {
    // The one-argument form searches the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonShareDialog_ViewBinding(final CommonShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or has the wrong type, so each layout the
    // dialog inflates must contain these views.
    target.mShareRecyclerViewRow1 = Utils.findRequiredViewAsType(source, R.id.share_recycler_view_row_1, "field 'mShareRecyclerViewRow1'", RecyclerView.class);
    target.mShareRecyclerViewRow2 = Utils.findRequiredViewAsType(source, R.id.share_recycler_view_row_2, "field 'mShareRecyclerViewRow2'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_share_cancel, "field 'mShareCancelBtn' and method 'onShareCancel'");
    target.mShareCancelBtn = Utils.castView(view, R.id.btn_share_cancel, "field 'mShareCancelBtn'", TextView.class);
    // Kept so that unbind can remove the click listener.
    shareCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareCancel();
      }
    });
    target.mShareTip = Utils.findRequiredViewAsType(source, R.id.share_tips, "field 'mShareTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareRecyclerViewRow1 = null;
    target.mShareRecyclerViewRow2 = null;
    target.mShareCancelBtn = null;
    target.mShareTip = null;

    shareCancelView.setOnClickListener(null);
    shareCancelView = null;
  }
}
