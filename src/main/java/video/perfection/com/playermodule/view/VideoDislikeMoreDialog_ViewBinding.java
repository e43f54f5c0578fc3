/*
 * Binds VideoDislikeMoreDialog's view fields to views found by id and routes the clicks of three
 * buttons to the dialog's handler methods through debouncing listeners. A missing or mistyped view
 * makes the required-view helpers throw during construction, naming the field or method in the
 * message. unbind reverses this once, nulling the dialog's fields and detaching the click
 * listeners.
 */
package video.perfection.com.playermodule.view;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class VideoDislikeMoreDialog_ViewBinding implements Unbinder {
  private VideoDislikeMoreDialog target;

  /**
   * Button views kept only so unbind can remove their listeners.
   */
  private View firstItemView;

  private View secondItemView;

  private View cancelView;

  @UiThread
  public VideoDislikeMoreDialog_ViewBinding(VideoDislikeMoreDialog target) {
    // Looks views up under the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDislikeMoreDialog_ViewBinding(final VideoDislikeMoreDialog target, View source) {
    this.target = target;

    View view;
    target.playerModuleDislikeMoreBlurBg = Utils.findRequiredViewAsType(source, R.id.player_module_dislike_more_blur_bg, "field 'playerModuleDislikeMoreBlurBg'", ImageView.class);
    target.playerModuleDislikeMoreBgCover = Utils.findRequiredView(source, R.id.player_module_dislike_more_bg_cover, "field 'playerModuleDislikeMoreBgCover'");
    // One lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.tv_dislike_first_item, "field 'dislikeFirstItemTx' and method 'onFirstItemClick'");
    target.dislikeFirstItemTx = Utils.castView(view, R.id.tv_dislike_first_item, "field 'dislikeFirstItemTx'", TextView.class);
    firstItemView = view;
    // Debounced so rapid repeated taps call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFirstItemClick();
      }
    });
    target.dislikeFirstLineTx = Utils.findRequiredView(source, R.id.tv_dislike_first_line, "field 'dislikeFirstLineTx'");
    view = Utils.findRequiredView(source, R.id.tv_dislike_second_item, "field 'dislikeSecondItemTx' and method 'onSecondItemClick'");
    target.dislikeSecondItemTx = Utils.castView(view, R.id.tv_dislike_second_item, "field 'dislikeSecondItemTx'", TextView.class);
    secondItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecondItemClick();
      }
    });
    // The cancel button is bound only for its click, with no field on the dialog.
    view = Utils.findRequiredView(source, R.id.cancel_choose_dislike, "method 'cancelChooseDislike'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelChooseDislike();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDislikeMoreDialog target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerModuleDislikeMoreBlurBg = null;
    target.playerModuleDislikeMoreBgCover = null;
    target.dislikeFirstItemTx = null;
    target.dislikeFirstLineTx = null;
    target.dislikeSecondItemTx = null;

    // Listeners are removed so the views no longer hold a reference to the dialog.
    firstItemView.setOnClickListener(null);
    firstItemView = null;
    secondItemView.setOnClickListener(null);
    secondItemView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
