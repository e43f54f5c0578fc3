/*
 * Queues tips per activity and shows them one at a time on the activity's main looper, as a
 * Handler whose messages drive the flow. MSG_SHOW_TIP shows the head of the priority queue,
 * MSG_HIDE_TIP cancels a tip after its duration, and MSG_NEXT takes up the queue again.
 * Window-style tips are added to a container view and animated. Other tips are added through
 * WindowManager, or shown as a system Toast when that is not possible. Managers are kept in a
 * static weak map and released when the activity-lifecycle callback reports the activity
 * destroyed.
 */
package lab.com.commonview.tip;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.WeakHashMap;

import video.yixia.tv.lab.device.DeviceCompat;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * tip队列管理
 */
public class TipManager extends Handler implements Comparator<Tip> {

    private static final String TAG = "Tip";
    /**
     * Message codes; they only need to differ from each other and from what codes used elsewhere
     * on this handler.
     */
    private static final int MSG_NEXT = 794647;
    private static final int MSG_SHOW_TIP = -1040090403;
    private static final int MSG_HIDE_TIP = -1040089631;
    /**
     * Keyed weakly by activity, so a collected activity's entry can drop out; access goes through
     * synchronized static methods.
     */
    private static WeakHashMap<Activity, TipManager> tipManagers;
    private static ApplicationRegistrar lifecycleRegistrar;
    /**
     * pending is ordered by compare(), so the head is the tip with the largest delay; shown holds
     * infinite-duration tips after they are displayed.
     */
    private final Queue<Tip> pending;
    private final Queue<Tip> shown;

    /**
     * Built from the first fallback tip's view and duration, then reused with only the text
     * changed.
     */
    private Toast fallbackToast;

    @Override
    public int compare(Tip lhs, Tip rhs) {
        return compareTips(lhs, rhs);
    }

    private TipManager(Looper looper) {
        super(looper);
        pending = new PriorityQueue<>(1, this);
        shown = new LinkedList<>();
    }

    /**
     * The lifecycle callback is registered only when a new manager is created for an activity.
     */
    static synchronized TipManager getInstance(Activity activity) {
        if (tipManagers == null) {
            tipManagers = new WeakHashMap<>(1);
        }
        TipManager manager = tipManagers.get(activity);
        if (manager == null) {
            manager = new TipManager(activity.getMainLooper());
            registerLifecycle(activity);
            tipManagers.put(activity, manager);
        }
        return manager;
    }

