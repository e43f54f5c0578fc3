/*
 * Saves the user's profile and stores a downloaded avatar. uploadUserInfo optionally uploads the
 * avatar through CloudUploader, feeds the resulting address into the updateAccount request and
 * reports the outcome to a UserInfoCallback. Empty fields are dropped by put, and the avatar
 * address is carried from the first step to the success callback through a one-element array.
 * writeResponseBodyToDisk copies a ResponseBody to the avatar path given by StoragePaths.
 */
package video.perfection.com.commonbusiness.profile;

import android.text.TextUtils;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;
import org.reactivestreams.Publisher;
import video.perfection.com.commonbusiness.api.ApiException;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.request.callback.UserInfoCallback;

/**
 * Profile requests: saving the profile (with a new avatar uploaded first) and storing a
 * downloaded avatar.
 */
public class UserInfoApi {

    private UserInfoApi() {
    }

    /**
     * Writes body to the avatar file; false when it could not be written.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body) {
        // A null body returns false without creating or touching the file.
        if (body == null) {
            return false;
        }
        File file = new File(StoragePaths.getAvatarUri(AppContext.getContext()).getPath());
        // Missing parent directories are created so FileOutputStream can open the file; the mkdirs
        // result is not checked, so a failure surfaces as the open exception and a false return.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        InputStream in = body.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1, so the body is never held whole in
            // memory.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Errors while closing are swallowed and do not change the value already being
            // returned.
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uploads avatarPath when given (upload type uploadType), then saves the profile. An empty
     * value is not sent; kdId is sent only when not null.
     */
    public static Disposable uploadUserInfo(String uploadType, String avatarPath, final String userName, final String kdId,
                                            final String sex, final String birthday, final String summary,
                                            final UserInfoCallback callback) {
        // Without an avatar path the chain starts from "", which put later drops, so no userIcon
        // is sent. With a path, the uploaded address flows in; the null callback leaves the
        // upload's outcome to the Flowable alone.
        Flowable<String> icon = TextUtils.isEmpty(avatarPath) ? Flowable.just("")
                : CloudUploader.uploadFileToCloud(uploadType, avatarPath, null);
        // Written inside flatMap and read in the success consumer, because that consumer only
        // receives the SimpleResult.
        final String[] uploaded = new String[1];
        return icon.flatMap(new Function<String, Publisher<SimpleResult>>() {
            @Override
            public Publisher<SimpleResult> apply(String iconUrl) throws Exception {
                uploaded[0] = iconUrl;
                Map<String, Object> params = new HashMap<>();
                put(params, "userIcon", iconUrl);
                put(params, "nickName", userName);
                // kdId bypasses put, so an empty string is still sent as identity, while null
                // leaves it out.
                if (kdId != null) {
                    params.put("identity", kdId);
                }
                put(params, "sex", sex);
                put(params, "birthday", birthday);
                put(params, "summary", summary);
                return ApiServiceManager.getInstance().getApiService().updateAccount(params)
                        .compose(RxTransformers.<SimpleResult>forFlowableResult());
            }
        }).compose(RxTransformers.<SimpleResult>flowableSchedulers())
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(SimpleResult result) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(uploaded[0], userName, kdId, sex, birthday, summary);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An ApiException reports its getErrorMsg; any other throwable reports
                        // getMessage, which may be null.
                        if (callback != null) {
                            callback.onFailure(throwable instanceof ApiException
                                    ? ((ApiException) throwable).getErrorMsg() : throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Adds the pair only when value is neither null nor empty.
     */
    private static void put(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
