/*
 * Immutable flag for whether a connection exists; the constructor always overrides the false
 * initializer.
 */
package video.perfection.com.commonbusiness.eventindex;

public class ConnectionEvent {

    private boolean connected = false;

    public ConnectionEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

}
