/*
 * The rows are handled through three parallel arrays that share one index: the clickable row, its
 * state text and the platform to sign in with. bindings() rebuilds the five link records from the
 * current user info on each call, and showBindings() writes linked or not linked into every state
 * text; it runs after the views are set up, on each resume and on each ToggleState event. onClick
 * reads the same fresh records, so a row that has just become linked no longer starts a link.
 */
package video.perfection.com.minemodule.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.IPlatformFactory;
import com.video.chuhai.base.ThirdPlatformApi;
import com.video.chuhai.entity.LoginError;
import com.video.chuhai.entity.LoginResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.eventindex.ToggleState;
import video.perfection.com.commonbusiness.model.AccountBindingBean;
import video.perfection.com.commonbusiness.model.AccountBindingWrap;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.R;

/**
 * Account management (router page 16): which of phone, Facebook, Google, LINE and KakaoTalk are
 * linked to the account. Tapping a row that is not linked links it: the phone through the bind
 * phone page, a platform through its sign-in; the rows refresh when a link lands (ToggleState).
 */
public class AccountManageFragment extends CommonActivityFragment implements View.OnClickListener {

    /**
     * ROWS, STATES and PLATFORMS share one index order (phone, Facebook, Google, LINE, KakaoTalk);
     * a new service has to go at the same position in all three arrays and in the array built by
     * bindings().
     */
    private static final int[] ROWS = {R.id.layout_bind_phone, R.id.layout_bind_facebook, R.id.layout_bind_google,
            R.id.layout_bind_line, R.id.layout_bind_talk};
    private static final int[] STATES = {R.id.tv_bind_phone_state, R.id.tv_bind_facebook_state, R.id.tv_bind_google_state,
            R.id.tv_bind_line_state, R.id.tv_bind_talk_state};
    /**
     * Index 0 is null because the phone row is linked through the bind phone page rather than a
     * platform sign-in; onClick tells the two cases apart by this null.
     */
    private static final IPlatformFactory.Platform[] PLATFORMS = {null, IPlatformFactory.Platform.FACEBOOK,
            IPlatformFactory.Platform.GOOGLE, IPlatformFactory.Platform.LINE, IPlatformFactory.Platform.TALK};

    @Override
    protected int getLayoutId() {
        return R.layout.mine_account_manage_fragment;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getPageDef() {
        return 16;
    }

    @Override
    protected void initViews() {
        if (mNavUi != null) {
            mNavUi.setTitle(R.string.mine_setting_account_manage);
        }
        for (int row : ROWS) {
            mRootView.findViewById(row).setOnClickListener(this);
        }
        showBindings();
    }

    /**
     * Returns one entry per row, ROWS.length entries in every case; with no user info or no
     * binding wrap every entry starts null, so every row reads as not linked. Example: a wrap
     * holding only a Google binding gives {null, null, bean, null, null}, and only the third row
     * reads as linked.
     */
    private AccountBindingBean[] bindings() {
        KdUserInfo info = UserManager.getInstance().getUserInfo();
        AccountBindingWrap wrap = info == null ? null : info.getAccountBindingWrap();
        AccountBindingBean[] beans = wrap == null ? new AccountBindingBean[ROWS.length]
                : new AccountBindingBean[]{wrap.getPhoneBindBean(), wrap.getFacebookBindBean(), wrap.getGoogleBindBean(),
                wrap.getLineBindBean(), wrap.getTalkBindBean()};
        // the bind phone page stores the new phone in the user's private part only
        if (beans[0] == null && info != null && info.getUserPravicy() != null && !TextUtils.isEmpty(info.getUserPravicy().getPhone())) {
            // The stored phone stands in as the phone binding, so the phone row shows as linked
            // and a tap on it does nothing.
            beans[0] = new AccountBindingBean(info.getUserPravicy().getPhone(), "19");
        }
        return beans;
    }

    private void showBindings() {
        AccountBindingBean[] beans = bindings();
        // Only whether an entry is null matters here; nothing inside a binding record is shown.
        for (int i = 0; i < STATES.length; i++) {
            ((TextView) mRootView.findViewById(STATES[i])).setText(beans[i] != null
                    ? R.string.account_manage_has_bind_third_party : R.string.account_manage_not_binded_tip);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ROWS.length; i++) {
            // Skips rows other than the tapped one and rows already linked, so a tap on a linked
            // row has no effect.
            if (v.getId() != ROWS[i] || bindings()[i] != null) {
                continue;
            }
            if (PLATFORMS[i] == null) {
                // Opens the bind phone page with the current user token; the row is redrawn on the
                // next resume or ToggleState event.
                UserServiceProxy.getInstance().startBindPhone(getActivity(), UserManager.getInstance().getUserToken());
            } else {
                // getPageDef() (16) is passed as the page of the platform sign-in.
                UserServiceProxy.getInstance().bindWithPlatform(getActivity(), PLATFORMS[i], getPageDef(), new ILoginCallback() {
                    @Override
                    public void onSuccess(LoginResult result) {
                    }

                    @Override
                    public void onError(LoginError error) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    /**
     * The platform sign-in answers its host activity, which hands the result on to this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPlatformApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindingChanged(ToggleState state) {
        // Guards against an event delivered while there is no root view, since showBindings()
        // looks its text views up in it.
        if (mRootView != null) {
            showBindings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on each return to the page, for example after the bind phone page closes.
        showBindings();
    }
}
