/*
 * Wraps the Umeng share SDK behind a singleton. init obtains UMShareAPI with the application, and
 * the install checks ask about WeChat and QQ. Two methods request platform user info and forward
 * the SDK's listener events to a ShareCallback or an UmengShareListener. onActivityResult passes
 * the host activity's results to the SDK, and getDeviceInfo joins the SDK's test device info with
 * commas.
 */
package video.perfection.com.minemodule;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import video.perfection.com.minemodule.share.ShareCallback;
import video.perfection.com.minemodule.share.UmengShareListener;

/**
 * The mine module's door to the Umeng share SDK: install checks, platform authorization and
 * activity results.
 */
public class UmengShareManager {

    private static final UmengShareManager INSTANCE = new UmengShareManager();

    private UmengShareManager() {
    }

    public static UmengShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * The test device info Umeng asks for, as "deviceId,mac".
     */
    public static String getDeviceInfo(Context context) {
        // A null array gives ""; otherwise the entries are joined in order, so a two-entry array
        // becomes "first,second".
        String[] info = UMConfigure.getTestDeviceInfo(context);
        return info == null ? "" : TextUtils.join(",", info);
    }

    public void init(Application application) {
        // Calls UMShareAPI.get for its effect only; the returned instance is not kept.
        UMShareAPI.get(application);
    }

    public boolean isWechatInstalled(Activity activity) {
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
    }

    public boolean isQQInstalled(Activity activity) {
        return UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ);
    }

    /**
     * Requests WeChat user info. Start and completion reach the callback, with completion passing
     * the raw data map to onShareParams. Error and cancel are dropped, so on those paths the
     * callback hears nothing after onShareStart.
     */
    public void authorizeWeixin(Activity activity, final ShareCallback callback) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                if (callback != null) {
                    callback.onShareStart();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (callback != null) {
                    callback.onShareParams(data);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * Forwards all four outcomes to the listener; on completion only the platform is passed, not
     * the data map.
     */
    public void login(Activity activity, SHARE_MEDIA platform, final UmengShareListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                if (listener != null) {
                    listener.onStart(platform);
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (listener != null) {
                    listener.onResult(platform);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (listener != null) {
                    listener.onError(platform, t);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (listener != null) {
                    listener.onCancel(platform);
                }
            }
        });
    }

    /**
     * The activity serves only to obtain the UMShareAPI instance that receives the result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
