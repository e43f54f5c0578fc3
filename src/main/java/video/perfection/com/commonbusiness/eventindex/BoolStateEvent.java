/*
 * Immutable event holding one boolean state fixed at construction.
 */
package video.perfection.com.commonbusiness.eventindex;

public class BoolStateEvent {
    private boolean state;

    public BoolStateEvent(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }

}
