package com.kakao.auth;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Kakao SDK's KakaoSDK, written from the app's callers: its settings (the
 * default KakaoAdapter unless init gave another), the activity it last worked with, and the
 * application context.
 */
public final class KakaoSDK {
    private static KakaoAdapter adapter = new KakaoAdapter();
    private static Activity currentActivity;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static KakaoAdapter getAdapter() {
        return adapter;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The installed apps are looked up through the application. */
    public static Context getApplicationContext() {
        try {
            return ((Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null)).getApplicationContext();
        } catch (Exception e) {
            throw new IllegalStateException("Kakao SDK used outside an application", e);
        }
    }

    /** Whether the KakaoTalk app is installed. */
    public static boolean isKakaoTalkInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void rememberActivity(Context context) {
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }
}
