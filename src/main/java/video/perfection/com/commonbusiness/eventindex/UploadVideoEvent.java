package video.perfection.com.commonbusiness.eventindex;

/**
 * Posted when the user uploaded a video; the follow feed reloads.
 */
public class UploadVideoEvent {
}
