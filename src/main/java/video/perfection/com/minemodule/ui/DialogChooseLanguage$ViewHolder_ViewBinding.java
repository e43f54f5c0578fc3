/*
 * Fills a language row holder's name text and selection indicator from the row view passed in. The
 * lookup fails at once if either id is missing or has the wrong view type. unbind nulls both
 * fields once and throws if it is called again.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class DialogChooseLanguage$ViewHolder_ViewBinding implements Unbinder {
  private DialogChooseLanguage.ViewHolder target;

  @UiThread
  public DialogChooseLanguage$ViewHolder_ViewBinding(DialogChooseLanguage.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception whose message names the field if the id is
    // missing from the row or the view is not a TextView.
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language_name, "field 'tvLanguage'", TextView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_language_selection_indicator, "field 'ivSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogChooseLanguage.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLanguage = null;
    target.ivSelected = null;
  }
}
