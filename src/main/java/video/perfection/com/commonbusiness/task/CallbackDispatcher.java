/*
 * Process-wide relay for ChangeListener: the listener last given to setListener receives each
 * notifyChanged call, and calls are dropped while none is set.
 */
package video.perfection.com.commonbusiness.task;

public class CallbackDispatcher implements ChangeListener {
    private ChangeListener listener;

    /**
     * Nested holder class, so the instance is created when getInstance first touches it.
     */
    private static class InstanceHolder {
        private static CallbackDispatcher INSTANCE = new CallbackDispatcher();
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public static CallbackDispatcher getInstance() {
        if (null == InstanceHolder.INSTANCE) {
            synchronized (CallbackDispatcher.class) {
                if (null == InstanceHolder.INSTANCE) {
                    InstanceHolder.INSTANCE = new CallbackDispatcher();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void notifyChanged() {
        if (listener != null) {
            listener.notifyChanged();
        }
    }
}
