/*
 * Process-wide access point for login, account binding, sharing and treasure screens. It is
 * created once with double-checked locking and forwards to whatever LoginManager2 was last
 * installed. Most forwards silently do nothing until setDelegate runs. saveToken and
 * fetchSinaFriends skip only an empty token, and the treasure and charge-history calls forward
 * unconditionally, so those need a delegate already set. Beyond forwarding, it fills in a missing
 * account-binding record, re-fetches the signed-in user, sets a share way before a direct share,
 * and keeps a lazily created list of RequestOptions for other code to read.
 */
package video.perfection.com.commonbusiness.user;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.IPlatformFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.model.AccountBindingWrap;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;

/**
 * Process-wide facade over a pluggable LoginManager2. Each call is forwarded to the delegate
 * installed through setDelegate, except onAccountUnbound, which updates the stored user info itself.
 */
public class UserServiceProxy implements LoginManager2<ShareBean> {

    /**
     * volatile makes the fully constructed proxy visible to threads that read it outside the lock
     * in getInstance.
     */
    private static volatile UserServiceProxy sInstance = null;
    /**
     * Null until the first addListener call.
     */
    private List<RequestOptions> listeners;

    /**
     * Package-visible and replaceable at any time. Reads are not synchronized, so each call uses
     * whatever delegate is current when it runs.
     */
    LoginManager2 delegate;

    private UserServiceProxy() {
    }

    /**
     * The outer null check skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static UserServiceProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserServiceProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserServiceProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any earlier delegate; passing null turns the guarded forwards back into no-ops.
     * Returns this proxy, typed as LoginManager2, for chaining.
     */
    public LoginManager2 setDelegate(LoginManager2 delegate) {
        this.delegate = delegate;
        return this;
    }

    @Override
    public void init(Application app) {
        // Init reaches only the delegate present at this moment; a delegate installed later is
        // never initialized through this proxy.
        if (delegate != null) {
            delegate.init(app);
        }
    }

    @Override
    public void authorizeWeixin(Activity activity) {
        if (delegate != null) {
            delegate.authorizeWeixin(activity);
        }
    }

    @Override
    public void loginSina(Activity context) {
        if (delegate != null) {
            delegate.loginSina(context);
        }
    }

    @Override
    public void startLoginWithAccount(Activity context, String loginInfo, LoginStrategy strategy) {
        if (delegate != null) {
            delegate.startLoginWithAccount(context, loginInfo, strategy);
        }
    }

    @Override
    public void loginFromActivity(Activity context, int requestCode, String loginInfo, LoginStrategy strategy) {
        if (delegate != null) {
            delegate.loginFromActivity(context, requestCode, loginInfo, strategy);
        }
    }

    @Override
    public void loginFromFragment(Fragment fragment, int requestCode, String loginInfo, LoginStrategy strategy) {
        if (delegate != null) {
            delegate.loginFromFragment(fragment, requestCode, loginInfo, strategy);
        }
    }

    @Override
    public void startBindPhone(Activity activity, String token) {
        if (delegate != null) {
            delegate.startBindPhone(activity, token);
        }
    }

    @Override
    public void launchLogin(Activity context) {
        if (delegate != null) {
            delegate.launchLogin(context);
        }
    }

    @Override
    public void startRebind(Activity activity) {
        if (delegate != null) {
            delegate.startRebind(activity);
        }
    }

    @Override
    public void bindWithPlatform(Activity activity, IPlatformFactory.Platform platform, int from, ILoginCallback loginCallback) {
        if (delegate != null) {
            delegate.bindWithPlatform(activity, platform, from, loginCallback);
        }
    }

    @Override
    public void unbindAccount(Activity activity, String unbindId) {
        if (delegate != null) {
            delegate.unbindAccount(activity, unbindId);
        }
    }

    /**
     * Re-reads the signed-in user's information, e.g. from the server just switched to in the
     * engineer mode. Nothing happens when no user id is stored or no delegate is set.
     */
    public void refresh() {
        String userId = UserManager.getInstance().getUserId();
        if (delegate == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // Both callbacks are empty and the returned Disposable is dropped, so any update of the
        // stored user has to come from the delegate's own fetchUserInfo.
        delegate.fetchUserInfo(userId, new UserInfoCallback() {
            @Override
            public void onUserInfoUpdated(video.perfection.com.commonbusiness.model.v3.user.KdUserInfo kdUserInfo) {
            }

            @Override
            public void onFailure(String desc) {
            }
        });
    }

    @Override
    public void logout() {
        if (delegate != null) {
            delegate.logout();
        }
    }

    /**
     * Marks the signed-in account as bound to nothing: its stored user info gets an empty binding
     * record when it has none. The login stays.
     */
    public void onAccountUnbound() {
        KdUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A user who already has a binding record is left unchanged, and nothing happens when no
        // user info is stored.
        if (userInfo != null && userInfo.getAccountBindingWrap() == null) {
            userInfo.setAccountBindingWrap(new AccountBindingWrap());
            UserManager.getInstance().setUserInfo(userInfo);
        }
    }

    @Override
    public void loginThenOpenGame(Activity context, String targetUrl) {
        if (delegate != null) {
            delegate.loginThenOpenGame(context, targetUrl);
        }
    }

    @Override
    public void shareWechat(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareWechat(activity, bean);
        }
    }

