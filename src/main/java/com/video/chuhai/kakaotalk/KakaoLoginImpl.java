/*
 * Signs a user in through the Kakao SDK and turns the returned profile into a LoginResult. login
 * closes any open session, registers a one-shot session callback and opens the session with the
 * configured auth type. The host activity must forward its results to onActivityResult so the
 * session can finish opening. Once the session opens, requestMe asks UserManagement for the
 * current user and reports success or error through the caller's callback.
 */
package com.video.chuhai.kakaotalk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.KakaoSDK;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.ILoginProd;
import com.video.chuhai.entity.LoginError;
import com.video.chuhai.entity.LoginResult;

import java.util.HashMap;

import org.json.JSONObject;

public class KakaoLoginImpl implements ILoginProd {

    private static final String TAG = "KakaoLoginImpl";

    @Override
    public void login(final Activity activity, final ILoginCallback callback) {
        // Login goes ahead only when the session config lists exactly one auth type, and that
        // single entry is the one passed to open below.
        AuthType[] authTypes = KakaoSDK.getAdapter().getSessionConfig().getAuthTypes();
        if (authTypes.length == 1) {
            Session session = Session.getCurrentSession();
            if (session.isOpened()) {
                session.close(); // 关闭之前的登陆
            }
            // The callback is added before open is called so the open event is not missed. Each
            // branch removes it again, so a later login on the same current session does not also
            // fire this stale listener.
            session.addCallback(new ISessionCallback() {
                @Override
                public void onSessionOpened() {
                    Log.d(TAG, "onSessionOpened() called");
                    Session.getCurrentSession().removeCallback(this);
                    requestMe(activity, callback);
                }

                @Override
                public void onSessionOpenFailed(KakaoException e) {
                    Log.d(TAG, "onSessionOpenFailed() called with: e = [" + e + "]");
                    Session.getCurrentSession().removeCallback(this);
                    callback.onError(new LoginError(e.getMessage(), e));
                }
            });
            // The session result arrives after the login screen returns through onActivityResult,
            // which then triggers onSessionOpened or onSessionOpenFailed.
            session.open(authTypes[0], activity);
        }
    }

    private void requestMe(final Activity context, final ILoginCallback callback) {
        MeV2ResponseCallback meV2ResponseCallback = new MeV2ResponseCallback() {
            @Override
            public void onSuccess(MeV2Response response) {
                buildLoginResult(response);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                Log.d(TAG, "onFailure() called with: errorResult = [" + errorResult + "]");
                String message = "failed to get user info. msg=" + errorResult;
                LoginError error = new LoginError();
                error.setMessage(errorResult.getErrorMessage());
                callback.onError(error);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                Log.d(TAG, "onSessionClosed() called with: errorResult = [" + errorResult + "]");
                callback.onError(new LoginError(errorResult.getErrorMessage()));
            }

            // The id, nickname and profile image path fill the result. The same values, plus the
            // thumbnail path, are serialized as a JSON object with the keys nickname, id,
            // profile_image and thumbnail_image and stored as raw data.
            public void buildLoginResult(MeV2Response response) {
                LoginResult result = new LoginResult();
                // The numeric id is turned into a string so it fits both the result's id and the
                // string map.
                String id = String.valueOf(response.getId());
                result.setId(id);
                String name = response.getNickname();
                result.setName(name);
                String photo = response.getProfileImagePath();
                result.setPhoto(photo);

                HashMap<String, String> rawDataMap = new HashMap<>();
                rawDataMap.put("nickname", name);
                rawDataMap.put("id", id);
                rawDataMap.put("profile_image", photo);
                rawDataMap.put("thumbnail_image", response.getThumbnailImagePath());

                result.setRawData(new JSONObject(rawDataMap).toString());
                callback.onSuccess(result);
            }
        };
        UserManagement.getInstance().me(meV2ResponseCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the current session, which completes the open started in login and
        // fires the registered session callback.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }
}
