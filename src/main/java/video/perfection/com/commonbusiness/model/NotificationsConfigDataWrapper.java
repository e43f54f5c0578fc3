package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The notification switches the server offers, in groups.
 */
public class NotificationsConfigDataWrapper implements Serializable {

    @Expose @SerializedName(value = "list") private List<NotificationConfigData> notificationConfigList;

    public List<NotificationConfigData> getNotificationConfigList() {
        return notificationConfigList;
    }
}
