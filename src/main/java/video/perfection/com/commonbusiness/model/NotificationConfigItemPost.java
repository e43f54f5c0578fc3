package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One switch of the notification settings as sent: its type and 1 for off, 0 for on.
 */
public class NotificationConfigItemPost implements Serializable {

    @Expose @SerializedName(value = "type") private String type;
    @Expose @SerializedName(value = "off") private int off;

    public NotificationConfigItemPost(String type, int off) {
        this.type = type;
        this.off = off;
    }

    public String getType() {
        return type;
    }
}
