/*
 * Binds the view with id title_line_space_bottom inside source to the target fragment's
 * mTitleLineSpaceBottom as a HorizontalPlayerVolumeView, on top of the bindings made by the parent
 * binding class.
 */
package video.perfection.com.playermodule.player;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.view.HorizontalPlayerVolumeView;

public class PlayerSquareDataFragment_ViewBinding extends AbsDataFragment_ViewBinding {
  private PlayerSquareDataFragment target;

  @UiThread
  public PlayerSquareDataFragment_ViewBinding(PlayerSquareDataFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTitleLineSpaceBottom = Utils.findRequiredViewAsType(source, R.id.title_line_space_bottom, "field 'mTitleLineSpaceBottom'", HorizontalPlayerVolumeView.class);
  }

  @Override
  public void unbind() {
    PlayerSquareDataFragment target = this.target;
    // A second unbind throws, because the first one has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLineSpaceBottom = null;

    super.unbind();
  }
}
