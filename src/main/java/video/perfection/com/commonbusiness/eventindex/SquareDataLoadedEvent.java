package video.perfection.com.commonbusiness.eventindex;

/**
 * Posted when the home feed has loaded its data.
 */
public class SquareDataLoadedEvent {
}
