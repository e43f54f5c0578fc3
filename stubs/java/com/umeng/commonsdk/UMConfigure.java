package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for Umeng's UMConfigure: the test device info Umeng's console asks for, as
 * {deviceId, mac}. The device id is the Android id; the MAC address cannot be read by apps.
 */
public class UMConfigure {

    public static String[] getTestDeviceInfo(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new String[]{deviceId == null ? "" : deviceId, ""};
    }
}
