/*
 * Builds a debug settings screen. initViews copies the current DebugConfig flags into the
 * switches, fills the domain fields and prints module versions and cache and decode settings read
 * from preferences. Most switch handlers follow one pattern: read the new checked state from the
 * clicked view, save it in AppPreferences, set the switch again without an event, then copy the
 * value into DebugConfig. The three domain handlers (typed URL, named environment list, dev-env
 * list) update DebugConfig and ApiClientFactory, then call UserServiceProxy.refresh and
 * ConfigReloader.reload in that order. ButterKnife injects the views through the companion binding
 * class because isButterKnifeEnabled returns true.
 */
package video.perfection.com.minemodule.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.ToastUtils;

import java.io.File;
import java.util.List;

import lab.com.commonview.view.SwitchButton;

import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.model.v1.DevEnv;
import video.perfection.com.commonbusiness.settings.DebugConfig;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.UmengShareManager;
import video.perfection.com.minemodule.config.ConfigReloader;
import video.perfection.com.minemodule.utils.NativeLibHelper;
import video.yixia.tv.playcorelib.util.Logger;

public class EngineerModeFragment extends CommonActivityFragment {

    private static final String LOG_TAG = "EngineerModeFragment";
    /**
     * Only initViews sets this switch; no click handler in this class reads or writes it.
     */
    @BindView(R.id.switch_chajian_debug)
    SwitchButton chaJianConfig;
    @BindView(R.id.switch_debug_info)
    SwitchButton debugInfoButton;
    @BindView(R.id.switch_engineermode_event_post)
    SwitchButton switchEngineermodeEventPost;
    @BindView(R.id.switch_engineermode_debug)
    SwitchButton switchEngineermodeDebug;
    @BindView(R.id.switch_engineermode_ignore_server_config)
    SwitchButton ignoreServerConfig;
    @BindView(R.id.switch_engineermode_local_so_debug)
    SwitchButton switchEngineermodeLocalSoDebug;
    @BindView(R.id.switch_engineermode_localserver_debug)
    SwitchButton switchEngineermodeLocalServerDebug;
    @BindView(R.id.switch_engineermode_login_debug)
    SwitchButton switchEngineermodeLoginDebug;
    @BindView(R.id.tv_engineermode_abid_group_value)
    TextView engineermodeAbidGroupValueView;
    @BindView(R.id.edt_so_adress)
    EditText edtSoAdress;
    /**
     * Free-text domain, read both by setupDomain and by the event-post switch handler.
     */
    @BindView(R.id.lay_test_url_input)
    EditText url;
    /**
     * Shows the current data domain; tapping it opens the named-environment picker in
     * selectDomain.
     */
    @BindView(R.id.lay_test_url_input2)
    TextView urlSelect;
    @BindView(R.id.test_url_btn)
    Button url_sure_btn;
    /**
     * Label holding the name of the chosen dev environment, worked out in initViews from the saved
     * "event_env_index2".
     */
    @BindView(R.id.test_url_tip3)
    TextView devEnvSelect;

    private String[] domainNames;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_engineermode_ui;
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        if (mNavUi != null) {
            mNavUi.setTitle(R.string.setting_engineermode);
        }
        // Restores each switch from DebugConfig, which the handlers below keep in step with the
        // values saved in AppPreferences.
        switchEngineermodeDebug.setCheckedImmediatelyNoEvent(DebugConfig.isDebugMode());
        switchEngineermodeEventPost.setCheckedImmediatelyNoEvent(DebugConfig.isEventPostSwitch());
        switchEngineermodeLoginDebug.setCheckedImmediatelyNoEvent(DebugConfig.isLoginDebugMode());
        switchEngineermodeLocalServerDebug.setCheckedImmediatelyNoEvent(DebugConfig.isPlayMp4PreCache());
        chaJianConfig.setCheckedImmediatelyNoEvent(DebugConfig.isPlayMp4PreCache());
        url.setHint(ApiClientFactory.apiBaseUrl);
        url.setText(DebugConfig.getDataDomain());
        switchEngineermodeLocalSoDebug.setCheckedImmediatelyNoEvent(DebugConfig.isUseLocalSo());
        ignoreServerConfig.setCheckedImmediatelyNoEvent(DebugConfig.isIgnoreServerConfig());
        edtSoAdress.setText(DebugConfig.getLocalSoAddress());
        debugInfoButton.setCheckedImmediately(DebugConfig.isDebugInfo());
        // The four module versions come from the private "module_config" preferences and show 0
        // when a module never stored its key.
        int soVersion = getContext().getSharedPreferences("module_config", Context
                .MODE_PRIVATE)
                .getInt("playerversion", 0);
        int videoMasterVersion = getContext().getSharedPreferences("module_config", Context
                .MODE_PRIVATE)
                .getInt("videomasterversion", 0);
        int ugcVersion = getContext().getSharedPreferences("module_config", Context.MODE_PRIVATE)
                .getInt("ugcversion", 0);
        int xiaokaxiuVersion = getContext().getSharedPreferences("module_config", Context
                .MODE_PRIVATE)
                .getInt("xiaokaxiuversion", 0);
        String abId = AppPreferences.getInstance().getString("KuaiGengAbTestkey", "");

