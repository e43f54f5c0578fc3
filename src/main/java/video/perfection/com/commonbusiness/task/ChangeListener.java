/*
 * One payload-free callback that reports a change.
 */
package video.perfection.com.commonbusiness.task;

public interface ChangeListener {
    public void notifyChanged();
}
