package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's UMShareAPI, written from the app's callers. The platforms cannot be reached
 * here, so getPlatformInfo answers on the main thread as they would for the test account: onStart,
 * then the account's profile (uid, name, iconurl on the stand-in server, gender, accessToken).
 * WEIXIN and QQ need their app installed and report an error otherwise; SINA signs in on the web
 * without its app. No sign-in screen is shown, so there is never an activity result to handle.
 */
public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void getPlatformInfo(final Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (platform != SHARE_MEDIA.SINA && !isInstall(activity, platform)) {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed"));
                    return;
                }
                String name = platform.name().toLowerCase();
                Map<String, String> data = new HashMap<>();
                data.put("uid", name + "_test_10005");
                data.put("name", name + " Tester");
                data.put("iconurl", System.getProperty("smartvideo.server.url", "http://127.0.0.1/") + "files/avatar_" + name + ".png");
                data.put("gender", "0");
                data.put("accessToken", name + "-test-token-10005");
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
