package video.perfection.com.commonbusiness.event;

/**
 * Posted when a feed refresh has finished.
 */
public class RefreshFinishedEvent {
}
