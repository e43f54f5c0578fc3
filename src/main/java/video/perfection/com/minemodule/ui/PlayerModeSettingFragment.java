/*
 * Settings screen for the player, with three mutually exclusive decode rows and a pre-cache
 * switch. initViews reads the stored decode type and pre-cache flag and shows them in the views. A
 * click on a row goes through setDecodeType, which marks the chosen row; for user clicks it also
 * saves the choice to AppConfig. A click on the switch saves its new state and reports a
 * statistics event.
 */
package video.perfection.com.minemodule.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppPreferences;

import java.util.HashMap;

import lab.com.commonview.view.SwitchButton;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.minemodule.R;

public class PlayerModeSettingFragment extends CommonActivityFragment {

    @BindView(R.id.switch_player_decode_hard)
    TextView decodeTypeHard;

    @BindView(R.id.switch_player_decode_soft)
    TextView decodeTypeSoft;

    @BindView(R.id.switch_player_decode_system)
    TextView decodeTypeSystem;

    @BindView(R.id.switch_player_pre_cache)
    SwitchButton switchPlayerPreCache;

    @Override
    public int getLayoutId() {
        return R.layout.player_mode_setting_fragment_ui;
    }

    @Override
    protected void initViews() {
        if (null != mNavUi) {
            mNavUi.setTitle(R.string.setting_player_mode);
        }

        // no decode type chosen yet: fall back to the older preference
        int nDecodeType = -1 == AppConfig.getInstance().getInt("play_setting_decode_type", -1) ? AppPreferences.getInstance().getInt("mediaDecodeTypeForMp4", 2) : AppConfig.getInstance().getInt("play_setting_decode_type", 2);
        // Example: with no saved play_setting_decode_type and no mediaDecodeTypeForMp4, the value
        // is 2, so the soft row is marked. Passing false only updates the marks, without saving or
        // showing the dialog.
        setDecodeType(false, nDecodeType);

        // Pre-cache is on when it has never been set.
        boolean enable_precache = AppConfig.getInstance().getBoolean("play_setting_pre_cache_mp4", true);
        switchPlayerPreCache.setCheckedImmediatelyNoEvent(enable_precache);
    }

    // decode types: 1 system, 2 soft, 3 hard
    public void setDecodeType(boolean isTriggerByUser, int nDecodeType) {
        // Only the row whose type matches gets the check drawable, and 0 removes the drawable from
        // the others. A value outside 1 to 3 leaves all three rows unmarked.
        decodeTypeSystem.setCompoundDrawablesWithIntrinsicBounds(0, 0, (nDecodeType == 1) ? R.mipmap.kd_setting_single_choice_red_yes : 0, 0);
        decodeTypeSoft.setCompoundDrawablesWithIntrinsicBounds(0, 0, (nDecodeType == 2) ? R.mipmap.kd_setting_single_choice_red_yes : 0, 0);
        decodeTypeHard.setCompoundDrawablesWithIntrinsicBounds(0, 0, (nDecodeType == 3) ? R.mipmap.kd_setting_single_choice_red_yes : 0, 0);
        if (isTriggerByUser) {
            // The tip appears only when the user switches to 3 from a different saved value.
            // Example: with 2 saved, tapping hard shows the tip; tapping hard again while 3 is
            // saved does not. This works because the comparison reads the stored value before it
            // is overwritten below.
            if (nDecodeType == 3 &&
                    nDecodeType != AppConfig.getInstance().getInt("play_setting_decode_type", -1)) {
                DialogUtils.showTipDialog(getActivity(), getString(R.string.mine_str_0035), getString(R.string.str_0036) + getString(R.string.str_0037), getString(R.string.kg_down_know), null, null, null);
            }
            // The save happens after the comparison above, so the comparison still sees the
            // previous choice.
            AppConfig.getInstance().putInt("play_setting_decode_type", nDecodeType);
        }
    }

    @OnClick(R.id.switch_player_decode_system)
    public void decodeTypeSystem() {
        setDecodeType(true, 1);
    }

    @OnClick(R.id.switch_player_decode_soft)
    public void decodeTypeSoft() {
        setDecodeType(true, 2);
    }

    @OnClick(R.id.switch_player_decode_hard)
    public void decodeTypeHard() {
        setDecodeType(true, 3);
    }

    @OnClick(R.id.switch_player_pre_cache)
    public void setupPlayePreCache(View view) {
        // Reads the switch's checked state, stores it under play_setting_pre_cache_mp4 and writes
        // it back to the bound switch. It then reports toggle as 1 or 0.
        if (view instanceof SwitchButton) {
            boolean enable = ((SwitchButton) view).isChecked();
            AppConfig.getInstance().putBoolean("play_setting_pre_cache_mp4", enable);
            switchPlayerPreCache.setCheckedImmediatelyNoEvent(enable);
            HashMap<String, String> maps = new HashMap<>();
            maps.put("toggle", enable ? "1" : "0");
            StatisticsManager.reportEventMap("setting_play_mode_preload", maps);//statistic event for pre load toggle
        }
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public int getPageDef() {
        return 13;
    }
}
