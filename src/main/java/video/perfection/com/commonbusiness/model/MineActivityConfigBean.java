package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An activity entry of the "mine" page: its kind and the page it opens.
 */
public class MineActivityConfigBean implements Serializable {

    @Expose @SerializedName(value = "type") private int type;
    @Expose @SerializedName(value = "jumpUrl") private String jumpUrl;

    public int getType() {
        return type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
