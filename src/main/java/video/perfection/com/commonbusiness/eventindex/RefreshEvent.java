package video.perfection.com.commonbusiness.eventindex;

/**
 * Asks the user's video list to reload.
 */
public class RefreshEvent {
}