        // Falls back to 0, false and 2 when these keys are absent, so the info block always has a
        // value for each line.
        int cacheType = AppConfig.getInstance().getInt("kg_mp4_switch_type", 0);
        boolean cacheSwitch = AppConfig.getInstance().getBoolean("kg_mp4_switch", false);
        int decodeType = AppPreferences.getInstance().getInt("mediaDecodeTypeForMp4", 2);

        // With an empty A/B id and no stored versions, the text starts "abid group:\t" followed by
        // "\nsoVersion:\t0"; cacheType and cacheSwitch share one line, separated by spaces.
        engineermodeAbidGroupValueView.setText(
                "abid group:\t" + abId + "\n" + "soVersion:\t" + soVersion + "\n" + "videoMasterVersion:\t" +
                        videoMasterVersion
                        + "\n" + "ugcVersion:\t" + ugcVersion + "\n" + "xiaokaxiuVersion:\t" + xiaokaxiuVersion + "\n"
                        + "cacheType:\t" + cacheType + "        " + "cacheSwitch:\t" + cacheSwitch + "\n"
                        + "decodeType:\t" + decodeType);

        // The device info string is only built when debug logging is on.
        if (Logger.isDebug()) {
            Logger.debug(LOG_TAG, "umeng device info " + UmengShareManager.getDeviceInfo(getActivity()));
        }

