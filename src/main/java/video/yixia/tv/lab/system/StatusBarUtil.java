/*
 * Styles the status bar by setting its background colour, whether content is laid out beneath it,
 * and whether its icons are drawn dark or light. The singleton's instance methods act only on API
 * 23 and later. They set system UI flags and a bar colour on the window, then try a chain of
 * reflective vendor tweaks for icon colour, each failure falling through to the next and the last
 * one running delayed on the handler. The static methods at the end set the same flags and colours
 * directly behind plain version checks, without reflection.
 */
package video.yixia.tv.lab.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏设置的工具类
 * <p>
 * <p>
 * demo :
 * <p>
 * StatusBarUtil.getInstance().setDarkMode(activity, true);
 * <p>
 * StatusBarUtil.getInstance().setStatusBarColor(activity, true, Color.RED);
 */
public class StatusBarUtil {
    private static StatusBarUtil instance;

    /**
     * A value of -1 means not looked up yet; the first lookup is stored even when it is 0, and
     * later calls return it whatever Context they pass.
     */
    private int statusBarHeight = -1;

    private StatusBarUtil() {

    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public synchronized static StatusBarUtil getInstance() {
        if (null == instance) {
            instance = new StatusBarUtil();
        }
        return instance;
    }

    /**
     * Activit 状态栏 透明  KitKat return
     */
    public void setDarkMode(Activity activity, boolean darkMode) {
        if (!isSupported()) {
            return;
        }
        setDarkMode(activity.getWindow(), darkMode);
    }

    /**
     * Activit 状态栏 设置颜色
     */
    public void setStatusBarColor(Activity activity, boolean light, int color) {
        if (!isSupported()) {
            return;
        }
        // The light argument becomes darkMode, so true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and
        // gives dark icons on the given colour.
        applyColorAndDarkMode(activity.getWindow(), color, light);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void applyColorAndDarkMode(final Window window, int color, boolean darkMode) {
        int flags;
        if (darkMode) {
            // LIGHT_STATUS_BAR asks for dark icons over a light bar, and LAYOUT_FULLSCREEN lets
            // content extend beneath the bar in both cases.
            flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        setMiuiDarkMode(darkMode, window);
        applyColor(window, color, flags);
    }

    /**
     * Dialog 状态栏 透明  KitKat return
     */
    public void setDarkMode(Dialog dialog, boolean darkMode) {
        if (!isSupported()) {
            return;
        }
        setDarkMode(dialog.getWindow(), darkMode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void setDarkMode(final Window window, boolean dark) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (dark) {
            flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        setMiuiDarkMode(dark, window);
        // The two-argument applyColor paints the fixed default colour, so this path never takes a
        // caller colour.
        applyColor(window, flags);
    }

    /**
     * 状态栏高度
     */
    public int getStatusBarHeight(Context context) {
        if (statusBarHeight == -1) {
            // Reads the platform status_bar_height dimen; below API 23 the cached height is 0.
            statusBarHeight =
                    !isSupported() ? 0 : getDimenByName(context.getResources(), "status_bar_height");
        }

        return statusBarHeight;
    }

    private int getDimenByName(Resources r, String name) {
        int result = 0;
        // getIdentifier returns 0 for an unknown resource, which leaves the result at 0.
        int resourceId = r.getIdentifier(name, "dimen", "android");
        // 根据资源ID获取响应的尺寸值
        if (resourceId > 0) {
            result = r.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 是否允许
     */
    public boolean isSupported() {
        return isMarshmallowOrLater() ? true : false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyColor(final Window window, final int systemUiFlags) {
        /** un support, KitKat take effect **/
        if (isKitKat()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        /** lump(上移) under the status bar **/
        window.getDecorView().setSystemUiVisibility(
                systemUiFlags);
        /** send events to draw status bar **/
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        /** replace color **/
        try {
            if (isLollipop()) {
                // Both branches set the same colour; the NoSuchMethodError catch covers runtimes
                // without setStatusBarColor.
                window.setStatusBarColor(getDefaultColor());
            } else if (isMarshmallowOrLater()) {
                window.setStatusBarColor(getDefaultColor());
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    private int getDefaultColor() {
        // This near-white colour is also the icon colour the last fallback uses when dark icons
        // are not requested.
        return Color.parseColor("#fAfAfA");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyColor(final Window window, final int color, final int systemUiFlags) {
        if (isKitKat()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            return;
        }

        // Replaces all existing system UI flags with the given ones rather than adding to them.
        window.getDecorView().setSystemUiVisibility(
                systemUiFlags);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        try {
            if (isLollipop()) {
                window.setStatusBarColor(color);
            } else if (isMarshmallowOrLater()) {
                window.setStatusBarColor(color);
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    private void setMiuiDarkMode(final boolean light, final Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            // Looks up a vendor class and its flag constant by name; where they don't exist,
            // reflection throws and control passes to the next fallback.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; passing the flag as the mask with either the
            // flag or 0 as the value sets or clears just that bit.
            extraFlagField.invoke(window, light ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            setMeizuDarkMode(light, window);
        }
    }

    private void setMeizuDarkMode(final boolean light, final Window window) {
        try {
            WindowManager.LayoutParams mLayoutParams = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, hence getInt(null); its bit is then set or cleared in
            // the per-window flags field, and the changed attributes are written back to the
            // window.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(mLayoutParams);
            if (light) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(mLayoutParams, value);
            window.setAttributes(mLayoutParams);
        } catch (Exception e) {
            // Last fallback: a reflective icon-colour call 5 ms later on the handler's thread,
            // whose errors are ignored.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setIconColor(light, window);
                }
            }, 5);
        }
    }

    private void setIconColor(final boolean light, final Window window) {
        int color = getDefaultColor();
        if (light) {
            color = Color.BLACK;
        }
        Class<? extends Window> clazz = window.getClass();
        try {
            Method method = clazz.getMethod("setStatusBarIconColor", int.class);
            method.invoke(window, color);
        } catch (Exception ignore) {
        }
    }

    @TargetApi(4)
    private boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(4)
    private boolean isLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @TargetApi(4)
    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * new Handler() binds to the Looper of the thread that creates the singleton, so getInstance
     * must first run on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    // Static forms used by the list pages.

    /** colours the status bar; alpha 0..255 darkens the colour toward black (0 = the colour as given) */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. For colour 0xFF8040 with alpha 51,
        // a = 0.8, so red becomes 204, green 102 and blue 51. Color.rgb makes the result fully
        // opaque.
        float a = 1 - alpha / 255f;
        int shaded = Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5));
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(shaded);
    }

    /** lays the content out under a transparent status bar */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // ORs into the current visibility, so the light-status-bar bit and other flags survive.
        // LAYOUT_STABLE keeps the layout insets steady when system bars show or hide.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** dark status-bar icons, for a light bar */
    public static void setLightMode(Activity activity) {
        setIconFlag(activity, true);
    }

    /** light status-bar icons, for a dark bar */
    public static void setDarkMode(Activity activity) {
        setIconFlag(activity, false);
    }

    /** light icons on the coloured bar set by setColor */
    public static void setStatusBarStyle(Activity activity) {
        // Same effect as setDarkMode: it clears the light-status-bar flag.
        setIconFlag(activity, false);
    }

    private static void setIconFlag(Activity activity, boolean darkIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Toggles only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and keeps the other decor flags; below API
        // 23 nothing changes.
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
