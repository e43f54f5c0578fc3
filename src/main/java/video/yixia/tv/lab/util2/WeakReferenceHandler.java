package video.yixia.tv.lab.util2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Static inner Handler with weak reference of the owner.
 */
public class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;

    /**
     * Defaults to the main looper.
     */
    public WeakReferenceHandler(T ownerInstance) {
        this(ownerInstance, Looper.getMainLooper());
    }

    /**
     * A null owner is rejected, so ownerRef is always set after construction.
     */
    public WeakReferenceHandler(T ownerInstance, Looper looper) {
        super(looper);
        if (ownerInstance == null) {
            throw new NullPointerException("ownerInstance is null");
        }
        this.ownerRef = new WeakReference<T>(ownerInstance);
    }
    
    /**
     * Both posted runnables and handleMessage go through dispatchMessage. Messages are dropped
     * silently once the owner is collected or is an Activity that is finishing.
     */
    @Override
    public void dispatchMessage(Message msg) {
        if (ownerRef == null) {
            return;
        }

        T owner = ownerRef.get();
        if (owner == null) {
            return;
        }

        if (owner instanceof Activity && ((Activity) owner).isFinishing()) {
            return;
        }

        super.dispatchMessage(msg);
    }

    /**
     * Get the owner object. This is a weak reference instance variable. It
     * might be <code>null</code>. If the owner was used in asynchronous
     * callback, it might have been destroyed. So it should be checked before
     * the use.
     *
     * @return The owner, or null if it has been destroyed
     */
    public T getOwner() {
        return ownerRef != null ? ownerRef.get() : null;
    }

    public T getOwnerUnchecked() {
        return ownerRef.get();
    }
}
