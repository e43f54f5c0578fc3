package video.perfection.com.minemodule.event;

/**
 * The receiving address was changed.
 */
public class AddressChangedEvent {
}
