/*
 * Detects the soft keyboard opening and closing by watching global layout passes of one content
 * view. On each pass it compares the window's visible display height with the screen height for
 * the current orientation. Registered listeners are told when the keyboard appears, with its
 * height, and when it goes away. The layout listener is attached when the first listener is added
 * and detached when the last is removed, while keyboardShowing and lastVisibleHeight carry state
 * between passes so each change is reported once.
 */
package video.yixia.tv.lab.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

import video.yixia.tv.lab.util.SystemBarUtils;
import video.yixia.tv.lab.util.UiUtils;

/**
 * The keyboard height provider, this class listens to global layout changes of the content view and compares its visible height with the screen height to detect when the keyboard is opened and closed.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Notification follows registration order; a listener added twice is called twice, and
     * removeListener drops one occurrence at a time.
     */
    private final List<KeyboardListener> listeners = new LinkedList<>();

    private boolean keyboardShowing;
    private int lastVisibleHeight;
    private boolean paddingEnabled;

    private int navBarHeight;
    /**
     * Both sides are fixed at construction, so orientation only decides which one counts as the
     * screen height: the short side in landscape, the long side in portrait.
     */
    private int screenLongSide;
    private int screenShortSide;

    private final View contentView;

    public KeyboardHeightProvider(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        navBarHeight = SystemBarUtils.getNavigationBarHeight(activity);

        screenLongSide = Math.max(screenWidth, screenHeight);
        screenShortSide = Math.min(screenWidth, screenHeight);

        // Takes the first child of the activity's content frame, so setContentView must already
        // have run; with no child, contentView is null and no layout listener is ever attached.
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
    public KeyboardHeightProvider(@NonNull Context context, View contentView) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        navBarHeight = SystemBarUtils.getNavigationBarHeight(context);

        screenLongSide = Math.max(screenWidth, screenHeight);
        screenShortSide = Math.min(screenWidth, screenHeight);

        this.contentView = contentView;
    }


    /**
     * Sets whether add the padding (with the measured height of the keyboard) to the current activity when the keyboard is opened
     */
    public void setPaddingEnabled(boolean enable) {
        this.paddingEnabled = enable;
    }

    @Override
    public void onGlobalLayout() {
        int currentVisibleHeight = getVisibleHeight();
        // Only acts when the visible height changed since the last pass; lastVisibleHeight starts
        // at 0.
        if (null != contentView && currentVisibleHeight != lastVisibleHeight) {
            boolean isLandscape = UiUtils.isLandscape(contentView.getContext());
            int screenHeight = isLandscape ? screenShortSide : screenLongSide;
            int keyboardHeight = screenHeight - currentVisibleHeight;
            // The keyboard counts as open when it covers more than a quarter of the screen height:
            // on a 1920 px portrait screen with 1000 px visible, 920 > 480 reports shown, while
            // 1800 px visible leaves 120 and counts as hidden.
            if (keyboardHeight > (screenHeight / 4)) {
                if (!keyboardShowing) {
                    notifyKeyboardShown(keyboardHeight);

                    keyboardShowing = true;
                }
            } else {
                if (keyboardShowing) {
                    notifyKeyboardHidden();

                    keyboardShowing = false;
                }
            }
            if (paddingEnabled) {
                // The padding comes from getKeyboardHeight, which adds the navigation bar height,
                // so it is larger than the height passed to onKeyboardShown.
                contentView.setPadding(0, 0, 0, getKeyboardHeight());
            }
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    public int getKeyboardHeight() {
        boolean isLandscape = UiUtils.isLandscape(contentView.getContext());
        int screenHeight = isLandscape ? screenShortSide : screenLongSide;
        // For example 1920 - 1000 + 126 = 1046 px with a 126 px navigation bar.
        return screenHeight - getVisibleHeight() + navBarHeight;
    }

    private int getVisibleHeight() {
        if (null != contentView) {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            // Height of the window area not covered by system decor such as the keyboard.
            return rect.bottom - rect.top;
        }
        return 0;
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        for (KeyboardListener listener : listeners) {
            if (null != listener) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (null != listener) {
                listener.onKeyboardHidden();
            }
        }
    }

    public void addListener(KeyboardListener listener) {
        this.listeners.add(listener);
        // Resetting the flag means the next changed layout that finds the keyboard open reports it
        // as shown again, even if it was already reported.
        this.keyboardShowing = false;
        // Registers only for the first listener, so the observer holds this provider once no
        // matter how many listeners are added.
        if (null != contentView && 1 == listeners.size()) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void removeListener(KeyboardListener listener) {
        if (!listeners.contains(listener)) return;
        listeners.remove(listener);
        if (0 == listeners.size() && null != contentView && contentView.getViewTreeObserver() != null) {
            // removeOnGlobalLayoutListener exists from API 16; older releases only have
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }


    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
