package video.perfection.com.commonbusiness.eventindex;

/**
 * Posted when a video upload finished; the user's lists reload.
 */
public class VideoUploadEvent {
}