    @Override
    public void shareQq(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareQq(activity, bean);
        }
    }

    @Override
    public void shareLine(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareLine(activity, bean);
        }
    }

    @Override
    public void shareFacebook(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareFacebook(activity, bean);
        }
    }

    @Override
    public void shareQzone(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareQzone(activity, bean);
        }
    }

    @Override
    public void shareTwitter(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareTwitter(activity, bean);
        }
    }

    @Override
    public void shareWhatsapp(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareWhatsapp(activity, bean);
        }
    }

    @Override
    public void shareMessenger(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareMessenger(activity, bean);
        }
    }

    @Override
    public void shareCopyLink(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareCopyLink(activity, bean);
        }
    }

    @Override
    public void shareEmail(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareEmail(activity, bean);
        }
    }

    @Override
    public void shareDirect(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.shareDirect(activity, bean);
        }
    }

    @Override
    public void showShareDialog(Activity activity, ShareBean bean) {
        if (delegate != null) {
            delegate.showShareDialog(activity, bean);
        }
    }

    /**
     * The player's share icons name a platform. Each one shares the bean with that platform's
     * share way as ShareHelper2 reads it: 17 Facebook, 24 WhatsApp, 19 LINE, 22 Viber.
     */
    public void shareToFacebook(Activity activity, ShareBean bean) {
        shareToWay(activity, bean, 17);
    }

    public void shareToWhatsApp(Activity activity, ShareBean bean) {
        shareToWay(activity, bean, 24);
    }

    public void shareToLine(Activity activity, ShareBean bean) {
        shareToWay(activity, bean, 19);
    }

    public void shareToViber(Activity activity, ShareBean bean) {
        shareToWay(activity, bean, 22);
    }

    /**
     * Writes the way into the caller's bean, so it stays set after the share. A null bean skips
     * the write and is still handed to shareDirect, which does nothing without a delegate.
     */
    private void shareToWay(Activity activity, ShareBean bean, int shareWay) {
        if (bean != null) {
            bean.shareWay = shareWay;
        }
        shareDirect(activity, bean);
    }

    @Override
    public io.reactivex.disposables.Disposable fetchUserInfo(String token, UserInfoCallback callback) {
        if (delegate != null) {
            return delegate.fetchUserInfo(token, callback);
        }
        return null;
    }

    @Override
    public void registerUser(String phoneNo, String verifyCode, PhoneCheckCallback callback) {
        if (delegate != null) {
            delegate.registerUser(phoneNo, verifyCode, callback);
        }
    }

    @Override
    public void bindPhone(String phoneNo, String verifyCode, BindPhoneCallback callback) {
        if (delegate != null) {
            delegate.bindPhone(phoneNo, verifyCode, callback);
        }
    }

    @Override
    public void unbindPhone(String phoneNo, String verifyCode, PhoneBindCallback callback) {
        if (delegate != null) {
            delegate.unbindPhone(phoneNo, verifyCode, callback);
        }
    }

    @Override
    public void removeThirdParty(String source, String openId, String accessToken, String infoJson, BindCallback callback) {
        if (delegate != null) {
            delegate.removeThirdParty(source, openId, accessToken, infoJson, callback);
        }
    }

    @Override
    public void unbindThirdParty(String unbindType, ProfileCallback callback) {
        if (delegate != null) {
            delegate.unbindThirdParty(unbindType, callback);
        }
    }

    @Override
    public void checkAccountUsed(String type, Map<String, String> params, CheckBindCallback callback) {
        if (delegate != null) {
            delegate.checkAccountUsed(type, params, callback);
        }
    }

    @Override
    public void saveToken(String token) {
        // A null or empty token is ignored; a non-empty one is forwarded and needs a delegate.
        if (!TextUtils.isEmpty(token)) {
            delegate.saveToken(token);
        }
    }

    @Override
    public void fetchSinaFriends(String token, long cursor, int count, RequestCallback callback) {
        // Same token guard as saveToken; cursor and count pass through unchanged, and nothing is
        // reported to the callback when the token is empty.
        if (!TextUtils.isEmpty(token)) {
            delegate.fetchSinaFriends(token, cursor, count, callback);
        }
    }

    @Override
    public void showBetDetail(Activity activity, long period) {
        // Forwarded with no delegate check, like the three treasure and charge methods below.
        delegate.showBetDetail(activity, period);
    }

    @Override
    public void updateTreasureInfo(String json) {
        delegate.updateTreasureInfo(json);
    }

    @Override
    public void showTreasureHome(Activity activity) {
        delegate.showTreasureHome(activity);
    }

    @Override
    public void showChargeHistory(Activity context) {
        delegate.showChargeHistory(context);
    }

    /**
     * Returns the live list, or null before any listener was added; callers see later additions.
     */
    public List<RequestOptions> getListeners() {
        return listeners;
    }

    /**
     * Creates the list on first use and appends in call order; the same options object can be
     * added more than once.
     */
    public void addListener(RequestOptions listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Mutable options bundle with chainable setters for request code, position, action code, page
     * definition and payload. selected has no setter and is assigned directly; it starts false.
     */
    public static class RequestOptions {
        public int requestCode;
        public int position;
        public int actionCode;
        public int pageDef;
        public Object payload;
        public boolean selected = false;

        public RequestOptions setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RequestOptions setPosition(int position) {
            this.position = position;
            return this;
        }

        public RequestOptions setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public RequestOptions setActionCode(int actionCode) {
            this.actionCode = actionCode;
            return this;
        }

        public RequestOptions setPageDef(int pageDef) {
            this.pageDef = pageDef;
            return this;
        }
    }
}
