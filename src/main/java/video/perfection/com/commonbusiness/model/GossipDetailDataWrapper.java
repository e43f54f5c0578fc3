package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * One page of friends' activity and the next page token.
 */
public class GossipDetailDataWrapper implements Serializable {

    @Expose @SerializedName(value = "pageToken") private String pageToken;
    @Expose @SerializedName(value = "list") private List<GossipDetailBean> msgDetails;

    public String getPageToken() {
        return pageToken;
    }

    public List<GossipDetailBean> getMsgDetails() {
        return msgDetails;
    }
}
