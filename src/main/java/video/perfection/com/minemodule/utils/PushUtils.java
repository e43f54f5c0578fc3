/*
 * Manages push-service registration: tokens and bind details are kept in app preferences keyed by
 * push type, and bindToken reports the token to the server. bindToken first blanks the stored
 * token and caches the bind details. It then builds a request with the mapped server type and the
 * vendor fields, and saves the token only after the server confirms. toOverseaType and
 * addSysTypeParams shape that request, while resetBind, saveToken and saveBindCache only write
 * preferences.
 */
package video.perfection.com.minemodule.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.util.SystemUitl;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import video.yixia.tv.playcorelib.util.Logger;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class PushUtils {

    /**
     * Blanks the stored token for this push type, so the type reads as unbound until saveToken
     * runs again.
     */
    public static void resetBind(int pushType) {
        AppPreferences.getInstance().putString("token" + pushType, "");
        AppPreferences.getInstance().putLong("l_btime", System.currentTimeMillis());
    }

    /**
     * A null or empty token is ignored, so a blank value never replaces a stored token here.
     */
    public static void saveToken(int pushType, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AppPreferences.getInstance().putString("token" + pushType, token);
        AppPreferences.getInstance().putLong("l_btime" + pushType, System.currentTimeMillis());
        Logger.e("Push", "bindSucc:" + pushType + ":" + token);
    }

    /**
     * Maps a local push type to the code sent to the server. Some codes pass through unchanged (7
     * stays 7), some change (1 becomes 2, 12 becomes 1), and 6 and 10 both become 10. 100 yields
     * 99, and any unlisted value such as 2 yields -1.
     */
    public static int toOverseaType(int pushType) {
        Logger.debug("Push", "overseaType() called with: originalType = [" + pushType + "]");
        int type = -1;
        switch (pushType) {
            case 1:
                type = 2;
                break;
            case 3:
                type = 4;
                break;
            case 4:
                type = 6;
                break;
            case 6:
                type = 10;
                break;
            case 7:
                type = 7;
                break;
            case 8:
                type = 8;
                break;
            case 10:
                type = 10;
                break;
            case 11:
                type = 11;
                break;
            case 12:
                type = 1;
                break;
            case 100:
                type = 99;
            default:
                break;
        }
        return type;
    }

    /**
     * Binds a push token on the server (v1/message/push/bind); the token is stored once the server
     * confirms it. Used after a login and when a push SDK registers a new token.
     */
    public static void bindToken(final int pushType, final String token) {
        // The token is cleared before the request, so if the request fails the type stays unbound
        // instead of keeping an old token.
        resetBind(pushType);
        //先存一份绑定信息
        saveBindCache("pushId:" + token
                + ";pushType:" + String.valueOf(pushType)
                + ";pushSDK:1", pushType);
        //传送token
        Map<String, Object> params = new HashMap<>();
        params.put("pushId", token);
        // The server receives the mapped type, while the preference keys keep the local type.
        params.put("pushType", String.valueOf(toOverseaType(pushType)));
        params.put("pushSDK", "1");
        // A missing user token is sent as an empty string.
        params.put("_token", ClipboardUtils.nullToEmpty(AppPreferences.getInstance().
                getString("kgUserToken", null)));
        // Adds the vendor fields to the same map, so they travel with the bind request.
        addSysTypeParams(params);
        ApiServiceManager.getInstance().getApiService()
                .bindPushMessage(params)
                .compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
                .subscribe(new Consumer<BaseResponse<ResultDataWrapper>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull BaseResponse<ResultDataWrapper> res) throws Exception {
                        // The token is saved only when the server confirms with isSucc.
                        // Any other reply is just logged.
                        if (res != null && res.getData() != null && res.getData().isSucc()) {
                            saveToken(pushType, token);
                        } else {
                            Logger.error("Push", "bind token err:");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable t) throws Exception {
                        Logger.error("Push", "bind token err:" + t);
                    }
                });
    }

    /**
     * Stores the joined bind string under a key suffixed by the type. For example, token abc with
     * type 3 stores "pushId:abc;pushType:3;pushSDK:1" under bindCache3.
     */
    public static void saveBindCache(String uk, int pushType) {
        if (TextUtils.isEmpty(uk)) {
            return;
        }
        AppPreferences.getInstance().putString("bindCache" + pushType, uk);
    }

    /**
     * 添加参数标示厂商类型
     */
    public static void addSysTypeParams(@NonNull Map<String, Object> broadcastMap) {

        // The vendor checks run in this order and the first match wins. If none match, the map is
        // left unchanged, and only the second branch adds API level and version fields.
        if (SystemUitl.isXiaoMI()) {
            //厂商类型，1：huawei 2:Xiaomi 3:Meizu
            broadcastMap.put("pSysType", "2");
        } else if (SystemUitl.isHwPhone()) {
            broadcastMap.put("pSysType", "1");
            //add hw api level and version code
            broadcastMap.put("pHMSApi", String.valueOf(SystemUitl.getHWEmuiApiLevel()));
            broadcastMap.put("pHMSVcode", String.valueOf(SystemUitl.getHMSVersionCode(AppContext.getContext())));
        } else if (SystemUitl.isMeizuFlymeOS()) {
            broadcastMap.put("pSysType", "3");
        }
    }

}
