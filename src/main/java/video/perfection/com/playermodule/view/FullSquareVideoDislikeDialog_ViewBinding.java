/*
 * ButterKnife binding for the dislike dialog. It finds the five option views under a root view,
 * attaches debouncing click listeners that call the matching chooseDislikeType method, and keeps
 * the views so unbind can detach them. The dialog creates it through ButterKnife.bind with its
 * inflated content and releases it on dismiss.
 */
package video.perfection.com.playermodule.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class FullSquareVideoDislikeDialog_ViewBinding implements Unbinder {
  private FullSquareVideoDislikeDialog target;

  private View dislikeItem1;
  private View dislikeItem2;
  private View dislikeItem3;
  private View dislikeItem4;
  private View dislikeItem5;

  @UiThread
  public FullSquareVideoDislikeDialog_ViewBinding(FullSquareVideoDislikeDialog target) {
    // Without an explicit root, the dialog's window decor view is searched, which only finds the
    // options once content has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullSquareVideoDislikeDialog_ViewBinding(final FullSquareVideoDislikeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the handler method if the id is absent from the
    // layout, so every option id must exist.
    view = Utils.findRequiredView(source, R.id.choose_dislike_1, "method 'chooseDislikeType1'");
    dislikeItem1 = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // it, so a fast double tap triggers a single handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chooseDislikeType1();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_dislike_2, "method 'chooseDislikeType2'");
    dislikeItem2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chooseDislikeType2();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_dislike_3, "method 'chooseDislikeType3'");
    dislikeItem3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chooseDislikeType3();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_dislike_4, "method 'chooseDislikeType4'");
    dislikeItem4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chooseDislikeType4();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_dislike_5, "method 'chooseDislikeType5'");
    dislikeItem5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.chooseDislikeType5();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FullSquareVideoDislikeDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops that view's reference to the dialog.
    dislikeItem1.setOnClickListener(null);
    dislikeItem1 = null;
    dislikeItem2.setOnClickListener(null);
    dislikeItem2 = null;
    dislikeItem3.setOnClickListener(null);
    dislikeItem3 = null;
    dislikeItem4.setOnClickListener(null);
    dislikeItem4 = null;
    dislikeItem5.setOnClickListener(null);
    dislikeItem5 = null;
  }
}
