/*
 * Collects device facts into a string map: build properties from android.os.Build plus CPU core
 * count, maximum CPU frequency and RAM size. The three hardware values are probed through
 * HardwareInfo and cached in AppPreferences under the private keys, so later calls read
 * preferences instead of probing again. A cached value of zero or less counts as missing and
 * triggers a new probe.
 */
package com.kg.v1.util;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.lab.system.HardwareInfo;

public class DeviceInfo {

    private static final String KEY_CPU_CORE = "device_cpu_core";
    private static final String KEY_CPU_MAX_FREQ = "device_cpu_max_freq";
    private static final String KEY_RAM = "device_ram";

    /**
     * getBuildProperties returns a new HashMap on each call, so the three hardware entries go into
     * a map owned only by this caller.
     */
    public Map<String, String> getDeviceInfo(Context context) {
        int cpuMaxFreq =  getCpuMaxFreq();
        int cpuCoreNum = getCpuCoreCount();
        long ram = getRamSize(context);

        Map<String, String> infoMap = getBuildProperties();
        infoMap.put("cpu_core", String.valueOf(cpuCoreNum));
        infoMap.put("cpu_freq", String.valueOf(cpuMaxFreq));
        infoMap.put("ram", String.valueOf(ram));

        return infoMap;
    }

    /**
     * The preference default of -1 marks an absent value. The probed result is stored even when it
     * is not positive, and in that case the next call probes again; the other two getters follow
     * the same scheme.
     */
    private int getCpuCoreCount() {
        AppPreferences sp = AppPreferences.getInstance();
        int num = sp.getInt(KEY_CPU_CORE, -1);
        if (num <= 0) {
            num = HardwareInfo.getCpuCoreCount();
            sp.putInt(KEY_CPU_CORE, num);
        }
        return num;
    }

    private int getCpuMaxFreq() {
        AppPreferences sp = AppPreferences.getInstance();
        int freq = sp.getInt(KEY_CPU_MAX_FREQ, -1);
        if (freq <= 0) {
            freq = HardwareInfo.getCpuMaxFreq();
            sp.putInt(KEY_CPU_MAX_FREQ, freq);
        }
        return freq;
    }

    private long getRamSize(Context context) {
        AppPreferences sp = AppPreferences.getInstance();
        long ramsize = sp.getLong(KEY_RAM, -1L);
        if (ramsize <= 0) {
            // The HardwareInfo total is divided by 1024 twice before caching, so 4294967296
            // becomes 4096.
            ramsize = HardwareInfo.getTotalMemory(context) / 1024L / 1024L;
            sp.putLong(KEY_RAM, ramsize);
        }
        return ramsize;
    }

    public static Map<String, String> getBuildProperties() {
        Map<String, String> systemPropertyMap = new HashMap<String, String>();
        // All puts sit in one try block, so an exception part way through returns a map holding
        // only the entries added before it.
        try {
            systemPropertyMap.put("ro_build_id", Build.ID);
            systemPropertyMap.put("ro_build_display_id", Build.DISPLAY);
            systemPropertyMap.put("ro_product_name", Build.PRODUCT);
            systemPropertyMap.put("ro_product_device", Build.DEVICE);
            systemPropertyMap.put("ro_product_board", Build.BOARD);
            systemPropertyMap.put("ro_product_manufacturer", Build.MANUFACTURER);
            systemPropertyMap.put("ro_product_brand", Build.BRAND);
            systemPropertyMap.put("ro_product_model", Build.MODEL);
            systemPropertyMap.put("ro_bootloader", Build.BOOTLOADER);
            systemPropertyMap.put("ro_hardware", Build.HARDWARE);
            systemPropertyMap.put("ro_serialno", Build.SERIAL);

            // Build.SUPPORTED_ABIS exists from API 21. The names are joined with underscores and
            // no trailing separator, so arm64-v8a and armeabi-v7a give "arm64-v8a_armeabi-v7a".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String abilist = "";

                for (int i = 0; i < Build.SUPPORTED_ABIS.length; ++i) {
                    abilist += Build.SUPPORTED_ABIS[i] + ((i == Build.SUPPORTED_ABIS.length - 1) ? "" : "_");
                }
                systemPropertyMap.put("ro_product_cpu_abilist", abilist);
            }

            systemPropertyMap.put("ro_build_type", Build.TYPE);
            systemPropertyMap.put("ro_build_tags", Build.TAGS);
            systemPropertyMap.put("fingerprint", Build.FINGERPRINT);
            systemPropertyMap.put("ro_build_date_utc", String.valueOf(Build.TIME));
            systemPropertyMap.put("ro_build_user", Build.USER);
            systemPropertyMap.put("ro_build_host", Build.HOST);

            systemPropertyMap.put("property_baseband_version", Build.getRadioVersion());

            systemPropertyMap.put("ro_build_version_incremental", Build.VERSION.INCREMENTAL);
            systemPropertyMap.put("ro_build_version_release", Build.VERSION.RELEASE);
            // BASE_OS and SECURITY_PATCH exist from API 23, so these two keys are absent from the
            // map on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                systemPropertyMap.put("ro_build_version_base_os", Build.VERSION.BASE_OS);
                systemPropertyMap.put("ro_build_version_security_patch", Build.VERSION.SECURITY_PATCH);
            }

            systemPropertyMap.put("ro_build_version_sdk", String.valueOf(Build.VERSION.SDK_INT));
            systemPropertyMap.put("ro_build_version_codename", Build.VERSION.CODENAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemPropertyMap;
    }
}
