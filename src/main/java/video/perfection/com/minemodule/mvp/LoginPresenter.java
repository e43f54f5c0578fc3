/*
 * Drives the login page: it sends phone captchas, runs third-party platform login and uploads the
 * resulting profile parameters. loginWithPlatform shows a loading dialog, then either builds fixed
 * parameters in debug login mode or waits for ThirdPlatformApi's callback. Both paths end in
 * onParamsReady, which reports the attempt and uploads through UserProfileUploader; on success it
 * posts a login event, binds the push token and tells the host. Cancel and error paths dismiss the
 * dialog and show a message. getContext must be an Activity for the dialog and the platform login,
 * and loadingDialog is shared by showLoading, dismissLoading and release.
 */
package video.perfection.com.minemodule.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.ResourceUtils;
import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.IPlatformFactory;
import com.video.chuhai.base.ThirdPlatformApi;
import com.video.chuhai.entity.LoginError;
import com.video.chuhai.entity.LoginResult;

import org.greenrobot.eventbus.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import video.perfection.com.commonbusiness.api.ApiException;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.model.MineDataWrapper;
import video.perfection.com.commonbusiness.model.VerifyCodeResult;
import video.perfection.com.commonbusiness.settings.DebugConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.share.ShareReporter;
import video.perfection.com.minemodule.utils.PushUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 登录页的数据处理
 */

public class LoginPresenter extends ProfileContract.ProfilePresenter implements ShareReporter {
    private static final String LOG_TAG = "LoginTag";

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * Sends the collected login parameters to the server in onParamsReady.
     */
    private UserProfileUploader userInfoRepo;
    /**
     * Source page passed to each login report, both the attempt in onParamsReady and the platform
     * error.
     */
    private String fromPage;
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private Dialog loadingDialog;
    private int loginState;

    @Retention(RetentionPolicy.SOURCE)
    @interface LoginSourceType {
    }

    /**
     * from is kept as the page the login came from, for statistics.
     */
    public LoginPresenter(ProfileContract.ProfileView v, BaseView b, String from) {
        super(v, b);
        fromPage = from;
        userInfoRepo = new UserProfileUploader();
    }


    /**
     * 获取手机验证码
     */
    public boolean sendCaptcha(String phone, boolean hasSend) {
        // A repeat send is reported before the phone check, so it is counted even when the number
        // is then rejected.
        if (hasSend) {
            StatisticsManager.reportEvent("login_tel_captcha_again");
        }
        // validatePhone returns true for an invalid number and has already shown the error
        // message.
        if (validatePhone(phone)) {//手机号不合法，不访问接口
            return false;
        }

        // The fixed prefix is prepended here, so callers pass the phone without it.
        String code = "63" + phone;
        // The request is asynchronous and the method returns false whatever the outcome. The
        // result reaches the page only through host.onCaptchaSent.
        Disposable ds = ApiServiceManager.getInstance()
                .getApiService()
                .sendCaptcha(code)
                .compose(RxTransformers.flowableSchedulers())
                .compose(RxTransformers.<VerifyCodeResult>forFlowableResult())
                .subscribe(new Consumer<VerifyCodeResult>() {
                    @Override
                    public void accept(@NonNull VerifyCodeResult userProfile) throws Exception {
                        StatisticsManager.reportEvent("login_tel_captcha_success");
                        // The result arrives after the request; the view is skipped if the page is
                        // no longer active.
                        if (isContainerActive()) {
                            host.onCaptchaSent(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        if (isContainerActive()) {
                            // Only a non-empty server message is shown, but the host is told of
                            // the failure whatever the error type while the page is active.
                            if (e != null && e instanceof ApiException) {
                                ApiException ex = (ApiException) e;
                                if (!TextUtils.isEmpty(ex.getErrorMsg())) {
                                    container.showMsg(ex.getErrorMsg());
                                }
                            }
                            host.onCaptchaSent(false);
                        }
                    }
                });
        // The subscription is handed to the container through addRxDestroy.
        container.addRxDestroy(ds);
        return false;
    }

    /**
     * 校验手机号
     *
     * @param phone 手机号
     * @return 是否不合法
     */
    private boolean validatePhone(String phone) {
        // Valid means non-empty with exactly 10 characters after trimming whitespace: "0123456789"
        // passes, "012345678" fails.
        if (!(!TextUtils.isEmpty(phone) && TextUtils.getTrimmedLength(phone) == 10)) {
            container.showMsg(ResourceUtils.getString(R.string.mine_illegal_phone));
            return true;
        }
        return false;
    }

    /**
     * 获取到入参
     *
     * @param params 接口需要的参数体
     */
    @Override
    public void onParamsReady(Map<String, String> params) {
        // source must be present in params, or the equals call below throws.
        String source = params.get("source");
        if (source.equals("19")) {//source为19时上报“4”
            source = "4";
        }
        // Counts the attempt with status 1; the platform error path reports 0.
        StatisticsManager.reportLogin(source, fromPage, 1);
        // The remap above changed only the local variable; the upload receives params with its
        // original source.
        userInfoRepo.uploadProfile(params,
                new Consumer<MineDataWrapper>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull MineDataWrapper mineDataWrapper) throws
                            Exception {
                        if (Logger.isDebug()) {
                            Logger.error(LOG_TAG, "用户信息 mineDataWrapper : " + mineDataWrapper.toString() + " currentThread: " + Thread.currentThread());
                        }
                        // The login event is posted even when the page is no longer active, so
                        // other listeners still learn of the login.
                        EventBus.getDefault().post(new BoolStateEvent(true));
                        if (container.isActive()) {
                            // Push token binding runs only when the page is still active.
                            registerPushToken();
                            dismissLoading();
                            container.showMsg(getContext().getString(R.string.mine_login_succeed));
                            // The view then closes the login page.
                            host.onLoginSucceeded();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.error(LOG_TAG, "用户信息获取失败 :   info : " + throwable.toString());
                        }
                        // Each failure of the upload, server error or otherwise, dismisses the
                        // dialog and shows a message while the page is active.
                        if (isContainerActive()) {
                            dismissLoading();
                            if (throwable != null && throwable instanceof ApiException) {
                                ApiException ex = (ApiException) throwable;
                                container.showMsg(TextUtils.isEmpty(ex.getErrorMsg()) ? getContext().getString(R.string.mine_login_error) : ex.getErrorMsg());
                            } else {
                                container.showMsg(getContext().getString(R.string.mine_login_error));
                            }
                        }
                    }
                });
    }

