/*
 * Single entry point for third-party login and share. Each call builds a fresh implementation for
 * the chosen platform from the Platform enum's classes, keeps it as the current one, and starts
 * it. The hosting activity must forward its activity results to onActivityResult, so that the
 * latest login and share implementations can finish their flows.
 */
package com.video.chuhai.base;

import android.app.Activity;
import android.content.Intent;

import com.video.chuhai.entity.ShareContent;

public class ThirdPlatformApi {

    private static ThirdPlatformApi sInstance;
    private ILoginProd mCurrentLoginProd;
    private IShareProd mCurrentShareProd;

    private ThirdPlatformApi() {
    }

    /**
     * Lazily creates the one instance, taking the lock only while it is still null.
     */
    public static ThirdPlatformApi getInstance() {
        if (sInstance == null) {
            synchronized (ThirdPlatformApi.class) {
                if (sInstance == null) {
                    sInstance = new ThirdPlatformApi();
                }
            }
        }

        return sInstance;
    }

    /**
     * The latest login and the latest share both receive every result, whatever the request code.
     * A flow started before the current one was replaced is no longer reached.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentLoginProd != null) {
            mCurrentLoginProd.onActivityResult(requestCode, resultCode, data);
        }

        if (mCurrentShareProd != null) {
            mCurrentShareProd.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces any earlier login implementation, so results that arrive later go only to this one.
     */
    public void login(Activity context, IPlatformFactory.Platform platform, ILoginCallback callback) {
        mCurrentLoginProd = ILoginFactory.LoginCreator.create(platform.getLoginClsName());
        mCurrentLoginProd.login(context, callback);
    }

    public void share(Activity activity, IPlatformFactory.Platform platform, ShareContent content,
                      IShareCallback cb) {
        mCurrentShareProd = IShareFactory.ShareCreator.create(platform.getShareClsName());
        mCurrentShareProd.share(activity, content, cb);
    }

    /**
     * Takes the platform from the content itself.
     */
    public void share(Activity activity, ShareContent content, IShareCallback cb) {
        share(activity, content.getPlatform(), content, cb);
    }

    /**
     * FACEBOOK counts as valid without an installation check; GOOGLE or null yields false.
     */
    public boolean isClientShareValid(Activity activity, IPlatformFactory.Platform platform) {
        if (IPlatformFactory.Platform.FACEBOOK.equals(platform)) {
            return true;
        }
        if (IPlatformFactory.Platform.LINE.equals(platform)) {
            return Utils.isLineInstalled(activity.getApplicationContext());
        }
        if (IPlatformFactory.Platform.TALK.equals(platform)) {
            return Utils.isKakaotalkInstalled(activity.getApplicationContext());
        }
        if (IPlatformFactory.Platform.Viber.equals(platform)) {
            return Utils.isViberInstalled(activity.getApplicationContext());
        }
        if (IPlatformFactory.Platform.Whatsapp.equals(platform)) {
            return Utils.isWhatsappInstalled(activity.getApplicationContext());
        }
        return false;
    }
}
