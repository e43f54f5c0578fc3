/*
 * Picks one screen from the fields of a SchemeParams and reports the jump as handled. The checks
 * run in a fixed order: a non-empty video id returns at once without opening anything, then a user
 * id opens the publisher home page, then a webview path opens the web page, and otherwise the main
 * screen opens.
 */
package com.smart.video.scheme;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.smart.video.MainActivity;
import com.smart.video.ui.PGCHomeActivityV1;
import com.smart.video.webview.PvWebViewActivity;

/**
 * 根据scheme参数跳转页面
 */
public class LegacySchemeJumper {

    @Deprecated
    public static boolean jumpByScheme(@NonNull Activity activity, @NonNull SchemeParams baseModel){

        String scheme_videoId = baseModel.fromSchemeVideoId;

        // Since any non-empty video id returns here, the user-id branch below always receives an
        // empty video id.
        if (!TextUtils.isEmpty(scheme_videoId)) {
            return true;
        }

        String fromSchemeUserId = baseModel.fromSchemeUserId;

        if (!TextUtils.isEmpty(fromSchemeUserId)) { // 进入个人中心页面
            PGCHomeActivityV1.launch(activity, fromSchemeUserId, baseModel.fromSchemeVideoId, null, 4);
            return true;
        }

        String webviewPath = baseModel.fromSchemeWebviewPath;
        if (!TextUtils.isEmpty(webviewPath)) {
            PvWebViewActivity.start(activity, baseModel.fromSchemeWebviewPath);
            return true;
        }

        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Every path returns true, so this result never signals an unhandled scheme.
        return true;
    }
}
