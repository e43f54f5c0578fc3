/*
 * Holds an enabled flag given at construction; it can be changed later with setEnabled.
 */
package video.perfection.com.commonbusiness.eventindex;

public class ToggleEvent {
    boolean enabled;

    public ToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