        urlSelect.setText(DebugConfig.getDataDomain());
        List<DevEnv> devEnvs = DebugConfig.getDevEnvs();
        // The saved "event_env_index2" must be a valid position in devEnvs. The default 0 works
        // for any non-empty list, and selectDevEnv only saves positions picked from that list.
        devEnvSelect.setText(devEnvs == null || devEnvs.isEmpty() ? "选择域名" : "当前域名 ：" + devEnvs.get(AppPreferences.getInstance()
                .getInt("event_env_index2", 0)).name);
    }

    @OnClick(R.id.switch_debug_info)
    public void debugInfoSwitch(View view) {
        // Each switch handler checks the view type, so the cast below only runs for a
        // SwitchButton.
        if (view instanceof SwitchButton) {
            boolean isChecked = ((SwitchButton) view).isChecked();
            AppPreferences.getInstance().putBoolean("debug_info", isChecked);
            debugInfoButton.setCheckedImmediatelyNoEvent(isChecked);
            DebugConfig.setDebugInfo(isChecked);
        }
    }

    @OnClick(R.id.test_url_btn)
    public void setupDomain(View view) {
        // Applies a typed domain: an empty entry only shows a message, and a valid one switches
        // the API environment and leaves the screen.
        String urlText = url.getText().toString();
        if (TextUtils.isEmpty(urlText)) {
            showMsg("域名不能为空");
            return;
        }
        // Removes one trailing backslash, so "host\\" becomes "host"; any earlier backslashes
        // stay.
        if (urlText.endsWith("\\")) {
            urlText = urlText.substring(0, urlText.lastIndexOf("\\"));
        }
        // "data_domain" is written here only when the text already equals the current domain;
        // either way, setDataDomain then sets it.
        if (urlText.equals(DebugConfig.getDataDomain())) {
            AppPreferences.getInstance().putString("data_domain", urlText);
        }
        DebugConfig.setDataDomain(urlText);
        // Stores -2 under the key selectDomain fills with a list position, so the saved value
        // matches none of the list's non-negative indexes.
        AppPreferences.getInstance().putInt("event_env_index", -2);
        // The event-post switch's current state is passed along with the new domain.
        ApiClientFactory.switchEnvironment(switchEngineermodeEventPost.isChecked(), urlText);
        showMsg("域名" + urlText + "已生效");
        // The screen closes before the user service and config are refreshed; the reload still
        // gets this fragment's getActivity().
        getActivity().onBackPressed();
        UserServiceProxy.getInstance().refresh();
        ConfigReloader.getInstance().reload(getActivity());
    }

    @OnClick(R.id._url3)
    public void selectDevEnv(View view) {
        // Returns early with no dialog when there are no dev environments, so the dialog never
        // gets an empty list.
        final int index = DebugConfig.getDevEnvIndex();
        final List<DevEnv> devEnvs = DebugConfig.getDevEnvs();

        if (devEnvs == null || devEnvs.isEmpty()) {
            return;
        }

        String[] items = new String[devEnvs.size()];
        // One builder is cleared and reused for every item. Each item becomes four lines: the
        // name, then the seely, cloud and log API addresses.
        StringBuilder sb = new StringBuilder(200);

        for (int i = 0; i < items.length; i++) {
            sb.delete(0, sb.length());

            DevEnv devEnv = devEnvs.get(i);
            sb.append(devEnv.name).append("\n");

            sb.append("seely-api   : ").append(devEnv.seelyapi).append("\n");
            sb.append("cloud_api  : ").append(devEnv.cloudApi).append("\n");
            sb.append("log_api     : ").append(devEnv.logApi);

            items[i] = sb.toString();
        }

        // The saved index preselects an item. Each tap saves the position under
        // "event_env_index2", which initViews reads for the label, then applies that DevEnv and
        // refreshes.
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences.getInstance().putInt("event_env_index2", which);
                        DebugConfig.setDevEnvIndex(which);

                        ApiClientFactory.applyDevEnv(devEnvs.get(which));

                        showMsg(devEnvs.get(which).name + "已生效");
                        UserServiceProxy.getInstance().refresh();
                        ConfigReloader.getInstance().reload(getActivity());
                    }
                }).show();
    }

    @OnClick(R.id.lay_test_url_input2)
    public void selectDomain(View view) {
        // Shows the named environments with the saved index preselected.
        final int index = DebugConfig.getEnvIndex();
        final String[] envNames = DebugConfig.getEnvNames();

        new AlertDialog.Builder(getContext()).setSingleChoiceItems(envNames, index, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saves the chosen position, then makes the part of the entry after '@' the data
                // domain.
                AppPreferences.getInstance().putInt("event_env_index", which);
                DebugConfig.setEnvIndex(which);
                // the domain follows the '@' in each entry
                DebugConfig.setDataDomain(envNames[which].substring(envNames[which].indexOf("@") + 1));

                // getDataDomain now returns the domain just taken from the entry. For "name@host"
                // that is "host"; an entry without '@' gives indexOf -1, so substring(0) keeps the
                // whole name.
                ApiClientFactory.switchEnvironment(DebugConfig.isEventPostSwitch(), DebugConfig.getDataDomain());

                showMsg("域名" + envNames[which] + "已生效");
                UserServiceProxy.getInstance().refresh();
                ConfigReloader.getInstance().reload(getActivity());
            }
        }).show();
    }

    @OnClick(R.id.switch_engineermode_debug)
    public void setupDebugMode(View view) {
        if (view instanceof SwitchButton) {
            boolean isChecked = ((SwitchButton) view).isChecked();
            AppPreferences.getInstance().putBoolean("debug_mode", isChecked);
            switchEngineermodeDebug.setCheckedImmediatelyNoEvent(isChecked);
            DebugConfig.setDebugMode(isChecked);
        }
    }

    /**
     * Switches the environment using the text now in the URL field, not the saved domain, then
     * saves the flag and refreshes as the domain handlers do.
     */
    @OnClick(R.id.switch_engineermode_event_post)
    public void setupEventPostAddressSwitch(View view) {
        if (view instanceof SwitchButton) {
            boolean isChecked = ((SwitchButton) view).isChecked();
            ApiClientFactory.switchEnvironment(isChecked, url.getText().toString());
            AppPreferences.getInstance().putBoolean("event_post_switch", isChecked);
            switchEngineermodeEventPost.setCheckedImmediatelyNoEvent(isChecked);
            DebugConfig.setEventPostSwitch(isChecked);
            UserServiceProxy.getInstance().refresh();
            ConfigReloader.getInstance().reload(getActivity());
        }
    }

    @OnClick(R.id.switch_engineermode_login_debug)
    public void setupLoginDebugSwitch(View view) {
        if (view instanceof SwitchButton) {
            boolean isChecked = ((SwitchButton) view).isChecked();
            AppPreferences.getInstance().putBoolean("login_debug_mode", isChecked);
            switchEngineermodeLoginDebug.setCheckedImmediatelyNoEvent(isChecked);
            DebugConfig.setLoginDebugMode(isChecked);
        }
    }

    /**
     * Saves its state under "play_mp4_pre_cache_switch"; initViews reads the same DebugConfig
     * value for chaJianConfig.
     */
    @OnClick(R.id.switch_engineermode_localserver_debug)
    public void setupLocalServerDebugSwitch(View view) {
        if (view instanceof SwitchButton) {
            boolean isChecked = ((SwitchButton) view).isChecked();
            AppPreferences.getInstance().putBoolean("play_mp4_pre_cache_switch", isChecked);
            switchEngineermodeLocalServerDebug.setCheckedImmediatelyNoEvent(isChecked);
            DebugConfig.setPlayMp4PreCache(isChecked);
        }
    }

    @OnClick(R.id.switch_engineermode_ignore_server_config)
    public void setupIgnoreServerConfigDebugSwitch(View view) {
        if (view instanceof SwitchButton) {
            boolean isChecked = ((SwitchButton) view).isChecked();
            AppPreferences.getInstance().putBoolean("ignore_server_config_debug_mode", isChecked);
            ignoreServerConfig.setCheckedImmediatelyNoEvent(isChecked);
            DebugConfig.setIgnoreServerConfig(isChecked);
        }
    }

    /**
     * Turning this on copies native libraries from a folder on external storage. The flag is
     * saved, the switch set and DebugConfig updated only inside onCopied, so until that callback
     * runs nothing is stored. Turning it off saves the flag at once.
     */
    @OnClick(R.id.switch_engineermode_local_so_debug)
    public void setupLocalSoDebugSwitch(View view) {
        if (view instanceof SwitchButton) {
            final boolean isChecked = ((SwitchButton) view).isChecked();
            if (isChecked) {
                String fileAbi;
                // fall back to the arm32 folder when no address is entered
                if (!"".equals(edtSoAdress.getText().toString().trim())) {
                    fileAbi = edtSoAdress.getText().toString().trim();
                } else {
                    fileAbi = "arm32";
                }
                // The saved address is the trimmed field text even when it is empty, while the
                // copy itself uses "arm32" in that case.
                DebugConfig.setLocalSoAddress(edtSoAdress.getText().toString().trim());
                AppPreferences.getInstance().putString("use_local_so_adress", edtSoAdress.getText().toString()
                        .trim());
                // The source folder is the external storage root, then a separator, then fileAbi;
                // for an empty field that means the "arm32" folder under that root.
                NativeLibHelper.getInstance(getActivity())
                        .copyLibs(Environment.getExternalStorageDirectory().toString() + File.separator + fileAbi,
                                true, new NativeLibHelper.OnLibCopiedListener() {
                                    @Override
                                    public void onCopied() {
                                        AppPreferences.getInstance().putBoolean("use_local_so_switch",
                                                isChecked);
                                        switchEngineermodeLocalSoDebug.setCheckedImmediatelyNoEvent(isChecked);
                                        DebugConfig.setUseLocalSo(isChecked);
                                        ToastUtils.showToast("已经打开本地so加载开关,请重启app");
                                    }

                                });
            } else {
                AppPreferences.getInstance().putBoolean("use_local_so_switch", isChecked);
                switchEngineermodeLocalSoDebug.setCheckedImmediatelyNoEvent(isChecked);
                DebugConfig.setUseLocalSo(isChecked);
            }
        }
    }

    /**
     * Returns the fixed value 0 for this page.
     */
    @Override
    public int getPageDef() {
        return 0;
    }

}
