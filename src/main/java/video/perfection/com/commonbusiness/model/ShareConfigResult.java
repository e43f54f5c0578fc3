package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The share link made for the user.
 */
public class ShareConfigResult implements Serializable {

    @Expose @SerializedName(value = "shareUrl") private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
}
