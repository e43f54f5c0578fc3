/*
 * Connects the views of EngineerModeFragment to its fields and click handlers, matching its
 * @BindView and @OnClick annotations. The constructor looks up each id in the source view through
 * ButterKnife's Utils, which throws if a required view is absent, and casts it to the field's
 * type. For clickable ids it keeps the view in a private field and adds a debouncing listener that
 * forwards to the fragment method. unbind reverses this: it clears the fragment's view fields,
 * removes every listener and drops the kept views. It may run only once per binding.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lab.com.commonview.view.SwitchButton;

import video.perfection.com.minemodule.R;

public class EngineerModeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind sets it to null, and that marks the binding as
     * cleared.
     */
    private EngineerModeFragment target;

    /**
     * This and the nine fields below hold the clickable views only so unbind can remove their
     * listeners.
     */
    private View debugModeView;

    private View eventPostView;

    private View loginDebugView;

    private View localServerView;

    private View localSoView;

    private View ignoreConfigView;

    private View sureBtnView;

    private View urlSelectView;

    private View debugInfoView;

    private View domainBtnView;

    @UiThread
    public EngineerModeFragment_ViewBinding(final EngineerModeFragment target, View source) {
        this.target = target;

        // One local is reused for each lookup; after each cast it is stored in the matching
        // kept-view field before its listener is set.
        View view;
        // The description string goes into the error thrown when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.switch_engineermode_debug, "field 'switchEngineermodeDebug' and " +
                "method 'setupDebugMode'");
        target.switchEngineermodeDebug = Utils.castView(view, R.id.switch_engineermode_debug,
                "field 'switchEngineermodeDebug'", SwitchButton.class);
        debugModeView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until a reset posted to
        // the main thread runs, so a quick double tap calls setupDebugMode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setupDebugMode(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_engineermode_event_post, "field " +
                "'switchEngineermodeEventPost' and method 'setupEventPostAddressSwitch'");
        target.switchEngineermodeEventPost = Utils.castView(view, R.id.switch_engineermode_event_post, "field " +
                "'switchEngineermodeEventPost'", SwitchButton.class);
        eventPostView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setupEventPostAddressSwitch(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_engineermode_login_debug, "field " +
                "'switchEngineermodeLoginDebug' and method 'setupLoginDebugSwitch'");
        target.switchEngineermodeLoginDebug = Utils.castView(view, R.id.switch_engineermode_login_debug, "field " +
                "'switchEngineermodeLoginDebug'", SwitchButton.class);
        loginDebugView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setupLoginDebugSwitch(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_engineermode_localserver_debug, "field" +
                " 'switchEngineermodeLocalServerDebug' and method 'setupLocalServerDebugSwitch'");
        target.switchEngineermodeLocalServerDebug = Utils.castView(view, R.id
                .switch_engineermode_localserver_debug, "field 'switchEngineermodeLocalServerDebug'", SwitchButton
                .class);
        localServerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setupLocalServerDebugSwitch(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_engineermode_local_so_debug, "field" +
                " 'switchEngineermodeLocalSoDebug' and method 'setupLocalSoDebugSwitch'");
        target.switchEngineermodeLocalSoDebug = Utils.castView(view, R.id.switch_engineermode_local_so_debug, "field" +
                " 'switchEngineermodeLocalSoDebug'", SwitchButton.class);
        localSoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setupLocalSoDebugSwitch(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_engineermode_ignore_server_config, "field " +
                "'ignoreServerConfig' and method 'setupIgnoreServerConfigDebugSwitch'");
        target.ignoreServerConfig = Utils.castView(view, R.id.switch_engineermode_ignore_server_config, "field " +
                "'ignoreServerConfig'", SwitchButton.class);
        ignoreConfigView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setupIgnoreServerConfigDebugSwitch(v);
            }
        });
        // Views with no click handler use findRequiredViewAsType, which finds and casts in one
        // step, and need no kept-view field.
        target.engineermodeAbidGroupValueView = Utils.findRequiredViewAsType(source, R.id
                .tv_engineermode_abid_group_value, "field 'engineermodeAbidGroupValueView'", TextView.class);
        target.chaJianConfig = Utils.findRequiredViewAsType(source, R.id.switch_chajian_debug, "field " +
                "'chaJianConfig'", SwitchButton.class);
        target.url = Utils.findRequiredViewAsType(source, R.id.lay_test_url_input, "field 'url'", EditText
                .class);
        // The confirm button's handler is setupDomain, which applies the typed URL.
        view = Utils.findRequiredView(source, R.id.test_url_btn, "field 'url_sure_btn' and method 'setupDomain'");
        target.url_sure_btn = Utils.castView(view, R.id.test_url_btn, "field 'url_sure_btn'", Button.class);
        sureBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setupDomain(v);
            }
        });
        target.edtSoAdress = Utils.findRequiredViewAsType(source, R.id.edt_so_adress, "field " +
                "'edtSoAdress'", EditText.class);
        view = Utils.findRequiredView(source, R.id.lay_test_url_input2, "field 'urlSelect' and method " +
                "'selectDomain'");
        target.urlSelect = Utils.castView(view, R.id.lay_test_url_input2, "field 'urlSelect'", TextView.class);
        urlSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectDomain(v);
            }
        });
        target.devEnvSelect = Utils.findRequiredViewAsType(source, R.id.test_url_tip3, "field 'devEnvSelect'",
                TextView.class);
        view = Utils.findRequiredView(source, R.id.switch_debug_info, "field " +
                "'debugInfoButton' and method 'debugInfoSwitch'");
        target.debugInfoButton = Utils.castView(view, R.id.switch_debug_info, "field 'debugInfoButton'",
                SwitchButton.class);
        debugInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.debugInfoSwitch(v);
            }
        });
        // This id is bound only for its click, with no fragment field, so only the kept view is
        // stored.
        view = Utils.findRequiredView(source, R.id._url3, "method 'selectDevEnv'");
        domainBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectDevEnv(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EngineerModeFragment target = this.target;
        // A second call throws IllegalStateException because the first already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // target is cleared before the fields, so a later call fails at the check above.
        this.target = null;

        // After this, fragment code that reads these fields gets null, so handlers must not run
        // once the bindings are cleared.
        target.switchEngineermodeDebug = null;
        target.switchEngineermodeEventPost = null;
        target.switchEngineermodeLoginDebug = null;
        target.switchEngineermodeLocalServerDebug = null;
        target.switchEngineermodeLocalSoDebug = null;
        target.ignoreServerConfig = null;
        target.engineermodeAbidGroupValueView = null;
        target.chaJianConfig = null;
        target.url = null;
        target.url_sure_btn = null;
        target.edtSoAdress = null;
        target.urlSelect = null;
        target.devEnvSelect = null;
        target.debugInfoButton = null;

        // Setting each listener to null removes the anonymous listener that holds the fragment,
        // then the view reference is dropped.
        debugModeView.setOnClickListener(null);
        debugModeView = null;
        eventPostView.setOnClickListener(null);
        eventPostView = null;
        loginDebugView.setOnClickListener(null);
        loginDebugView = null;
        localServerView.setOnClickListener(null);
        localServerView = null;
        localSoView.setOnClickListener(null);
        localSoView = null;
        ignoreConfigView.setOnClickListener(null);
        ignoreConfigView = null;
        sureBtnView.setOnClickListener(null);
        sureBtnView = null;
        urlSelectView.setOnClickListener(null);
        urlSelectView = null;
        debugInfoView.setOnClickListener(null);
        debugInfoView = null;
        domainBtnView.setOnClickListener(null);
        domainBtnView = null;
    }
}
