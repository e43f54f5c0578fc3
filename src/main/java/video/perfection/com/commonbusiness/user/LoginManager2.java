package video.perfection.com.commonbusiness.user;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.IPlatformFactory;

import java.util.Map;

/**
 * T is the payload type passed to dispatchEvent and the notify and handle methods.
 */
public interface LoginManager2<T> {
    void init(Application application);

    io.reactivex.disposables.Disposable fetchUserInfo(String userId, UserInfoCallback callback);

    void logout();

    void launchLogin(Activity activity);

    /**
     * loginStrategy chooses the page titles, the tips, whether the page closes on success and
     * which follow-up steps run.
     */
    void loginFromActivity(Activity activity, int requestCode, String loginInfo, LoginStrategy loginStrategy);

    void launchUserPage(Activity activity, long userId);

    void loginWithPlatform(Activity activity, IPlatformFactory.Platform platform, int requestCode, ILoginCallback callback);

    void shareWechat(Activity activity, T shareBean);

    void startBindWithToken(Activity activity, String token);

    void startLoginWithAccount(Activity activity, String loginInfo, LoginStrategy loginStrategy);

    /**
     * This is the Fragment form of loginFromActivity, with the same arguments.
     */
    void loginFromFragment(Fragment fragment, int requestCode, String loginInfo, LoginStrategy loginStrategy);

    void saveToken(String token);

    void postParams(String url, Map<String, String> params, CheckBindCallback callback);

    void bindThirdParty(String source, String openId, String accessToken, String infoJson, BindCallback callback);

    void requestVerifyCode(String phoneNo, String verifyCode, BindPhoneCallback callback);

    void checkPhoneBinding(String phoneNo, String verifyCode, PhoneCheckCallback callback);

    void submitPhoneBind(String phoneNo, String verifyCode, PhoneBindCallback callback);

    void fetchProfile(String unbindType, ProfileCallback callback);

    void sendRequest(String token, long cursor, int count, RequestCallback callback);

    void finishLogin(Activity activity);

    void unbindAccount(Activity activity, String unbindId);

    void shareQq(Activity activity, T shareBean);

    void clearCache(String uid);

    void onLoginCanceled(Activity activity);

    void jumpToBind(Activity activity, String data);

    void shareLine(Activity activity, T shareBean);

    void showLoginPage(Activity activity);

    void shareFacebook(Activity activity, T shareBean);

    void showRebindPage(Activity activity);

    void shareQzone(Activity activity, T shareBean);

    void showUnbindPage(Activity activity);

    void shareTwitter(Activity activity, T shareBean);

    void shareWhatsapp(Activity activity, T shareBean);

    void shareMessenger(Activity activity, T shareBean);

    void shareCopyLink(Activity activity, T shareBean);

    void shareEmail(Activity activity, T shareBean);

    void shareDirect(Activity activity, T shareBean);

    void showShareDialog(Activity activity, T shareBean);
}
