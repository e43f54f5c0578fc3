/*
 * Carries a fixed text with an enabled flag. The one-argument constructor leaves enabled false,
 * and setEnabled can change it later.
 */
package video.perfection.com.commonbusiness.eventindex;

public class TextToggleEvent {
    private String text;
    private boolean enabled;

    public TextToggleEvent(String text) {
        this.text = text;
    }

    public TextToggleEvent(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }
}
