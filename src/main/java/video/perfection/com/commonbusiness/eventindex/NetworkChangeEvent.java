/*
 * Immutable record of whether the network is connected; toString renders the flag under the key
 * isConnect.
 */
package video.perfection.com.commonbusiness.eventindex;

public class NetworkChangeEvent {

    private boolean connected;

    public NetworkChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "NetWorkChangeEvent{" +
                "isConnect=" + connected +
                '}';
    }
}
