/*
 * Connects the three action views of a MineAvatarEditDialog to its takePhoto, pickAvatarFromAbum
 * and cancelAvatarEdit methods. Each view gets a ButterKnife DebouncingOnClickListener, which
 * filters rapid repeat clicks, and keeps a reference so unbind can detach its listener. unbind may
 * run only once; after that the target is null and another call throws.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class MineAvatarEditDialog_ViewBinding implements Unbinder {
  private MineAvatarEditDialog target;

  private View takeNewAvatarView;

  private View pickAvatarFromAlbumView;

  private View cancelAvatarEditView;

  @UiThread
  public MineAvatarEditDialog_ViewBinding(MineAvatarEditDialog target) {
    // Uses the dialog window's decor view as the root, so it finds the views only after the
    // dialog's content has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineAvatarEditDialog_ViewBinding(final MineAvatarEditDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the bound method
    // in that error.
    view = Utils.findRequiredView(source, R.id.take_new_avatar, "method 'takePhoto'");
    takeNewAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.pick_avatar_from_album, "method 'pickAvatarFromAbum'");
    pickAvatarFromAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickAvatarFromAbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_avatar_edit, "method 'cancelAvatarEdit'");
    cancelAvatarEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelAvatarEdit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineAvatarEditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each listener stops the views from calling into the dialog after unbind, and the
    // references are then dropped.
    takeNewAvatarView.setOnClickListener(null);
    takeNewAvatarView = null;
    pickAvatarFromAlbumView.setOnClickListener(null);
    pickAvatarFromAlbumView = null;
    cancelAvatarEditView.setOnClickListener(null);
    cancelAvatarEditView = null;
  }
}
