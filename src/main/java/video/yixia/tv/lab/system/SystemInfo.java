package video.yixia.tv.lab.system;

import android.content.Context;

import java.io.File;

public class SystemInfo {

    /** 1 when an su binary is found on the device, else 0 */
    public static int getRootState(Context context) {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return 1;
            }
        }
        return 0;
    }
}
