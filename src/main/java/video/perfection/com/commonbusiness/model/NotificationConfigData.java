package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * A group of notification switches under one header.
 */
public class NotificationConfigData implements Serializable {

    @Expose @SerializedName(value = "headerTitle") private String headerTitle;
    @Expose @SerializedName(value = "options") private List<NotificationConfigItemWrapper> notificationConfigOptions;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public List<NotificationConfigItemWrapper> getNotificationConfigOptions() {
        return notificationConfigOptions;
    }
}
