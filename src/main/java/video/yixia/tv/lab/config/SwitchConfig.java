package video.yixia.tv.lab.config;

import android.content.Context;

import com.kg.v1.util.ProcessUtils;

/**
 * Whether the optional push plugin runs: only in the app's main process.
 */
public class SwitchConfig {

    public static boolean isEnabled(Context context) {
        return context != null && ProcessUtils.isMainProcess(context);
    }
}
