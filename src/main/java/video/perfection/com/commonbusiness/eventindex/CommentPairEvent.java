/*
 * Carries a comment, its parent comment and an int position. All three are set by the constructor
 * and can be replaced through setters.
 */
package video.perfection.com.commonbusiness.eventindex;

import video.perfection.com.commonbusiness.model.CommentBean;

public class CommentPairEvent {

    /**
     * Package-private, so classes in this package can also read and write these fields directly.
     */
    CommentBean comment;
    CommentBean parentComment;
    int position;

    public CommentPairEvent(CommentBean comment, CommentBean parentComment, int position) {
        this.comment = comment;
        this.parentComment = parentComment;
        this.position = position;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public CommentBean getParentComment() {
        return parentComment;
    }

    public void setParentComment(CommentBean parentComment) {
        this.parentComment = parentComment;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
