/*
 * Connects DialogChooseLanguage to its list view and close button, and sends debounced taps on the
 * button to closeDialog. unbind clears the field and the listener once, and throws if it is called
 * again.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class DialogChooseLanguage_ViewBinding implements Unbinder {
  private DialogChooseLanguage target;

  private View closeView;

  @UiThread
  public DialogChooseLanguage_ViewBinding(DialogChooseLanguage target) {
    // The search starts from the dialog window's decor view, which holds the content that
    // setupView sets.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogChooseLanguage_ViewBinding(final DialogChooseLanguage target, View source) {
    this.target = target;

    View view;
    // This throws an exception naming the field if the list id is missing or the view is not a
    // ListView.
    target.mLvLanguage = Utils.findRequiredViewAsType(source, R.id.lv_language, "field 'mLvLanguage'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_close_page, "method 'closeDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogChooseLanguage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvLanguage = null;

    // Clearing the listener releases the reference it holds to the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
