/*
 * Wraps one string content value that can be read or replaced after construction.
 */
package video.perfection.com.commonbusiness.eventindex;

public class StringEvent {
    private String content;

    public StringEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
