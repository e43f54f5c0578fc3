/*
 * Builds the set of common request parameters that describe the app, device, signed-in user and
 * network. A lazily created singleton exposes getParams, which delegates to buildParams, so every
 * call returns a newly built map that reflects current values. Screen size and page-load count are
 * static fields read at build time, so a size stored with setScreenSize shows up in every later
 * map. Four extra keys are added only when the region configuration reports overseas or news mode.
 */
package com.kg.v1.params;

import android.content.Context;
import android.text.TextUtils;

import com.android.common.util.Clock;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util.SettingsPrefs;
import com.oversea.settings.LanguageManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import video.perfection.com.commonbusiness.config.RegionManager;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.system.SystemInfo;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 公共参数
 */
public class CommonParams {

    private static CommonParams instance;
    private static String screenSize = "";
    private static int pageLoadCount = 0;

    private CommonParams() {

    }

    /**
     * Creates the single instance on the first call; the second null check inside the class lock
     * stops two threads that both passed the first check from each constructing one.
     */
    public static CommonParams getInstance() {
        if (null == instance) {
            synchronized (CommonParams.class) {
                if (null == instance) {
                    instance = new CommonParams();
                }
            }

        }
        return instance;
    }

    /**
     * A new HashMap is filled on every call, so callers may change the returned map without
     * affecting later calls, and "_t" carries the clock time of this build.
     */
    private Map<String, String> buildParams() {
        Context context = AppContext.getContext();
        String key = AppContext.getPlatform();
        Map<String, String> params = new HashMap<>();
        params.put("_aKey", key);
        params.put("_udid", DeviceIds.getUdid(context));
        params.put("_androidID", DeviceIds.getAndroidId(context));
        params.put("_imei", DeviceIds.getImei(context));
        params.put("_mac", DeviceIds.getMac(context));
        params.put("_devid", DeviceIds.getDevId(context));
        params.put("_vApp", "" + DeviceIds.getVersionCode(context));
        params.put("_vName", DeviceIds.getVersionName(context));
        params.put("_pName", DeviceIds.getPackageName(context));
        params.put("_vOs", "" + DeviceIds.getOsVersion());
        params.put("_lang", DeviceIds.getLanguage(context));
        // An empty or null user id is sent as "0", while an empty token below is sent as an empty
        // string rather than omitted.
        params.put("_uId", TextUtils.isEmpty(UserManager.getInstance().getUserId()) ? "0" : UserManager.getInstance().getUserId());
        params.put("_dId", DeviceIds.getDid());
        params.put("_brand", DeviceIds.getBrand());
        params.put("_facturer", DeviceIds.getManufacturer());
        params.put("_pcId", AppContext.channel);
        params.put("_t", String.valueOf(Clock.now()));
        params.put("_nId", NetworkUtils.getNetworkId(context));
        params.put("_cpu", DeviceIds.getCpu());
        params.put("_px", screenSize);
        params.put("_rt", String.valueOf(SystemInfo.getRootState(context)));
        params.put("_token", TextUtils.isEmpty(UserManager.getInstance().getUserToken()) ? "" : UserManager.getInstance().getUserToken());
        params.put("_abId", AppPreferences.getInstance().getString("KuaiGengAbTestkey", ""));
        params.put("_pgLoad", String.valueOf(pageLoadCount));

        // The IMSI is passed through ClipboardUtils.encode before it is stored; timezone, app
        // language and region are only sent in this mode.
        if (RegionConfig.getInstance().isOverSeaOrNews()) {
            params.put("_imsi", ClipboardUtils.encode(DeviceIds.getImsi(context)));
            params.put("_timezone", DeviceIds.getTimezone());
            params.put("_appLanguage", LanguageManager.getInstance().getCurrentLanguage());
            params.put("_region", RegionManager.getRegion());
        }
        // "_uid" and "_uId" are separate keys, since HashMap keys are case-sensitive, so both
        // values are sent.
        params.put("_uid", SettingsPrefs.getInstance(AppContext.getContext()).getString("uid", ""));
        return params;
    }

    /**
     * Zero or negative dimensions are ignored and the earlier value is kept; for example, 1080 and
     * 1920 produce "1080x1920", and Locale.US keeps the digits ASCII.
     */
    public static void setScreenSize(int screenWidth, int screenHeight) {
        if ((screenWidth > 0) && (screenHeight > 0)) {
            screenSize = String.format(Locale.US, "%dx%d", screenWidth, screenHeight);
        }
    }

    public Map<String, String> getParams() {
        return buildParams();
    }

}
