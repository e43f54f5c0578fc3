package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the Sina friend list and the cursor of the next page.
 */
public class SinaFriendListWrap implements Serializable {

    @Expose @SerializedName(value = "users") private List<SinaFriendBean> sinaFriendBeanList;
    @Expose @SerializedName(value = "next_cursor") private String next_cursor;

    public List<SinaFriendBean> getSinaFriendBeanList() {
        return sinaFriendBeanList;
    }

    public String getNext_cursor() {
        return next_cursor;
    }
}
