/*
 * Carries no data; receivers can tell it apart only by its type.
 */
package video.perfection.com.commonbusiness.eventindex;

public class NoticeEvent {
}
