package video.perfection.com.minemodule.event;

/**
 * A prize item changed: carries the item as JSON, as the web page sent it.
 */
public class TreasureInfoEvent {
    private final String json;

    public TreasureInfoEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
