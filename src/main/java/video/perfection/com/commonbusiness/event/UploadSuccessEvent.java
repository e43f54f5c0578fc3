package video.perfection.com.commonbusiness.event;

/**
 * Posted when a video upload succeeded.
 */
public class UploadSuccessEvent {
}