    /**
     * message is only logged in debug builds; the user sees the generic login error string, not
     * message.
     */
    @Override
    public void onLoginError(String message) {
        if (Logger.isDebug()) {
            Logger.error(LOG_TAG, "onLoginError : " + message);
        }
        if (isContainerActive()) {
            container.showMsg(getContext().getString(R.string.mine_login_error));
            dismissLoading();
        }
    }

    /**
     * Also reached from the platform cancel callback, on the UI thread.
     */
    @Override
    public void onLoginCancel() {
        if (Logger.isDebug()) {
            Logger.error(LOG_TAG, "onLoginCancel : ");
        }
        if (isContainerActive()) {
            container.showMsg(getContext().getString(R.string.mine_login_cancel));
            dismissLoading();
        }
    }

    private void dismissLoading() {
        // Does nothing when the dialog was never created or was dropped in release.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * getContext must be an Activity or the cast throws. The first call creates the dialog; every
     * call shows it.
     */
    private void showLoading() {
        Activity activity = (Activity) getContext();
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.getInstance().createLoadingDialog(activity, AppContext.getContext().getString(R.string.tip_loading), false);
        }
        loadingDialog.show();
    }

    /**
     * Drops the dialog reference after the base release, so a later showLoading builds a new one.
     */
    @Override
    public void release() {
        super.release();
        loadingDialog = null;
    }

