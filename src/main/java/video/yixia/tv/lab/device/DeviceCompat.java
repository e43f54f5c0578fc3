package video.yixia.tv.lab.device;

import com.lanveto.util.SystemUitl;

/**
 * Devices where an app may not add its own window over others, so tips fall back to the system Toast.
 */
public class DeviceCompat {

    /** MIUI and Flyme, which block app overlay windows unless the user allows them */
    public static boolean isRestrictedRom() {
        return SystemUitl.isXiaoMI() || SystemUitl.isMeizuFlymeOS();
    }

    /** Huawei EMUI devices, which drop TYPE_TOAST windows */
    public static boolean isRestrictedDevice() {
        return SystemUitl.isHwPhone();
    }
}
