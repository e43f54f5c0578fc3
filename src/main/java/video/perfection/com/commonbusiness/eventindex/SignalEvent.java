/*
 * Holds nothing; posting an instance is the whole message.
 */
package video.perfection.com.commonbusiness.eventindex;

public class SignalEvent {
}
