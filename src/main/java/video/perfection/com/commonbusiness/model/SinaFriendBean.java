package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One friend from the Sina friend list.
 */
public class SinaFriendBean implements Serializable {

    @Expose @SerializedName(value = "id", alternate = "idstr") private String userId;
    @Expose @SerializedName(value = "name", alternate = "screen_name") private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
