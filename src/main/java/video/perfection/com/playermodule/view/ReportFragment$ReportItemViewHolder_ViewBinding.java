/*
 * Binds a ReportItemViewHolder to its row view. It finds the required list_item_tx view, stores it
 * as the holder's textView, and routes debounced clicks on it to onReportItemSelected. unbind
 * clears the field and the listener and may run only once; a second call throws
 * IllegalStateException.
 */
package video.perfection.com.playermodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class ReportFragment$ReportItemViewHolder_ViewBinding implements Unbinder {
  private ReportFragment.ReportItemViewHolder target;

  private View itemClickView;

  @UiThread
  public ReportFragment$ReportItemViewHolder_ViewBinding(final ReportFragment.ReportItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the row has no such id; the description string only appears in that error message.
    view = Utils.findRequiredView(source, R.id.list_item_tx, "field 'textView' and method 'onReportItemSelected'");
    target.textView = Utils.castView(view, R.id.list_item_tx, "field 'textView'", TextView.class);
    itemClickView = view;
    // The debouncing listener ignores further clicks until a re-enable posted to the main thread
    // has run, so a quick double tap selects only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReportItemSelected(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportFragment.ReportItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
