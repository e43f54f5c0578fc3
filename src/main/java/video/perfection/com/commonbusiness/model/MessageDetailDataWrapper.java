package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One page of messages and the next page token.
 */
public class MessageDetailDataWrapper implements Serializable {

    @Expose @SerializedName(value = "pageToken") private String pageToken;
    @Expose @SerializedName(value = "list") private List<MessageDetailBean> msgDetails;

    public String getPageToken() {
        return pageToken;
    }

    public List<MessageDetailBean> getMsgDetails() {
        return msgDetails;
    }
}
