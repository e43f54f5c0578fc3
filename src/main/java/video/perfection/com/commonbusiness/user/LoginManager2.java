/*
 * Declares the account, binding and sharing operations that the user module exposes, with T as the
 * payload type that every share method takes. Flows that open screens receive an Activity or a
 * Fragment. Asynchronous results, such as user-info fetches, phone binding, account checks and
 * friend lists, come back through the callback objects passed in. The login entry points take a
 * LoginStrategy, which selects the titles, tips and follow-up steps of the login screen.
 */
package video.perfection.com.commonbusiness.user;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.IPlatformFactory;

import java.util.Map;

/**
 * Fixing T, for example as LoginManager2<Foo>, sets the payload for all share methods of an
 * implementation at once.
 */
public interface LoginManager2<T> {
    void init(Application application);

    /**
     * The method returns an RxJava Disposable so that the caller can cancel the pending fetch. The
     * result arrives through the UserInfoCallback.
     */
    io.reactivex.disposables.Disposable fetchUserInfo(String userId, UserInfoCallback callback);

    void logout();

    void launchLogin(Activity activity);

    /**
     * This takes a requestCode alongside the strategy, while startLoginWithAccount takes the same
     * loginInfo and strategy without one.
     */
    void loginFromActivity(Activity activity, int requestCode, String loginInfo, LoginStrategy loginStrategy);

    void showBetDetail(Activity activity, long period);

    void bindWithPlatform(Activity activity, IPlatformFactory.Platform platform, int from, ILoginCallback callback);

    void shareWechat(Activity activity, T shareBean);

    void startBindPhone(Activity activity, String token);

    void startLoginWithAccount(Activity activity, String loginInfo, LoginStrategy loginStrategy);

    void loginFromFragment(Fragment fragment, int requestCode, String loginInfo, LoginStrategy loginStrategy);

    void saveToken(String token);

    void checkAccountUsed(String type, Map<String, String> params, CheckBindCallback callback);

    void removeThirdParty(String source, String openId, String accessToken, String infoJson, BindCallback callback);

    void bindPhone(String phoneNo, String verifyCode, BindPhoneCallback callback);

    void registerUser(String phoneNo, String verifyCode, PhoneCheckCallback callback);

    void unbindPhone(String phoneNo, String verifyCode, PhoneBindCallback callback);

    void unbindThirdParty(String unbindType, ProfileCallback callback);

    void fetchSinaFriends(String token, long cursor, int count, RequestCallback callback);

    void startRebind(Activity activity);

    void unbindAccount(Activity activity, String unbindId);

    void shareQq(Activity activity, T shareBean);

    void updateTreasureInfo(String json);

    void authorizeWeixin(Activity activity);

    void loginThenOpenGame(Activity activity, String targetUrl);

    void shareLine(Activity activity, T shareBean);

    void loginSina(Activity activity);

    void shareFacebook(Activity activity, T shareBean);

    void showTreasureHome(Activity activity);

    void shareQzone(Activity activity, T shareBean);

    void showChargeHistory(Activity activity);

    void shareTwitter(Activity activity, T shareBean);

    void shareWhatsapp(Activity activity, T shareBean);

    void shareMessenger(Activity activity, T shareBean);

    void shareCopyLink(Activity activity, T shareBean);

    void shareEmail(Activity activity, T shareBean);

    void shareDirect(Activity activity, T shareBean);

    void showShareDialog(Activity activity, T shareBean);
}
