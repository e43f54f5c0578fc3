/*
 * Performs a third-party login request and, on a successful response, stores the returned token
 * and user info in UserManager and marks the user logged in. The avatar URL travels in the params
 * under iconurl_forupload and is removed before the request. It is used only when the server's
 * user icon equals its default icon. In that case a separate pipeline downloads the image, uploads
 * it to cloud storage and updates the account icon. That pipeline runs as its own subscription, so
 * its outcome never reaches the caller's consumers and is only logged.
 */
package video.perfection.com.minemodule.mvp;

import android.os.Looper;
import android.text.TextUtils;

import okhttp3.ResponseBody;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.reactivestreams.Publisher;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.MineDataWrapper;
import video.perfection.com.commonbusiness.profile.CloudUploader;
import video.perfection.com.commonbusiness.profile.UserInfoApi;
import video.perfection.com.commonbusiness.profile.callback.UploadCallback;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.playcorelib.util.Logger;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.StoragePaths;

public class UserProfileUploader {
    private static final String TAG = "LoginTag";

    /**
     * Changes the caller's map by removing the avatar key before sending it. resultConsumer gets
     * the wrapper only after UserManager has been updated. throwableConsumer gets request errors
     * and the exception thrown for a missing token.
     */
    public void uploadProfile(Map<String, String> params,
                              final Consumer<MineDataWrapper> resultConsumer,
                              final Consumer<Throwable> throwableConsumer) {
        final String avatarUrl = params.get("iconurl_forupload");
        params.remove("iconurl_forupload");
        ApiServiceManager.getInstance().getApiService().loginThirdParty(params)
                .compose(RxTransformers.<MineDataWrapper>forFlowableResult())
                .doOnNext(new Consumer<MineDataWrapper>() {
                    @Override
                    public void accept(@NonNull MineDataWrapper profileDataWrapper) throws Exception {
                        // A null wrapper or an empty token aborts with an exception, which skips
                        // the UserManager updates below and goes to throwableConsumer.
                        if (profileDataWrapper == null || TextUtils.isEmpty(profileDataWrapper.getToken())) {
                            throw new Exception("");
                        }
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "获取用户信息  info : " +
                                    profileDataWrapper.toString() +
                                    " userIcon : " + (profileDataWrapper.getInfo() != null
                                    && profileDataWrapper.getInfo().getUserBasic() != null
                                    ? profileDataWrapper.getInfo().getUserBasic().getUserIcon() : "null ")
                                    + " isUiThread: " + isOnMainThread() + " currentThread: " + Thread.currentThread());
                        }
                        // Icon fix-ups run only when info, its default icon and its basic user
                        // data are all present; otherwise the info is stored as received.
                        if (profileDataWrapper.getInfo() != null && profileDataWrapper.getInfo().getDefaultIcon() != null
                                && profileDataWrapper.getInfo().getUserBasic() != null) {
                            // A user whose icon still equals the default gets the third-party
                            // avatar. The upload starts in the background, and the local icon is
                            // set to that URL at once, before the upload finishes. If avatarUrl is
                            // null, the icon becomes null and the check below restores the default
                            // icon.
                            if (profileDataWrapper.getInfo().getDefaultIcon().equals(
                                    profileDataWrapper.getInfo().getUserBasic().getUserIcon())) {
                                uploadAvatar(avatarUrl);
                                profileDataWrapper.getInfo().getUserBasic().setUserIcon(avatarUrl);
                            }
                            // Covers both an icon missing from the server and an empty avatarUrl
                            // assigned just above.
                            if (TextUtils.isEmpty(profileDataWrapper.getInfo().getUserBasic().getUserIcon())) {
                                if (Logger.isDebug()) {
                                    Logger.e(TAG, "没有用户头像");
                                }
                                profileDataWrapper.getInfo().getUserBasic().setUserIcon(profileDataWrapper.getInfo().getDefaultIcon());
                            }
                        }

                        // Runs inside doOnNext, so the login state is saved before resultConsumer
                        // sees the wrapper.
                        UserManager.getInstance().setUserToken(profileDataWrapper.getToken());
                        UserManager.getInstance().updateUserInfo(profileDataWrapper.getInfo());
                        UserManager.getInstance().setLoggedIn(true);
                    }

                }).compose(RxTransformers.<MineDataWrapper>flowableSchedulers())
                .subscribe(resultConsumer, throwableConsumer);
    }

    /**
     * Each stage runs only if the one before it succeeds. Any error, including a failed download,
     * skips the rest and ends in the error handler, which only logs.
     */
    private void uploadAvatar(final String facebookUrl) {
        if (TextUtils.isEmpty(facebookUrl)) {
            return;
        }

        // 只处理网络地址：先下载头像到本地，再上传到云端，最后更新用户头像
        if (!facebookUrl.startsWith("http://") && !facebookUrl.startsWith("https://")) {
            return;
        }
        ApiServiceManager.getInstance().getSignService().downloadFile(facebookUrl)
                .map(new Function<ResponseBody, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull ResponseBody responseBody) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "writeResponseBodyToDisk contentLength : "
                                    + responseBody.contentLength() + " type : "
                                    + responseBody.contentType() + " isUiThread: " + isOnMainThread() + " currentThread: " + Thread.currentThread());
                        }

                        // The boolean from writing the body to disk decides the next stage; false
                        // is turned into an error, not an empty result.
                        return UserInfoApi.writeResponseBodyToDisk(responseBody);
                    }
                })
                .flatMap(new Function<Boolean, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull Boolean isProfileDownloaded) throws Exception {
                        if (isProfileDownloaded) {
                            if (Logger.isDebug()) {
                                Logger.e(TAG, "uploadFileToCloud isProfileDownloaded : " + isProfileDownloaded + " path : "
                                        + StoragePaths.getAvatarUri(AppContext.getContext()).getPath() + " isUiThread: " + isOnMainThread() + " currentThread: " + Thread.currentThread());
                            }
                            // The upload source is read from StoragePaths.getAvatarUri, the same
                            // path that is later saved as the local profile.
                            return CloudUploader.uploadFileToCloud("", StoragePaths.getAvatarUri(AppContext.getContext()).getPath(), (UploadCallback) null);
                        }
                        throw new Exception("头像下载出错");
                    }
                }).flatMap(new Function<String, Publisher<BaseResponse<SimpleResult>>>() {
            @Override
            public Publisher<BaseResponse<SimpleResult>> apply(@NonNull String uploadedUrl) throws Exception {
                HashMap<String, Object> mergedParams = new HashMap<>();
                // The local profile path is recorded as soon as an upload result arrives, even
                // when the returned URL is empty.
                UserManager.getInstance().setLocalProfile(StoragePaths.getAvatarUri(AppContext.getContext()).getPath());
                // Only a non-empty cloud URL leads to the account update, which sends it as
                // userIcon together with isNewUser.
                if (!TextUtils.isEmpty(uploadedUrl)) {
                    mergedParams.put("userIcon", uploadedUrl);
                    mergedParams.put("isNewUser", "1");
                    return ApiServiceManager.getInstance().getApiService().updateAccount(mergedParams);
                } else {
                    if (Logger.isDebug()) {
                        Logger.e(TAG, "uploadUserProfile profile : " + uploadedUrl + " isUiThread: " + isOnMainThread() + " currentThread: " + Thread.currentThread());
                    }
                    return null;
                }
            }
        }).compose(RxTransformers.forFlowableResult()).subscribe(new Consumer<SimpleResult>() {
            @Override
            public void accept(@NonNull SimpleResult simpleResult) throws Exception {
                // Success is only logged, and only in debug builds; no state changes here.
                if (simpleResult != null && simpleResult.getReturnCode() == 1 && Logger.isDebug()) {
                    Logger.e(TAG, "uploadAvatarSucceed  :  isUiThread: " + isOnMainThread() + " currentThread: " + Thread.currentThread());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (Logger.isDebug()) {
                    Logger.e(TAG, "uploadAvatarFailed "
                            + " info : " + throwable.toString() + " isUiThread: " + isOnMainThread() + " currentThread: " + Thread.currentThread());
                }
            }
        });
    }

    /**
     * Compares the current thread with the main looper's thread; used only inside debug log
     * messages.
     */
    private boolean isOnMainThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }
}
