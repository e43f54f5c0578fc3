package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The comment a reply answers and its author.
 */
public class ReplyUserInfo implements Serializable {

    @Expose @SerializedName(value = "userId") private String userId;
    @Expose @SerializedName(value = "userName") private String userName;
    @Expose @SerializedName(value = "comment") private String comment;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getComment() {
        return comment;
    }
}
