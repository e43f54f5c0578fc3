/*
 * Exposes a base activity that broadcasts its own create, start, stop and destroy callbacks to
 * registered LifecycleListener objects. Listeners are kept in one list shared by all four
 * callbacks, and each callback first runs the superclass step, then notifies listeners in
 * registration order. Listeners registered after a callback has fired do not receive that callback
 * retroactively.
 */
package video.perfection.com.minemodule.crop;

import android.os.Bundle;

import java.util.ArrayList;

import video.perfection.com.commonbusiness.base.BaseRxActivity;

/**
 * 类描述：可以获取到生命回调的Activity
 */

abstract class CropLifecycleActivity extends BaseRxActivity {

    /**
     * Holds listeners in insertion order, which is also the order in which they are notified.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    public void addListener(LifecycleListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is never notified twice for one
        // event.
        if (listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }

    public void addPresenter(LifecycleListener listener) {
        // Removes the listener, so it receives no further callbacks; removing one that was never
        // added has no effect.
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners run after super.onCreate, so the base activity is already initialised when
        // they see it.
        for (LifecycleListener listener : listeners) {
            listener.onCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (LifecycleListener listener : listeners) {
            listener.onDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        for (LifecycleListener listener : listeners) {
            listener.onStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        for (LifecycleListener listener : listeners) {
            listener.onStopped(this);
        }
    }

    public interface LifecycleListener {

        /**
         * onCreated
         *
         * @param activity activity
         */
        void onCreated(CropLifecycleActivity activity);

        /**
         * onDestroyed
         *
         * @param activity activity
         */
        void onDestroyed(CropLifecycleActivity activity);

        /**
         * onStarted
         *
         * @param activity activity
         */
        void onStarted(CropLifecycleActivity activity);

        /**
         * onStopped
         *
         * @param activity activity
         */
        void onStopped(CropLifecycleActivity activity);
    }


    /**
     * No-op implementation of all four callbacks, so a subclass can override only the ones it
     * needs.
     */
    public static class EmptyLifecycleListener implements LifecycleListener {

        @Override
        public void onCreated(CropLifecycleActivity activity) {

        }

        @Override
        public void onDestroyed(CropLifecycleActivity activity) {

        }

        @Override
        public void onStarted(CropLifecycleActivity activity) {

        }

        @Override
        public void onStopped(CropLifecycleActivity activity) {

        }
    }
}
