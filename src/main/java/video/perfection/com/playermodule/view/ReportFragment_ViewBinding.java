/*
 * Connects a ReportFragment to its inflated layout. It looks up recycler_view and report_send_tx,
 * both of which are required, assigns them to the fragment's fields and sends debounced clicks on
 * the send view to sendReport. unbind nulls both fields, detaches the click listener and clears
 * its own target, so a second call throws IllegalStateException. After unbind, the fragment's view
 * fields are null; sendReport checks reportSendTx for null before posting the delayed dismiss.
 */
package video.perfection.com.playermodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  private View sendClickView;

  @UiThread
  public ReportFragment_ViewBinding(final ReportFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Throws with a message naming the field and method if the layout lacks report_send_tx.
    view = Utils.findRequiredView(source, R.id.report_send_tx, "field 'reportSendTx' and method 'sendReport'");
    target.reportSendTx = Utils.castView(view, R.id.report_send_tx, "field 'reportSendTx'", TextView.class);
    sendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendReport();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.reportSendTx = null;

    sendClickView.setOnClickListener(null);
    sendClickView = null;
  }
}
