/*
 * Shared sizes and motion settings for the scrolling comments. `init` fills them once from the
 * first context it receives and ignores every later call.
 */
package video.perfection.com.playermodule.dm;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.kg.v1.util2.ScreenUtils;

import video.perfection.com.playermodule.R;

class DanMuConfig {

    static final int MIN_SPEED = 4;
    static int speed = 10;
    static final int GAP = 20;
    static int avatarSize;
    static int avatarSlotWidth;

    static int leftLimit = 100;
    static int entryThreshold = 100;
    static Interpolator interpolator = new LinearInterpolator();

    private static boolean initialized = false;

    static void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        avatarSize = (int) context.getResources().getDimension(R.dimen.margin_20);
        avatarSlotWidth = avatarSize + avatarSize;
        // Pixels moved per frame: 3 per density unit, but never below MIN_SPEED, so density 1.0
        // gives 4 and density 3.0 gives 9.
        speed = Math.max((int) (3 * context.getResources().getDisplayMetrics().density), MIN_SPEED);
        entryThreshold = ScreenUtils.getShortSide() / 4;
    }
}
