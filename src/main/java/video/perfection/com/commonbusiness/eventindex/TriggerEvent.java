/*
 * Has no fields; only its type carries meaning to receivers.
 */
package video.perfection.com.commonbusiness.eventindex;

public class TriggerEvent {
}
