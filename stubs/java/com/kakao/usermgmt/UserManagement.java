package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

/**
 * Stand-in for the Kakao SDK's UserManagement, written from the app's callers. Kakao's servers
 * cannot be reached here, so me() answers on the main thread as Kakao would: the test account's
 * profile (images on the stand-in server) while the session is open, onSessionClosed otherwise.
 */
public class UserManagement {
    /** The test account this stand-in signs in. */
    public static final long TEST_ID = 10004L;
    public static final String TEST_NICKNAME = "Kakao Tester";
    private static final UserManagement INSTANCE = new UserManagement();

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    public void me(final MeV2ResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!Session.getCurrentSession().isOpened()) {
                    callback.onSessionClosed(new ErrorResult(-401, "session is closed"));
                    return;
                }
                String base = System.getProperty("smartvideo.server.url", "http://127.0.0.1/");
                callback.onSuccess(new MeV2Response(TEST_ID, TEST_NICKNAME,
                        base + "files/avatar_kakao.png", base + "files/avatar_kakao_thumb.png"));
            }
        });
    }
}