    /**
     * Shows the loading dialog before either branch; the later result paths dismiss it.
     */
    public void loginWithPlatform(final IPlatformFactory.Platform platform) {
        showLoading();
        // In login debug mode no platform is contacted: fixed test parameters go straight to
        // onParamsReady, with source 12 for FACEBOOK and 13 for every other platform.
        if (DebugConfig.isLoginDebugMode()) {
            //Debug下模拟第三方登录返回的假数据
            HashMap<String, String> params = new HashMap<>();
            if (platform == IPlatformFactory.Platform.FACEBOOK) {
                params.put("source", "12");
                params.put("openId", "100000000000000000001");
                params.put("userName", "test user");
                params.put("userIcon", "https://avatar.example/photo.jpg?sz=50");
                params.put("iconurl_forupload", "https://avatar.example/photo.jpg?sz=50");
                params.put("info", "{\\\"gender\\\":\\\"0\\\",\\\"DisplayName\\\":\\\"test user\\\",\\\"birthday\\\":\\\"\\\",\\\"id\\\":\\\"100000000000000000001\\\",\\\"image\\\":\\\"https:\\\\\\/\\\\\\/avatar.example\\\\\\/photo.jpg?sz=50\\\",\\\"url\\\":\\\"\\\"}");
            } else {
                params.put("source", "13");
                params.put("openId", "100000000000002");
                params.put("userName", "test user");
                params.put("userIcon", "https://avatar.example/photo.jpg?sz=50");
                params.put("iconurl_forupload", "https://avatar.example/photo.jpg?sz=50");
                params.put("info", "{\\\"id\\\":\\\"100000000000002\\\",\\\"name\\\":\\\"Demo Account\\\",\\\"picture\\\":{\\\"data\\\":{\\\"height\\\":50,\\\"is_silhouette\\\":false,\\\"url\\\":\\\"https:\\\\\\/\\\\\\/avatar.example\\\\\\/profilepic\\\\\\/?asid=100000000000002&height=50&width=50\\\",\\\"width\\\":50}},\\\"first_name\\\":\\\"Demo\\\",\\\"last_name\\\":\\\"Account\\\"}");
            }
            // Returns right after, so the platform login below is never started in debug mode.
            onParamsReady(params);
            return;
        }
        Logger.debug(LOG_TAG, "doAuthorize() called with: platform = [" + platform + "]");
        // Needs getContext to be an Activity; cancel, error and the null-result case post their
        // work to the UI thread with runOnUiThread.
        ThirdPlatformApi.getInstance().login((Activity) getContext(), platform, new ILoginCallback() {
            @Override
            public void onSuccess(LoginResult result) {
                Logger.debug(LOG_TAG, "onSuccess() called with: result = [" + result + "]");
                // A success without a result is treated as a login error.
                if (result == null) {
                    if (isContainerActive()) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Goes through onLoginError so the dialog is dismissed and the
                                // generic error is shown.
                                onLoginError("获取数据失败");
                            }
                        });
                    }
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // Platform code as text, e.g. GOOGLE gives "13".
                    params.put("source", getPlatformCodeText(platform));
                    // Each missing field is sent as an empty string rather than left out, so the
                    // map holds the same six keys as in debug mode.
                    params.put("openId", TextUtils.isEmpty(result.getId()) ? "" : result.getId());
                    params.put("userName", TextUtils.isEmpty(result.getName()) ? "" : result.getName());
                    params.put("userIcon", TextUtils.isEmpty(result.getPhoto()) ? "" : result.getPhoto());
                    params.put("iconurl_forupload", TextUtils.isEmpty(result.getPhoto()) ? "" : result.getPhoto());
                    params.put("info", TextUtils.isEmpty(result.getRawData()) ? "" : result.getRawData());
                    onParamsReady(params);
                }


            }

            @Override
            public void onCancel() {
                Logger.debug(LOG_TAG, "onCancel() called");
                if (isContainerActive()) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dismisses before onLoginCancel, which then shows the cancel message.
                            dismissLoading();
                            onLoginCancel();
                        }
                    });
                }
            }

            @Override
            public void onError(@Nullable final LoginError error) {
                Logger.debug(LOG_TAG, "onError() called with: error = [" + error + "]");
                // Reported with status 0 before the active check, so the failure is counted even
                // after the page is gone.
                StatisticsManager.reportLogin(getPlatformCodeText(platform), fromPage, 0);
                if (isContainerActive()) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // Without an error or its throwable, only the dialog is dismissed and
                            // no message is shown.
                            if (error != null) {
                                Throwable throwable = error.getThrowable();
                                if (throwable != null) {
                                    throwable.printStackTrace();
                                    onLoginError(throwable.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unknown platforms give "-1".
     */
    private String getPlatformCodeText(IPlatformFactory.Platform platform) {
        int code = getPlatformCode(platform);
        return String.valueOf(code);
    }

    /**
     * 获取平台在后台API的code
     */
    @Nullable
    private int getPlatformCode(IPlatformFactory.Platform platform) {
        // Any other value, including null, returns -1, because equals is called on the constant
        // rather than on the argument.
        if (IPlatformFactory.Platform.FACEBOOK.equals(platform)) {
            return 12;
        }
        if (IPlatformFactory.Platform.GOOGLE.equals(platform)) {
            return 13;
        }
        if (IPlatformFactory.Platform.LINE.equals(platform)) {
            return 15;
        }
        if (IPlatformFactory.Platform.TALK.equals(platform)) {
            return 16;
        }
        return -1;
    }

    /**
     * 将推送token上传给服务器
     */
    private void registerPushToken() {
        // Runs asynchronously after a successful login; a failure is logged and nothing is bound.
        FirebaseInstanceId.getInstance().
                getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("LoginTag", "getInstanceId failed", task.getException());
                    return;
                }
                // Get new Instance ID token
                final String token = task.getResult().getToken();
                // An empty token is not bound.
                if (ClipboardUtils.isEmpty(token)) {
                    return;
                }
                PushUtils.bindToken(12, token);
            }
        });
    }

}
