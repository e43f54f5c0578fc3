/*
 * Shows toasts on the main thread no matter which thread asks for them. Each public method turns
 * its text into a Message for one shared handler: the toast duration goes in what, the text in
 * obj, and arg1 set to 1 marks a styled toast. The handler callback shows nothing if notifications
 * are turned off for the app; otherwise it shows either a plain Toast or a styled one built by
 * createToast. The styled toast uses reflection on Toast's internal fields to swap in a custom
 * window animation.
 */
package com.kg.v1.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationManagerCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import video.perfection.com.commonbusiness.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.HandlerHelper;

/**
 * Implements Handler.Callback so that a single private instance can receive every queued toast
 * message.
 */
public final class ToastUtils implements Handler.Callback {

	private ToastUtils() {
	}

	private static final Handler handler;

	static {
        // Runs once, when the class is first used, so AppContext must already provide its main
        // handler at that point.
        handler = HandlerHelper.createHandlerFromLooper(AppContext.getMainHandler(), new ToastUtils());
	}

	@Override
	public boolean handleMessage(Message msg) {
        // Toasts requested while notifications are off are dropped silently, not queued for later.
        if (areNotificationsEnabled(AppContext.getContext())) {
            if (msg.arg1 == 1) {
                showAnimatedToast(AppContext.getContext(), (CharSequence) msg.obj);
            } else {
                // msg.what holds the duration constant, Toast.LENGTH_SHORT or Toast.LENGTH_LONG,
                // exactly as it was passed to sendMessage.
                Toast.makeText(AppContext.getContext(), (CharSequence) msg.obj, msg.what).show();
            }
        }
        // Returning true marks the message as handled by this callback.
        return true;
    }

    /**
     * 把要显示的文字和时长发送给handler
     *
     * @param msg
     * @param type
     */
    private static void sendMessage(CharSequence msg, int type) {
        // The duration becomes the message's what and arg1 keeps its default of 0, so the callback
        // shows a plain toast.
        Message.obtain(handler, type, msg).sendToTarget();
	}

    /**
     * show toast LENGTH_SHORT
     *
     * @param text
     */
    public static void showToast(int text) {
        // getText keeps any styling that the string resource carries.
        sendMessage(AppContext.getContext().getText(text), Toast.LENGTH_SHORT);
    }

    /**
     * show toast LENGTH_LONG
     *
     * @param text
     */
    public static void showLongToast(int text) {
        sendMessage(AppContext.getContext().getText(text), Toast.LENGTH_LONG);
    }

    /**
     * show toast LENGTH_SHORT
     *
     * @param text
     * @param params
     */
    public static void showToast(int text, Object... params) {
        // Formats the resource with params on the calling thread before the message is queued.
        sendMessage(AppContext.getContext().getString(text, params), Toast.LENGTH_SHORT);
    }

    /**
     * show toast LENGTH_LONG
     *
     * @param text
     * @param params
     */
    public static void showLongToast(int text, Object... params) {
        sendMessage(AppContext.getContext().getString(text, params), Toast.LENGTH_LONG);
    }

    /**
     * show toast LENGTH_SHORT
     *
     * @param msg
     */
    public static void showToast(CharSequence msg) {
        sendMessage(msg, Toast.LENGTH_SHORT);
    }

    /**
     * show toast LENGTH_LONG
     *
     * @param msg
     */
    public static void showLongToast(CharSequence msg) {
        sendMessage(msg, Toast.LENGTH_LONG);
    }

    /**
     * show toast LENGTH_SHORT
     *
     * @param msg
     * @param params
     */
    public static void showToast(String msg, Object... params) {
        // String.format runs on the caller's thread, so a format string that does not match its
        // arguments throws here, not on the main thread.
        sendMessage(String.format(msg, params), Toast.LENGTH_SHORT);
    }

    /**
     * show toast LENGTH_LONG
     *
     * @param msg
     * @param params
     */
    public static void showLongToast(String msg, Object... params) {
        sendMessage(String.format(msg, params), Toast.LENGTH_LONG);
    }


    @Deprecated
    public static void showStyledToast(@NonNull CharSequence msg) {
        // Styled toasts are always short, because LENGTH_SHORT is fixed as the message's what.
        Message message = Message.obtain(handler, Toast.LENGTH_SHORT, msg);
        // arg1 set to 1 is the flag that sends handleMessage to showAnimatedToast.
        message.arg1 = 1;
        message.sendToTarget();
    }

    @Deprecated
    public static void showStyledToast(@StringRes int msg) {
        showStyledToast(AppContext.getContext().getString(msg));
    }

    private static void showAnimatedToast(@NonNull Context context, @NonNull final CharSequence msg) {

        // Passes no icon and uses white text on a fixed background color.
        Toast toast = createToast(context, msg, null, Color.WHITE, Color.parseColor("#EF693E"), Toast.LENGTH_SHORT);

        // Stretches the toast across the full width and pins it to the top edge.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);

        try {
            // Reaches into Toast's private mTN object, because its window layout params are not
            // exposed through the public API.
            Field tnFiled = Toast.class.getDeclaredField("mTN");
            tnFiled.setAccessible(true);
            Object tnObject = tnFiled.get(toast);

            Field mParamsField = tnObject.getClass().getDeclaredField("mParams");
            if (mParamsField != null) {
                mParamsField.setAccessible(true);
                Object mParamsObject = mParamsField.get(tnObject);
                if (mParamsObject != null && mParamsObject instanceof WindowManager.LayoutParams) {
                    ((WindowManager.LayoutParams) mParamsObject).windowAnimations = -1;// 消除 toast默认动画
                }
            }

            // Reads the same mParams field again and sets the custom enter and exit animation
            // style, which is the value in place when show() runs.
            Object mParams = readField(tnObject, "mParams");
            if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                ((WindowManager.LayoutParams) mParams).windowAnimations = R.style.setting_tip_window_enter_exit_anim;
            }

            // show() is inside the try, so if any reflective lookup fails the toast is not shown
            // at all and the failure is only logged.
            toast.show();

        } catch (Throwable t) {
            Logger.log("Toast", "t=" + t);
        }

    }

    /**
     * Builds a toast from the pv_toast_tip_ly layout, with the given text color, background color
     * and duration.
     */
    public static Toast createToast(@NonNull Context context, @NonNull CharSequence msg, Drawable icon,
            @android.support.annotation.ColorInt int textColor,
            @android.support.annotation.ColorInt int backgroundColor, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, since the toast owns the view rather than any existing
        // layout.
        View toastView = inflater.inflate(R.layout.pv_toast_tip_ly, null);
        TextView textView = (TextView) toastView.findViewById(R.id.toast_text);
        textView.setTextColor(textColor);
        toastView.setBackgroundColor(backgroundColor);
        textView.setText(msg);

        toast.setView(toastView);
        toast.setDuration(duration);

        return toast;
    }


    private static Object readField(Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the object's own class, not its superclasses, and throws
        // NoSuchFieldException when the field is not there.
        Field mParamsField = object.getClass().getDeclaredField(fieldName);
        if (mParamsField != null) {
            mParamsField.setAccessible(true);
            return mParamsField.get(object);
        }
        return null;
    }

    /**
     * 判断通知是否开启
     *
     * @param context 上下文
     */
    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Reports whether the user allows notifications for this app; handleMessage relies on it
        // to decide whether to show anything.
        return notificationManagerCompat.areNotificationsEnabled();
    }
}
