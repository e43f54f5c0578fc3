package video.perfection.com.commonbusiness.eventindex;

/**
 * Asks the user's video lists to reload.
 */
public class UserVideoRefreshEvent {
}
