package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A prize-draw banner: image and the page it opens.
 */
public class TreasureBannerBean implements Serializable {

    @Expose @SerializedName(value = "url") private String url;
    @Expose @SerializedName(value = "jumpUrl") private String jumpUrl;

    public String getUrl() {
        return url;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
