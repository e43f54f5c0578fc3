/*
 * Reads the system animator duration scale from global settings, falling back to 1 before API 17,
 * when the read throws, or when the stored value is zero or negative.
 */
package video.perfection.com.playermodule.player.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class AnimatorScaleUtil {
    public static final int SCALE_OFF = 0;
    public static final int SCALE_ON = 1;

    public static final int SCROLL_THRESHOLD = 180;
    public static final int DEFAULT_DURATION_MS = 3000;

    public static float getAnimatorDurationScale(Context context) {
        float scale = 1f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                scale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1);
            } catch (Exception e) {
                // falls back to the default scale
            }
        }
        // Zero, the system's setting for animations off, and negative values both become 1.
        return scale > 0 ? scale : 1f;
    }
}
