/*
 * Binds the ListView field of a LanguageChooseFragment by id from a root view, and nulls it in
 * unbind. Binding fails if the view is absent or is not a ListView, and a second unbind throws
 * because the target is cleared on the first.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class LanguageChooseFragment_ViewBinding implements Unbinder {
  private LanguageChooseFragment target;

  @UiThread
  public LanguageChooseFragment_ViewBinding(LanguageChooseFragment target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
  }
}
