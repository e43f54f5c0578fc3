package video.perfection.com.commonbusiness.eventindex;

/**
 * A page's data load: the page id, what happened and how many loads the page has made.
 */
public class LoadDataEvent {
    private final int page;
    private final int action;
    private final int loadCount;

    public LoadDataEvent(int page, int action, int loadCount) {
        this.page = page;
        this.action = action;
        this.loadCount = loadCount;
    }

    public int getPage() {
        return page;
    }

    public int getAction() {
        return action;
    }

    public int getLoadCount() {
        return loadCount;
    }
}
