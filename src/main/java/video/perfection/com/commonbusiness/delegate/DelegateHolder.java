/*
 * Base class keeping one Delegate for subclasses in a protected field, which stays null until
 * setDelegate runs.
 */
package video.perfection.com.commonbusiness.delegate;

public abstract class DelegateHolder<T extends Delegate> {

    protected T delegate;

    public void setDelegate(T delegate) {
        this.delegate = delegate;
    }
}
