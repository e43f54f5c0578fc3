package video.perfection.com.commonbusiness.eventindex;

/**
 * A comment's like state changed; open comment views follow it.
 */
public class CommentLikeEvent {
    public final String cmtId;
    public final int status;

    public CommentLikeEvent(String cmtId, int status) {
        this.cmtId = cmtId;
        this.status = status;
    }
}
