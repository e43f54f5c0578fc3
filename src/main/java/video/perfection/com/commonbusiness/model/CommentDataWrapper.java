package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One page of comments, the comment they answer (for replies) and the next page token.
 */
public class CommentDataWrapper implements Serializable {

    @Expose @SerializedName(value = "pageToken") private String pageToken;
    @Expose @SerializedName(value = "list") private List<CommentBean> comments;
    @Expose @SerializedName(value = "head") private CommentBean commentHead;

    public String getPageToken() {
        return pageToken;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public CommentBean getCommentHead() {
        return commentHead;
    }
}
