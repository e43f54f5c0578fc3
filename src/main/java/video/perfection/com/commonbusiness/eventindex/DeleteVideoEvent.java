package video.perfection.com.commonbusiness.eventindex;

/**
 * The user asked to delete one of their videos, from the given page.
 */
public class DeleteVideoEvent {
    private final String videoId;
    private final int pageType;

    public DeleteVideoEvent(String videoId, int pageType) {
        this.videoId = videoId;
        this.pageType = pageType;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getPageType() {
        return pageType;
    }
}
