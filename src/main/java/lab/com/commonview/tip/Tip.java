/*
 * Shows a short in-app message in one of two ways, chosen from a cached permission state. If
 * notifications are allowed and overlays can be drawn, or the state is 10, or the device is
 * restricted, it builds a custom-layout system Toast. Otherwise it adds a full-screen view to the
 * activity's window and hides that view after a delay. Static fields hold one shared Tip, the
 * Toast and its text views, and the permission state, so every call shares them. makeText builds
 * or updates the view, and show() then displays it. Per-instance settings (style, duration, delay,
 * animations, container) are read by TipManager.
 */
package lab.com.commonview.tip;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lab.com.commonview.R;

import video.yixia.tv.lab.device.DeviceCompat;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.SystemBarUtils;

/**
 * 应用内部提示(不是toast)
 * 与TipManager配合给出toast(如果有权限)
 */
public class Tip {
    /**
     * Shared Tip returned by every makeText. It is created with the first activity passed and kept
     * until clearAll(), so later calls with a different activity still get a Tip bound to the
     * first one.
     */
    private static Tip instance;

    /**
     * A tip with this duration gets no timed hide in TipManager; instead it is moved to the
     * manager's shown queue.
     */
    public static final int DURATION_INFINITE = -1;

    /**
     * Built once in showInternal and reused for later calls; toast and messageView are reset
     * together only by clearAll().
     */
    private static Toast toast;
    private static TextView messageView;

    // messageView attach到了window，做特殊处理
    private static TextView windowMessageView;

    /**
     * The application context taken from the activity in the constructor; getContext() returns it
     * for system services.
     */
    private final Context context;
    private final Activity activity;

    /**
     * Show the view or text notification for a short period of time. This time
     * could be user-definable.
     *
     * @see #setDuration
     */
    public static final int LENGTH_SHORT = 0;

    /**
     * Show the view or text notification for a long period of time. This time
     * could be user-definable.
     *
     * @see #setDuration
     */
    public static final int LENGTH_LONG = 2500;

    /**
     * Message codes handled by TipHandler.
     */
    private static final int MSG_SHOW = 1;
    private static final int MSG_HIDE = 2;

    /**
     * Style.equals compares id, duration and background, so an equal new Style matches these
     * constants in equals checks but not in == checks.
     */
    public static final Style STYLE_DEFAULT = new Style(1, LENGTH_LONG, R.drawable.common_tip_info_bg);
    public static final Style STYLE_COLORED = new Style(2, LENGTH_LONG, R.color.colorAccent);
    public static final Style STYLE_WINDOW = new Style(3, DURATION_INFINITE, R.drawable.common_tip_info_bg);
    /**
     * Member names looked up by reflection on AppOpsManager in areNotificationsEnabled.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String POST_NOTIFICATION_OP = "OP_POST_NOTIFICATION";
    /**
     * 2s 后消失
     */
    private static final int HIDE_DELAY_MS = 2000;
    /**
     * 是否有通知栏权限， 默认-1，还未检测状态
     * 1 开启
     * 0 关闭， 需要应用内window
     * 10 无法添加window， 系统弹窗和应用内弹窗效果一致
     */
    private static int notificationState = -1;

    /**
     * Read by TipManager to time the hide. The default 2500 equals LENGTH_LONG, which
     * showSystemToast maps to Toast.LENGTH_SHORT.
     */
    private int duration = LENGTH_LONG;
    /**
     * Priority key in TipManager's pending queue: a larger delay is taken out first.
     */
    int delay = 0;
    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup container;
    private int gravity;
    private int offsetY;
    /**
     * Selects how isShowing() checks a window-style tip and whether DismissListener removes its
     * view or only hides it.
     */
    private boolean attachedToParent;
    Style style = STYLE_DEFAULT;
    String text;
    private static boolean forceFallback;
    Animation inAnimation;
    Animation outAnimation;
    /**
     * Created lazily by displayTip on the main looper and reused afterwards.
     */
    private TipHandler handler;

