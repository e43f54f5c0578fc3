/*
 * Holds shared constants and helpers for screen-based sizes. The short and long screen sides are
 * measured together on the first call to either getter and cached in static fields. Taking min and
 * max of width and height makes the cache independent of orientation. Video heights are derived
 * from the short side at 16:9. A stored alpha level maps to a few opacity factors, and tab heights
 * come from dimension resources.
 */
package com.kg.v1.util2;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import com.kg.v1.util.AppContext;
import video.perfection.com.commonbusiness.R;
import video.yixia.tv.lab.util.DensityUtils;

/**
 * 一些跟屏幕相关的常量值
 */
public final class ScreenUtils {

    public static final long SHORT_DELAY_MS = 500L;

    public static final long NANOS_PER_SECOND = 1000000000L;

    public static final int SCROLL_THRESHOLD = 300;

    public static final long CACHE_EXPIRE_MS = TimeUnit.MINUTES.toMillis(10);

    public static final int MAX_RETRY_COUNT = 3;
    public static final int TAB_COUNT = 12;

    public static final int SECONDS_PER_MINUTE = 60;

    public static final String HOT_WORD_KEY = "hot_word";
    public static final String STATIC_KEY = "static_key";

    public static final String DATA_DIRTY_KEY = "isDataDirty";

    public static final String JUMP_TO_HOME_KEY = "jump2Home";

    /**
     * Zero means not yet measured; while the app context is null no measurement is taken and both
     * getters return 0.
     */
    private static int shortSide = 0;
    private static int longSide = 0;

    /**
     * 拿到屏幕的短边尺寸（像素）
     */
    public static int getShortSide() {
        if (shortSide == 0 && AppContext.getContext() != null) {
            int width = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
            int height = AppContext.getContext().getResources().getDisplayMetrics().heightPixels;

            shortSide = Math.min(width, height);
            longSide = Math.max(width, height);
        }

        return shortSide;
    }

    /**
     * 16:9 视频 高度
     */
    public static int getVideoHeight() {
        // Example: a short side of 1080 gives 1080/16*9 = 607.5, plus 0.5 is 608.0, and ceil keeps
        // 608; 720 gives 405 + 0.5 = 405.5, so ceil gives 406.
        return (int) (Math.ceil(getShortSide() * 1.0f / 16 * 9 + 0.5f));
    }

    public static int getVideoHeightExcludingBar() {
        // A 30dp margin is subtracted before the 16:9 ratio; if 30dp is 90px, 1080 becomes 990,
        // 990/16*9 = 556.875, plus 0.5 is 557.375, and ceil gives 558.
        return (int) (Math.ceil((getShortSide() - DensityUtils.dip2px(AppContext.getContext(), 30)) * 1.0f / 16 * 9 + 0.5f));
    }

    public static int getContentWidth() {
        return getShortSide() - DensityUtils.dip2px(AppContext.getContext(), 30);
    }

    /**
     * 拿到屏幕的长边尺寸（像素）
     */
    public static int getLongSide() {
        if (longSide == 0 && AppContext.getContext() != null) {
            int width = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
            int height = AppContext.getContext().getResources().getDisplayMetrics().heightPixels;

            shortSide = Math.min(width, height);
            longSide = Math.max(width, height);
        }

        return longSide;
    }

    /**
     * Reads the status bar dimension id from the framework's internal resource class by
     * reflection; any exception is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    private static int alphaLevel;

    /**
     * Levels of 20 or more are reset to 0, which getAlphaFactor treats as full opacity.
     */
    public static void setAlphaLevel(int level) {
        if (level >= 20) {
            alphaLevel = 0;
        } else {
            alphaLevel = level;
        }
    }

    /**
     * Only levels 5, 10 and 15 dim, giving 0.8, 0.6 and 0.4; every other value, including 0,
     * returns 1.
     */
    public static float getAlphaFactor() {
        float alpha = 1f;
        switch (alphaLevel) {
            case 15:
                alpha = 0.4f;
                break;
            case 10:
                alpha = 0.6f;
                break;
            case 5:
                alpha = 0.8f;
                break;
            default:
                alpha = 1f;
                break;
        }
        return alpha;
    }

    /**
     * 获取顶部切换tab 高度
     */
    public static int getTopTabHeight(Context context) {
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        return (int) context.getResources().getDimension(R.dimen.index_top_tab_height);
    }

    public static int getBottomTabHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.index_bottom_tab_height);
    }

}
