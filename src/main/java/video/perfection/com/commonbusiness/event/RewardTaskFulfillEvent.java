package video.perfection.com.commonbusiness.event;

/**
 * Posted when a reward task is fulfilled.
 */
public class RewardTaskFulfillEvent {
}