    public Tip(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * On the toast path every makeText overload only prepares the Toast, and show() must still be
     * called. On the window path the view is added and visible at once.
     */
    public static Tip makeText(Activity activity, CharSequence text) {
        return makeText(activity, text, STYLE_DEFAULT, R.layout.common_tip_window_ly);
    }

    /**
     * The string is resolved immediately, so a missing resource throws here.
     */
    public static Tip makeText(Activity activity, @StringRes int resId) {
        return makeText(activity, activity.getString(resId), STYLE_DEFAULT, R.layout.common_tip_window_ly);
    }

    public static Tip makeText(Activity activity, final CharSequence text, final Style style, int layoutId) {
        return showInternal(activity, text, style, layoutId, 0);
    }

    /**
     * A positive textSize is applied with TextView.setTextSize(float), which uses sp units.
     */
    public static Tip makeText(Activity activity, final CharSequence text, final Style style, int layoutId, float textSize) {
        return showInternal(activity, text, style, layoutId, textSize);
    }

    public static void setForceFallback(boolean forceFallback) {
        Tip.forceFallback = forceFallback;
    }

    /**
     * Fills in the shared state and picks the display path. The Toast is built only when both
     * toast and messageView are null; otherwise only the text changes. The window path inflates a
     * new view on each call.
     */
    private static Tip showInternal(Activity activity, CharSequence text, Style style, int layoutId, float textSize) {
        if (instance == null) {
            instance = new Tip(activity);
        }

        // The permission state is computed once and cached in the static field; after that, only a
        // failed window add in showWindow changes it, setting it to 10.
        if (-1 == notificationState) {
            boolean isNotificationEnabled = areNotificationsEnabled(activity);
            // 初始化的时候调用一次
            notificationState = isNotificationEnabled ? 1 : 0;
            Log.i("prompt", "isNotificationEnabled = " + isNotificationEnabled);
        }

        /**
         * 有通知栏权限而且有浮窗权限，那么直接走系统toast
         * 或者无所谓
         */
        if ((1 == notificationState
                && canDrawOverlays(activity))
                || 10 == notificationState
                || DeviceCompat.isRestrictedRom()
                || DeviceCompat.isRestrictedDevice()
                ) {
            // After the first call only the text is updated. layoutId, textSize and style from later
            // calls are ignored.
            if (toast == null || messageView == null) {
                // The Toast is created with LENGTH_SHORT and then given the inflated custom view.
                toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
                LayoutInflater inflate = (LayoutInflater)
                        activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout's root layout params are not applied from
                // a container.
                View v = inflate.inflate(layoutId, null);
                toast.setView(v);
                // The layout must contain a TextView with the id android.R.id.message; otherwise
                // the setText below fails on null.
                messageView = (TextView) v.findViewById(android.R.id.message);
                // A non-positive textSize keeps the text size from the layout.
                if (textSize > 0) {
                    messageView.setTextSize(textSize);
                }
                messageView.setText(text);
                // Only a Style equal to STYLE_WINDOW replaces the layout's own background.
                if (style.equals(STYLE_WINDOW)) {
                    v.setBackgroundResource(style.background);
                }
                ToastHelper.attach(toast, activity);
            } else {
                // Toast already built: only the text is swapped.
                messageView.setText(text);
            }
        } else {
            // 只用window
            showWindow(activity, text);
        }
        // Returns the shared instance on both paths.
        return instance;
    }

    /**
     * Hides the window-path view, then removes this Tip from its activity's TipManager queues.
     */
    public void cancel() {
        hideWindow();
        TipManager.getInstance(activity).cancelTip(this);
    }

    /**
     * notificationState and windowMessageView are not reset, so the cached permission decision
     * survives this call.
     */
    public static void clearAll() {
        toast = null;
        messageView = null;
        instance = null;
        TipManager.releaseAll();
    }

    /**
     * 统一走window
     */
    private static void showWindow(Context context, CharSequence text) {
        // A null context quietly skips showing.
        if (context == null) {
            return;
        }
        final WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Full-screen, non-focusable application window. format is assigned twice, and the later
        // RGBA_8888 value is the one used.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        // context here is the activity passed to showInternal, so this window manager belongs to
        // that activity.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.setTitle("Toast");
        LayoutInflater inflate = LayoutInflater.from(context.getApplicationContext());
        // Always uses the default tip layout, whatever layoutId was passed to makeText.
        View v = inflate.inflate(R.layout.common_tip_window_ly, null);
        // Each call replaces windowMessageView, so hideWindow and updateWindow act only on the
        // latest view.
        windowMessageView = (TextView) v.findViewById(android.R.id.message);
        windowMessageView.setText(text);

        try {
            if (v.getWindowToken() == null) {
                windowManager.addView(v, params);
            }
        } catch (Exception e) {
            // Once the window cannot be added, the state switches to 10, so every later call takes
            // the toast path.
            notificationState = 10;
            try {
                if (windowManager != null) {
                    // Removal is tried in case the view was partly registered before the failure;
                    // errors here are only logged in debug builds.
                    windowManager.removeView(v);
                }
            } catch (Exception e2) {
                if (Logger.isDebug()) {
                    Logger.e("prompt", "windowmanager remove view error " + e2.getMessage());
                }
            }
        }
    }

    /**
     * Holds the Tip weakly, so messages still queued on the main looper do not keep it alive.
     */
    private static class TipHandler extends Handler {

        WeakReference<Tip> tipRef;

        public TipHandler(Tip tip, Looper looper) {
            super(looper);
            tipRef = new WeakReference<>(tip);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Tip tip = tipRef.get();
            // Messages arriving after the Tip has been collected are dropped.
            if (tip == null || tip.getContext() == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case MSG_SHOW:
                    // updateWindow() only makes the window view visible (showWindow() set its text);
                    // the text and arg1 are not used.
                    tip.updateWindow(tip.getContext(), String.valueOf(msg.obj), msg.arg1);
                    break;
                case MSG_HIDE:
                    tip.hideWindow();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uses the tip layout, like the other overloads; a resId that names no string throws
     * Resources.NotFoundException, as declared.
     */
    public static Tip makeText(Activity activity, int resId, Style style) throws Resources.NotFoundException {
        // Same flow as the other overloads, with the text read from resources and the style passed
        // through.
        return showInternal(activity, activity.getResources().getText(resId), style, R.layout.common_tip_window_ly, 0);
    }

    /**
     * Repeats the permission check from showInternal, so show() works even if the state was never
     * computed.
     */
    public void show() {
        if (-1 == notificationState) {
            boolean isNotificationEnabled = areNotificationsEnabled(getContext());
            // 初始化的时候调用一次
            notificationState = isNotificationEnabled ? 1 : 0;
            Log.i("prompt", "isNotificationEnabled = " + isNotificationEnabled);
        }

        /**
         * 有通知栏权限而且有浮窗权限，那么直接走系统toast
         * 或者无所谓
         */
        if ((1 == notificationState
                && canDrawOverlays(getContext()))
                || 10 == notificationState
                || DeviceCompat.isRestrictedRom()
                || DeviceCompat.isRestrictedDevice()
                ) {
            // Shows the Toast built by showInternal; if makeText was never called, toast is null
            // and nothing appears.
            showToast(getContext());
        } else {
            // 只用window
            displayTip(getContext());
        }
    }

    /**
     * Schedules visibility on the main looper. It shows the window view now and hides it
     * HIDE_DELAY_MS later.
     */
    private void displayTip(Context context) {
        if (handler == null) {
            if (Looper.getMainLooper() == null) {
                return;
            }
            handler = new TipHandler(this, Looper.getMainLooper());
        }
        if (handler == null) {
            return;
        }
        // Clearing the pending hide restarts the timer on each call. For example, show() at 0 ms
        // and again at 1500 ms hides the view at 3500 ms, not 2000 ms.
        handler.removeMessages(MSG_HIDE);
        if (notificationState == 10) {
            showToast(context);
        } else {
            // Sent without delay; handleMessage then calls updateWindow to set the view visible.
            Message msg = handler.obtainMessage(MSG_SHOW);
            msg.sendToTarget();
        }
        // Hides the view 2000 ms from now.
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY_MS);
        if (null != windowMessageView) {
            windowMessageView.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(Context context) {
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Below Android M the overlay permission is treated as granted.
     */
    private static boolean canDrawOverlays(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    /**
     * For window style, an attached tip counts as shown while its view has a parent, and a
     * detached one while its view is VISIBLE. For other styles it uses isShown(), which also needs
     * every ancestor visible and attached.
     */
    public boolean isShowing() {
        if (style.equals(STYLE_WINDOW)) {
            if (attachedToParent) {
                return messageView != null && messageView.getParent() != null;
            } else {
                return messageView.getVisibility() == View.VISIBLE;
            }
        } else {
            return messageView != null && messageView.isShown();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the shared static Toast view, not windowMessageView.
     */
    public View getView() {
        return messageView;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setText(int resId) {
        setText(activity.getText(resId));
    }

    /**
     * Fails until a makeText call has built the Toast's message view.
     */
    public void setText(CharSequence s) {
        if (messageView == null) {
            throw new RuntimeException("This Tip was not created with Tip.makeText()");
        }
        messageView.setText(s);
    }

    public String getText() {
        return text;
    }

    /**
     * Built once with gravity TOP when none is set. For STYLE_WINDOW, found by reference, the
     * height is reset to the status bar height on every call, even for params given through
     * setLayoutParams.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        if (null == layoutParams)
            layoutParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            getGravity() != Gravity.NO_GRAVITY ? getGravity() : Gravity.TOP);
        if (style == STYLE_WINDOW) {
            layoutParams.height = SystemBarUtils.getStatusBarHeight(getContext());
        }
        return layoutParams;
    }

    /**
     * Wrap-content, non-touchable, non-focusable overlay params, placed by gravity and offsetY
     * with x fixed at 0. The window type is TYPE_PHONE below KITKAT or above N, and TYPE_TOAST
     * between them.
     */
    protected WindowManager.LayoutParams createWindowParams() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        int flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags = flags;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.tip_animation;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        params.gravity = gravity;
        params.x = 0;
        params.y = offsetY;
        return params;
    }

    public Tip setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    /**
     * @param gravity (TOP,BOTTOM, CENTER_HORIZONTAL ecetora)
     */
    public Tip setLayoutGravity(int gravity) {
        // Replaces any earlier layout params. It does not change the gravity field, which
        // createWindowParams uses.
        this.layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        return this;
    }

    public boolean isAttachedToParent() {
        return attachedToParent;
    }

    public void setAttachedToParent(boolean attachedToParent) {
        this.attachedToParent = attachedToParent;
    }

    /**
     * Resource animations are loaded with the activity context.
     */
    public Tip setAnimations(int in, int out) {
        return setAnimations(AnimationUtils.loadAnimation(activity, in),
                AnimationUtils.loadAnimation(activity, out));
    }

    public Tip setAnimations(Animation in, Animation out) {
        this.inAnimation = in;
        this.outAnimation = out;
        return this;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * The view found by id must be a ViewGroup, or the cast throws.
     */
    public void setContainerById(int id) {
        ViewGroup container = (ViewGroup) activity.findViewById(id);
        setContainer(container);
    }

    /**
     * Value type; a Tip's display path and TipManager's handling are chosen by comparing it with
     * the constants.
     */
    public static class Style {
        private final int id;
        private final int duration;
        private final int background;

        public Style(int id, int duration,
                     int background) {
            super();
            this.id = id;
            this.duration = duration;
            this.background = background;
        }

        public int getId() {
            return id;
        }

        public int getDuration() {
            return duration;
        }

        public int getBackground() {
            return background;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Style)) {
                return false;
            }
            Style s = (Style) o;
            return s.duration == this.duration
                    && s.id == this.id
                    && s.background == this.background;
        }
    }


    /**
     * The view is only set GONE and stays attached to the window manager.
     */
    private void hideWindow() {
        if (null != windowMessageView) {
            windowMessageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only restores visibility; the text was already set in showWindow.
     */
    private void updateWindow(Context context, String text, int duration) {
        if (null != windowMessageView) {
            windowMessageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the app-op for posting notifications by reflection and reports true only when it is
     * MODE_ALLOWED. Below KITKAT, or when any reflective step throws, it returns true.
     */
    private static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();

        int uid = appInfo.uid;

        Class appOpsClass = null;

        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(POST_NOTIFICATION_OP);

            // OP_POST_NOTIFICATION is a static field, so the argument passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)
                    == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
