package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The share text for one app.
 */
public class ShareContentBean implements Serializable {

    @Expose @SerializedName(value = "title") private String title;
    @Expose @SerializedName(value = "desc") private String desc;
    @Expose @SerializedName(value = "url") private String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
