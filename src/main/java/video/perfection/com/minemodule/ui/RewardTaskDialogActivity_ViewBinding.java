/*
 * Binds a RewardTaskDialogActivity's views in the Butter Knife style. The constructor finds the
 * description TextView and two clickable views under a root view, stores the TextView on the
 * activity, and wires debounced click handlers that call back into the activity. unbind undoes all
 * of this once.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class RewardTaskDialogActivity_ViewBinding implements Unbinder {
  private RewardTaskDialogActivity target;

  /**
   * Kept only so unbind can detach this view's click listener and drop the reference.
   */
  private View closePageView;

  private View rewardTaskView;

  @UiThread
  public RewardTaskDialogActivity_ViewBinding(RewardTaskDialogActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RewardTaskDialogActivity_ViewBinding(final RewardTaskDialogActivity target, View source) {
    this.target = target;

    View view;
    target.rewardTaskDialogDescription = Utils.findRequiredViewAsType(source, R.id.reward_task_dialog_description, "field 'rewardTaskDialogDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_nav_close_page, "method 'closeLoginPage'");
    closePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeLoginPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reward_task, "method 'clickRewardTaskBtn'");
    rewardTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRewardTaskBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardTaskDialogActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws; call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardTaskDialogDescription = null;

    closePageView.setOnClickListener(null);
    closePageView = null;
    rewardTaskView.setOnClickListener(null);
    rewardTaskView = null;
  }
}
