package video.perfection.com.commonbusiness.eventindex;

/**
 * A video the user does not want to see (disliked): lists remove its card.
 */
public class VideoDeleteEvent {
    private final String videoId;
    private final String contentId;
    private final int source;

    public VideoDeleteEvent(String videoId, String contentId, int source) {
        this.videoId = videoId;
        this.contentId = contentId;
        this.source = source;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getSource() {
        return source;
    }
}
