package video.yixia.tv.lab.util;

import android.content.Context;
import android.os.Build;

public class WebpSupport {

    /** WebP (lossy, lossless and with alpha) decodes on Android 4.2.1 and later */
    public static boolean isWebpSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
