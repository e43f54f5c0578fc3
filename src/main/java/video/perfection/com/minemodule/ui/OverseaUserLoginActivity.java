/*
 * Hosts the overseas login screen. onCreate makes the window fullscreen and inflates a layout
 * whose container receives a new OverseaLoginFragment. It then reads the launch extras and, for
 * the entry flow only, reports a statistics event naming the source. Activity results go to the
 * superclass and are also forwarded to ThirdPlatformApi. The LoginContract methods are either
 * empty or return fixed false or null values, and finish adds a bottom exit animation.
 */
package video.perfection.com.minemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.video.chuhai.base.ThirdPlatformApi;

import java.util.HashMap;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.login.LoginContract;
import video.yixia.tv.playcorelib.util.Logger;

public class OverseaUserLoginActivity extends BaseRxActivity implements LoginContract {

    /**
     * This intent extra holds one of the FLAG_LOGIN_* values. When the extra is missing, the flag
     * falls back to FLAG_LOGIN_ENTRY (358).
     */
    public static final String FLAG_USER_BUSINESS_KEY = "flag_user_business";
    public static final int FLAG_LOGIN_ENTRY = 358;
    public static final int FLAG_LOGIN_SECOND = 359;
    public static final int FLAG_LOGIN_THIRD = 360;
    public static final int FLAG_LOGIN_FOURTH = 361;
    public static final int FLAG_LOGIN_FIFTH = 362;
    public static final int FLAG_LOGIN_SIXTH = 363;

    public static final String PARAM_KEY = "OPRATE_PARAM";
    public static final String AFTER_LOGIN_KEY = "oprate_after_login";

    public static final String JUMP_TO_DETAIL_KEY = "OPERATE_JUMP_TO_P_ONE_DETAIL";
    private static final String FRAGMENT_TAG = "overseaFragmentTag";

    private Unbinder unbinder;

    @BindView(R.id.fl_login_container)
    FrameLayout mFlContainer;

    /**
     * The flag read from the intent. Only FLAG_LOGIN_ENTRY makes reportEnterEvent send anything.
     */
    int businessFlag;

    String thirdPartyParam;

    String loginPlatform;

    String loginExtra;

    String loginFromSource;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_oversea_login_layout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Binding must come after setContentView so that fl_login_container exists when it is
        // looked up.
        unbinder = ButterKnife.bind(this);
        // The extras are read before reportEnterEvent, because that method depends on businessFlag
        // and loginFromSource.
        readIntentExtras();
        showLoginFragment();

        reportEnterEvent();
    }

    private void showLoginFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace, with a fixed tag, swaps out any fragment already in the container instead of
        // stacking a second one. The fragment is given an empty Bundle, so it receives no
        // arguments.
        ft.replace(R.id.fl_login_container, OverseaLoginFragment.newInstance(new Bundle()),FRAGMENT_TAG);
        ft.commit();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            // If the extra is absent, loginFromSource becomes null and the event map later carries
            // a null fromSource.
            loginFromSource = getIntent() == null ? "Unknow" : getIntent().getStringExtra("extra_login_from_source");
            businessFlag = getIntent().getIntExtra(FLAG_USER_BUSINESS_KEY, FLAG_LOGIN_ENTRY);
            thirdPartyParam = getIntent().getStringExtra("extra_param_for_third_part");
        }
    }

    private void reportEnterEvent() {
        // Example: an intent carrying flag 359 reports nothing. An intent with no flag yields 358,
        // so user_login_enter_view is reported with fromSource set.
        if (FLAG_LOGIN_ENTRY == businessFlag) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("fromSource", loginFromSource);
            StatisticsManager.reportEventMap("user_login_enter_view", maps);
            Logger.e(tag, "onEventFromSource : " + loginFromSource);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to ThirdPlatformApi, so that the third-party platform layer sees
        // results for requests made from this activity.
        ThirdPlatformApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check means a destroy without a completed bind does not throw.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @Override
    protected int getPageDef() {
        return 16;
    }

    @Override
    public void onLoginMessage(String message) {

    }

    @Override
    public boolean isPhoneValid() {
        return false;
    }

    @Override
    public String getPhoneHint() {
        return null;
    }

    @Override
    public String getCodeHint() {
        return null;
    }

    @Override
    public void onLoginStart() {

    }

    @Override
    public void onLoginResult(boolean bSucc) {
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginError(String message) {

    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getAccountHint() {
        return null;
    }

    @Override
    public boolean isKeyboardShown() {
        return false;
    }

    @Override
    public boolean isTimerRunning() {
        return false;
    }

    @Override
    public boolean isCodeValid() {
        return false;
    }

    @Override
    public boolean isAgreementChecked() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isFromThirdParty() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.bottom_exit);
    }

}
