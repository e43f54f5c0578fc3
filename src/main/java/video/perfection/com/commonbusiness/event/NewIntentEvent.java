package video.perfection.com.commonbusiness.event;

/**
 * Posted when the main screen receives a new intent.
 */
public class NewIntentEvent {
}
