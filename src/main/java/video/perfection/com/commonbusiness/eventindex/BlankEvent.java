/*
 * Carries no data; its type alone distinguishes it from other events.
 */
package video.perfection.com.commonbusiness.eventindex;

public class BlankEvent {
}
