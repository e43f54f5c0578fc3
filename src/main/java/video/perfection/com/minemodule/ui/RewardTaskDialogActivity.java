/*
 * Shows a reward-task prompt whose description is an HTML string resource. It reports statistics
 * events when the prompt is shown, closed or acted on. The action button opens the configured
 * invite jump URL only when every level of the reward config is present. Every exit path finishes
 * with the bottom exit animation.
 */
package video.perfection.com.minemodule.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.reward.RewardConfigManager;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.R2;
import video.perfection.com.minemodule.config.ConfigReloader;

public class RewardTaskDialogActivity extends BaseRxActivity {
    @BindView(R2.id.reward_task_dialog_description)
    TextView rewardTaskDialogDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_reward_task_dialog_ui);
        ButterKnife.bind(this);
        StatisticsManager.reportEvent("kdmoney_popup_show");
        // From API 24 on, the overload that takes a compact-mode flag is used; older versions only
        // have the one-argument form.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            rewardTaskDialogDescription.setText(Html.fromHtml(getResources().getString(R.string.mine_reward_task_dialog_description), Html.FROM_HTML_MODE_COMPACT));
        } else {
            rewardTaskDialogDescription.setText(Html.fromHtml(getResources().getString(R.string.mine_reward_task_dialog_description)));
        }
    }

    @OnClick(R2.id.iv_nav_close_page)
    void closeLoginPage() {
        finish();
        StatisticsManager.reportEvent("kdmoney_popup_close");
    }

    @Override
    public void onBackPressed() {
        finish();
        StatisticsManager.reportEvent("kdmoney_popup_close");
    }

    @OnClick(R2.id.btn_reward_task)
    void clickRewardTaskBtn() {
        // Each link in the config chain is checked for null. If any link is missing, no open event
        // is sent and the dialog just closes.
        if(RewardConfigManager.getInstance().getConfig() != null && RewardConfigManager.getInstance().getConfig().getRewardEntryConfig() != null && RewardConfigManager.getInstance().getConfig().getRewardEntryConfig().getRewardInviteNode() != null){
            StatisticsManager.reportEvent("kdmoney_popup_open");
            ConfigReloader.getInstance().handleJumpUrl(this, RewardConfigManager.getInstance().getConfig().getRewardEntryConfig().getRewardInviteNode().getJumpUrl());
        }
        finish();
    }

    @Override
    protected int getPageDef() {
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is applied after super.finish so this dialog leaves with
        // bottom_exit and the screen underneath has no enter animation.
        overridePendingTransition(0, R.anim.bottom_exit);
    }
}
