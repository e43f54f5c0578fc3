package video.perfection.com.commonbusiness.eventindex;

/**
 * Posted when a push or web page is about to open a video over the home feed.
 */
public class CheckPushOrH5Event {
}
