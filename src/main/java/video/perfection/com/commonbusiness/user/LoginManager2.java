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
    void loginFromActivity(Activity activity, int requestCode, String tag, LoginStrategy loginStrategy);

    void launchUserPage(Activity activity, long videoId);

    void loginWithPlatform(Activity activity, IPlatformFactory.Platform platform, int requestCode, ILoginCallback callback);

    void shareWechat(Activity activity, T json);

    void startBindWithToken(Activity activity, String token);

    void startLoginWithAccount(Activity activity, String account, LoginStrategy loginStrategy);

    /**
     * This is the Fragment form of loginFromActivity, with the same arguments.
     */
    void loginFromFragment(Fragment fragment, int requestCode, String tag, LoginStrategy loginStrategy);

    void saveToken(String code);

    void postParams(String url, Map<String, String> params, CheckBindCallback callback);

    void bindThirdParty(String token, String authCode, String type, String nickName, BindCallback callback);

    void requestVerifyCode(String phone, String token, BindPhoneCallback callback);

    void checkPhoneBinding(String phone, String authCode, PhoneCheckCallback callback);

    void submitPhoneBind(String phone, String authCode, PhoneBindCallback callback);

    void fetchProfile(String name, ProfileCallback callback);

    void sendRequest(String action, long userId, int sex, RequestCallback callback);

    void finishLogin(Activity activity);

    void unbindAccount(Activity activity, String data);

    void shareQq(Activity activity, T codeUrl);

    void clearCache(String uid);

    void onLoginCanceled(Activity activity);

    void jumpToBind(Activity activity, String data);

    void shareLine(Activity activity, T codeUrl);

    void showLoginPage(Activity activity);

    void shareFacebook(Activity activity, T codeUrl);

    void showRebindPage(Activity activity);

    void shareQzone(Activity activity, T codeUrl);

    void showUnbindPage(Activity activity);

    void shareTwitter(Activity activity, T codeUrl);

    void shareWhatsapp(Activity activity, T codeUrl);

    void shareMessenger(Activity activity, T codeUrl);

    void shareCopyLink(Activity activity, T codeUrl);

    void shareEmail(Activity activity, T codeUrl);

    void shareDirect(Activity activity, T codeUrl);

    void showShareDialog(Activity activity, T codeUrl);
}
