/*
 * Wraps a CommentBean. The public position field is not set by the constructor and stays 0 until
 * assigned.
 */
package video.perfection.com.commonbusiness.eventindex;

import video.perfection.com.commonbusiness.model.CommentBean;

public class CommentEvent {

    CommentBean comment;
    public int position;

    public CommentEvent(CommentBean comment) {
        this.comment = comment;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }
}
