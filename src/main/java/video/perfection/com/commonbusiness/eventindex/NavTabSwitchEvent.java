package video.perfection.com.commonbusiness.eventindex;

/**
 * Posted when the home channel tab changes.
 */
public class NavTabSwitchEvent {
}
