package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The types of the notification switches the user turned off.
 */
public class NotificationsConfigStatusWrapper implements Serializable {

    @Expose @SerializedName(value = "list") private List<String> notificationConfigStatusList;

    public List<String> getNotificationConfigStatusList() {
        return notificationConfigStatusList;
    }
}
