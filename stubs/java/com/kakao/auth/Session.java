package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao SDK's Session, written from the app's callers. Kakao's servers cannot be
 * reached here, so open() answers as Kakao would for the test account, on the main thread: the
 * session opens, except that KAKAO_TALK fails when KakaoTalk is not installed. No login screen is
 * shown, so there is never an activity result to handle.
 */
public class Session {
    private static final Session CURRENT = new Session();
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private final AuthCodeManager authCodeManager = new AuthCodeManager();
    private volatile boolean opened;

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        opened = false;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public AuthCodeManager getAuthCodeManager() {
        return authCodeManager;
    }

    public void open(final AuthType authType, Activity activity) {
        KakaoSDK.rememberActivity(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authType == AuthType.KAKAO_TALK && !authCodeManager.isTalkLoginAvailable()) {
                    for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                        callback.onSessionOpenFailed(new KakaoException("KakaoTalk is not installed"));
                    }
                    return;
                }
                opened = true;
                for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                    callback.onSessionOpened();
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
