package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The share texts the server gives for a video or user page.
 */
public class ShareBeanReponseWrapper implements Serializable {

    @Expose @SerializedName(value = "title") private String title;
    @Expose @SerializedName(value = "desc") private String desc;
    @Expose @SerializedName(value = "content") private ShareContentBeanList shareContentBeanList;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public ShareContentBeanList getShareContentBeanList() {
        return shareContentBeanList;
    }
}