    /**
     * Activity lifecycle callbacks exist only from ICE_CREAM_SANDWICH; below that, managers are
     * never released automatically.
     */
    static void registerLifecycle(Activity activity) {
        // Only >= ICE_CREAM_SANDWICH
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) return;
        if (lifecycleRegistrar == null) {
            lifecycleRegistrar = new ActivityWatcher();
        }
        lifecycleRegistrar.register(activity.getApplication());
    }

    /**
     * Used on activity destroy: drops all messages, cancels tips still showing, and empties both
     * queues.
     */
    static synchronized void release(Activity activity) {
        if (tipManagers != null) {
            TipManager manager = tipManagers.remove(activity);
            if (manager != null) {
                manager.clear();
            }
        }
    }

    /**
     * Calls stop() rather than clear(), so window-style tips are not cancelled before their
     * managers are dropped from the map.
     */
    static synchronized void releaseAll() {
        if (tipManagers != null) {
            for (Iterator<TipManager> iterator = tipManagers.values().iterator(); iterator.hasNext(); ) {
                TipManager manager = iterator.next();
                if (manager != null) {
                    manager.stop();
                }
                iterator.remove();
            }
            tipManagers.clear();
        }
    }

    interface ApplicationRegistrar {
        void register(Application application);
    }

    @TargetApi(14)
    static class ActivityWatcher implements Application.ActivityLifecycleCallbacks, ApplicationRegistrar {

        // 指向Application
        private WeakReference<Application> application;

        @Override
        public void register(Application application) {
            // Registers again only for a different or collected Application, so the same callbacks
            // are not added twice.
            if (this.application == null || this.application.get() != application) {
                this.application = new WeakReference<>(application);
                application.registerActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Called on the main thread; release takes the class lock.
            TipManager.release(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle b) {
        }
    }

    void enqueue(Tip tip) {
        pending.add(tip);
        scheduleNext();
    }

    /**
     * Messages are removed by matching both what and the tip object. The tip leaves both queues
     * before hideTip runs, so the cancelTip call inside hideTip finds it in neither queue and
     * stops there.
     */
    void cancelTip(Tip tip) {
        if (pending.contains(tip) || shown.contains(tip)) {
            removeMessages(MSG_NEXT, tip);
            removeMessages(MSG_SHOW_TIP, tip);
            removeMessages(MSG_HIDE_TIP, tip);
            pending.remove(tip);
            shown.remove(tip);
            hideTip(tip);
        }
    }

    /**
     * Unlike stop(), it also cancels window-style tips and empties the queues.
     */
    void clear() {
        removeMessages(MSG_NEXT);
        removeMessages(MSG_SHOW_TIP);
        removeMessages(MSG_HIDE_TIP);
        dismissAll();
        pending.clear();
        shown.clear();
    }

    void stop() {
        removeMessages(MSG_NEXT);
        removeMessages(MSG_SHOW_TIP);
        removeMessages(MSG_HIDE_TIP);
        stopTransient();
    }

    /**
     * Dismiss all views that are being displayed
     */
    void dismissAll() {
        // A HashSet keeps a tip found in both queues from being cancelled twice.
        Collection<Tip> tips = new HashSet<>();
        collectShowing(pending, tips);
        collectShowing(shown, tips);
        for (Tip tip : tips) {
            cancelTip(tip);
        }
    }

    /**
     * Stop transient views (all shown views except the window style)
     */
    void stopTransient() {
        Collection<Tip> tips = new HashSet<>();
        collectShowing(pending, tips);
        collectShowing(shown, tips);
        for (Tip tip : tips) {
            // Compares by reference, so only the constant itself is exempt.
            if (tip.style != Tip.STYLE_WINDOW)
                cancelTip(tip);
        }
    }

    static void collectShowing(Collection<Tip> tips, Collection<Tip> collector) {
        for (Tip tip : tips) {
            if (tip != null && tip.isShowing()) collector.add(tip);
        }
    }

    /**
     * If the head tip is not showing, it is shown now. If it is showing with a finite duration,
     * the queue is checked again after duration plus both animation lengths, for example 2500 +
     * 300 + 300 = 3100 ms.
     */
    private void scheduleNext() {
        // Guard clause
        if (pending.isEmpty()) return;

        Tip next = pending.peek();
        if (!next.isShowing()) {
            Message msg = this.obtainMessage(MSG_SHOW_TIP);
            msg.obj = next;
            this.sendMessage(msg);
        } else if (next.getDuration() != Tip.DURATION_INFINITE) {
            this.sendMessageDelayed(obtainMessage(MSG_NEXT),
                    next.getDuration() + next.inAnimation.getDuration() + next.outAnimation.getDuration());
        }
    }

    /**
     * Window-style views play the out animation, and DismissListener finishes the dismissal; other
     * views are removed from WindowManager only when they have a window token.
     */
    private void hideTip(Tip tip) {
        cancelTip(tip);
        if (tip.style.equals(Tip.STYLE_WINDOW)) {
            View view = tip.getView();
            // window's tip dismiss animation
            tip.outAnimation.setAnimationListener(new DismissListener(tip));
            view.clearAnimation();
            view.startAnimation(tip.outAnimation);
        } else {

            final WindowManager mWM = (WindowManager) tip.getContext().getSystemService(Context.WINDOW_SERVICE);
            if ((null != mWM) && (null != tip.getView().getWindowToken())) {
                try {
                    mWM.removeView(tip.getView());
                } catch (IllegalArgumentException  e) {
                    Logger.e(this.getClass().getName(), e.toString());
                }
            }
        }
        // The next tip is scheduled once the out animation has had time to finish.
        sendMessageDelayed(obtainMessage(MSG_NEXT), tip.outAnimation.getDuration());
    }

    /**
     * Adds and shows the view, then arranges the hide: a finite duration sends MSG_HIDE_TIP, and
     * an infinite one moves the tip to shown.
     */
    private void showTip(Tip tip) {
        if (tip.isShowing()) return;

        View view = tip.getView();

        if (tip.style.equals(Tip.STYLE_WINDOW)) {
            // window's tip added inside container
            if (view.getParent() == null) {
                ViewGroup parent = tip.getContainer();

                ViewGroup.LayoutParams lp = tip.getLayoutParams();
                if (parent != null) {
                    parent.addView(view, lp);
                } else {
                    // 根布局添加
                    if (tip.getActivity() != null && !tip.getActivity().isFinishing()) {
                        FrameLayout frameLayout = (FrameLayout) tip.getActivity().findViewById(android.R.id.content);
                        frameLayout.addView(view, lp);
                    }
                }
            }
            view.clearAnimation();
            view.startAnimation(tip.inAnimation);
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }

        } else {
            final View v = tip.getView();
            boolean showFallback = false;
            // Below LOLLIPOP or on restricted ROMs or devices, the system Toast is used without
            // trying WindowManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                showFallback = true;
            } else if (DeviceCompat.isRestrictedRom()) {
                showFallback = true;
            } else if (DeviceCompat.isRestrictedDevice()) {
                showFallback = true;
            }
            if (showFallback) {
                showSystemToast(tip);
            } else {
                WindowManager mWM = (WindowManager) tip.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (null != mWM) {
                    try {
                        mWM.addView(v, tip.createWindowParams());
                    } catch (Exception e) {
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "windowmanager add view error " + e.getMessage());
                        }
                        // After a failed add, a removal is tried, and the finally block shows the
                        // Toast whether or not the removal succeeds.
                        try {
                            if (null != mWM) {
                                mWM.removeView(v);
                            }
                        } catch (Exception e2) {
                            if (Logger.isDebug()) {
                                Logger.e(TAG, "windowmanager remove view error " + e2.getMessage());
                            }
                        } finally {
                            showSystemToast(tip);
                        }
                    }
                }
            }
        }

        int duration = tip.getDuration();
        if (duration != Tip.DURATION_INFINITE) {
            Message msg = obtainMessage(MSG_HIDE_TIP);
            msg.obj = tip;
            sendMessageDelayed(msg, duration);
        } else {
            // poll() removes the pending head, which is this tip when it arrived through
            // scheduleNext.
            shown.add(pending.poll());
        }
    }

    /**
     * Any Toast error is caught and logged only in debug builds. A duration of exactly 2500 maps
     * to LENGTH_SHORT and every other value to LENGTH_LONG.
     */
    private void showSystemToast(Tip tip) {
        try {
            if (null == fallbackToast) {
                fallbackToast = new Toast(tip.getContext());
                fallbackToast.setView(tip.getView());
                fallbackToast.setDuration(tip.getDuration() == 2500 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            }
            fallbackToast.setText(tip.getText());
            fallbackToast.show();
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.e(TAG, "system toast error " + e.getMessage());
            }
        }
    }

    /**
     * Messages are processed in order on the looper passed at construction, which is the
     * activity's main looper.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_TIP:
                showTip((Tip) msg.obj);
                break;
            case MSG_HIDE_TIP:
                cancelTip((Tip) msg.obj);
                break;
            case MSG_NEXT:
                scheduleNext();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    // ----------------------------------------------------------------------
    // Utility methods
    // ----------------------------------------------------------------------

    /**
     * @see Comparator#compare(Object, Object)
     */
    public int compareTips(Tip lhs, Tip rhs) {
        // Reversed order: for delays 500 and 0, compareInts returns -1, so the 500 tip is the
        // queue head.
        return compareInts(lhs.delay, rhs.delay);
    }

    static int compareInts(int lhs, int rhs) {
        return lhs < rhs ? 1 : (lhs == rhs ? 0 : -1);
    }

    /**
     * Finishes dismissing a window-style tip when its out animation ends.
     */
    private static class DismissListener implements Animation.AnimationListener {

        private final Tip tip;

        private DismissListener(Tip tip) {
            this.tip = tip;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            final View view = tip.getView();
            // dismiss of Window style only has animation
            if (tip.style.equals(Tip.STYLE_WINDOW)) {
                // An attached view is removed through a post, after the animation callback
                // returns; a detached one is only set GONE.
                if (tip.isAttachedToParent()) {
                    final ViewGroup parent = (ViewGroup) view.getParent();
                    if (parent != null) {
                        parent.post(new Runnable() {
                            @Override
                            public void run() {
                                parent.removeView(view);
                            }
                        });
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
