/*
 * Gives subclasses a Handler on the main looper that forwards its messages to handleMessageImpl,
 * and clears that queue in onDestroy.
 */
package video.perfection.com.commonbusiness.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A fragment with a main-thread handler whose messages go to handleMessageImpl while the fragment
 * lives.
 */
public abstract class AbsHandlerRxFragment extends BaseRxFragment {

    protected final Handler mWorkerHandler = new WorkerHandler(this);

    protected void handleMessageImpl(Message msg) {
    }

    @Override
    public void onDestroy() {
        // Pending messages and callbacks are dropped before the fragment goes away, so none reach
        // it afterwards.
        mWorkerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static class WorkerHandler extends Handler {
        /**
         * The weak reference, held in a static class, keeps queued messages from holding on to the
         * fragment; once the fragment is collected, messages are dropped.
         */
        private final WeakReference<AbsHandlerRxFragment> fragmentRef;

        WorkerHandler(AbsHandlerRxFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AbsHandlerRxFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleMessageImpl(msg);
            }
        }
    }
}
