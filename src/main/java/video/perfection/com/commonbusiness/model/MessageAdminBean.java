package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The account a system message comes from.
 */
public class MessageAdminBean implements Serializable {

    @Expose @SerializedName(value = "nick") private String nick;
    @Expose @SerializedName(value = "logo") private String logo;
    @Expose @SerializedName(value = "description") private String description;
    @Expose @SerializedName(value = "jumpUrl") private String jumpUrl;

    public String getNick() {
        return nick;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
