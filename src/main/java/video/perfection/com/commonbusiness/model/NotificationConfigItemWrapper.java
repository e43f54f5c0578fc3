package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One notification switch: its type, name and description.
 */
public class NotificationConfigItemWrapper implements Serializable {

    @Expose @SerializedName(value = "type") private String itemType;
    @Expose @SerializedName(value = "name") private String itemName;
    @Expose @SerializedName(value = "description") private String itemDescription;

    public String getItemType() {
        return itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }
}
