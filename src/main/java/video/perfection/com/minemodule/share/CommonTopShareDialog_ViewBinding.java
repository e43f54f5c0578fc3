/*
 * Finds the top share dialog's recycler, preview image and swipe layout by id, assigns them to its
 * fields, and clears those fields on unbind. A missing view, or one of another type, makes the
 * lookup throw with the field's name in the message.
 */
package video.perfection.com.minemodule.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lab.com.commonview.swip.SwipeBackLayout;

import video.perfection.com.minemodule.R;

public class CommonTopShareDialog_ViewBinding implements Unbinder {
  private CommonTopShareDialog target;

  @UiThread
  public CommonTopShareDialog_ViewBinding(CommonTopShareDialog target) {
    // Uses the decor view of the dialog's window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonTopShareDialog_ViewBinding(CommonTopShareDialog target, View source) {
    this.target = target;

    target.mShareRecyclerViewRow1 = Utils.findRequiredViewAsType(source, R.id.share_recycler_view_row_1, "field 'mShareRecyclerViewRow1'", RecyclerView.class);
    target.mPreImageView = Utils.findRequiredViewAsType(source, R.id.preview_icon, "field 'mPreImageView'", ImageView.class);
    target.backLayout = Utils.findRequiredViewAsType(source, R.id.swipe_cover, "field 'backLayout'", SwipeBackLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonTopShareDialog target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShareRecyclerViewRow1 = null;
    target.mPreImageView = null;
    target.backLayout = null;
  }
}
