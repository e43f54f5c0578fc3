/*
 * Binds the download dialog's progress ring and status text by id and wires the cancel view's
 * clicks to onCancelDialog. unbind clears the two fields, removes that click listener and drops
 * the view reference. A second unbind throws because target is already null.
 */
package video.perfection.com.minemodule.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lab.com.commonview.view.RoundProgressBar;

import video.perfection.com.minemodule.R;

public class DownloadProgressDialog_ViewBinding implements Unbinder {
  private DownloadProgressDialog target;

  private View cancelView;

  @UiThread
  public DownloadProgressDialog_ViewBinding(DownloadProgressDialog target) {
    // Searches the decor view of the dialog's window; the dialog itself binds against the layout
    // it inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadProgressDialog_ViewBinding(final DownloadProgressDialog target, View source) {
    this.target = target;

    View view;
    target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.down_dialog_roundProgressBar2, "field 'roundProgressBar'", RoundProgressBar.class);
    target.mStatusTxt = Utils.findRequiredViewAsType(source, R.id.download_status, "field 'mStatusTxt'", TextView.class);
    // The cancel view is used only for its click, so the reference is kept here rather than on the
    // dialog, which lets unbind detach the listener.
    view = Utils.findRequiredView(source, R.id.down_dialog_cancel, "method 'onCancelDialog'");
    cancelView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread has finished
    // with the previous one, so a double tap does not run onCancelDialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadProgressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roundProgressBar = null;
    target.mStatusTxt = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
