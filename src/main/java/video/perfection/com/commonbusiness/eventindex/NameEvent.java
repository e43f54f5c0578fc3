/*
 * Carries a single public, mutable name string.
 */
package video.perfection.com.commonbusiness.eventindex;

public class NameEvent {
    public String name;

    public NameEvent(String name) {
        this.name = name;
    }
}
