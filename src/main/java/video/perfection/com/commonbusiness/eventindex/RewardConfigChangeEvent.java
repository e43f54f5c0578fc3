package video.perfection.com.commonbusiness.eventindex;

/**
 * Posted when the user's reward configuration changed.
 */
public class RewardConfigChangeEvent {
}
