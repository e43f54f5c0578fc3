/*
 * Carries a topic with its list position, its checked state, and an integer status tagged by the
 * source-only StatusType annotation.
 */
package video.perfection.com.commonbusiness.eventindex;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TopicEvent {
    public String topic;
    public int position;
    public boolean checked;
    /**
     * Not set by the constructor, so it is null until assigned.
     */
    public String title;
    public int status;

    public static final int TYPE_DEFAULT = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface StatusType {
    }

    public TopicEvent(String topic, int position, boolean checked, @StatusType int status) {
        this.topic = topic;
        this.position = position;
        this.checked = checked;
        this.status = status;
    }
}
