/*
 * Mutable enabled flag, false after the no-argument constructor, exposed both as a public field
 * and through accessors.
 */
package video.perfection.com.commonbusiness.eventindex;

public class ToggleState {
    public boolean enabled = false;

    public ToggleState() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
