package video.perfection.com.minemodule.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.util.SystemUitl;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import video.yixia.tv.playcorelib.util.Logger;

import java.util.Map;

public class PushUtils {

    public static void resetBind(int pushType) {
        AppPreferences.getInstance().putString("token" + pushType, "");
        AppPreferences.getInstance().putLong("l_btime", System.currentTimeMillis());
    }

    public static void saveToken(int pushType, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AppPreferences.getInstance().putString("token" + pushType, token);
        AppPreferences.getInstance().putLong("l_btime" + pushType, System.currentTimeMillis());
        Logger.e("Push", "bindSucc:" + pushType + ":" + token);
    }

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
