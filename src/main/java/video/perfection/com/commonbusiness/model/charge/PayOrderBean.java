/*
 * Holds one order's fields exactly as Gson reads them from JSON, with no setters and no checks.
 */
package video.perfection.com.commonbusiness.model.charge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One recharge order.
 */
public class PayOrderBean implements Serializable {

    @Expose @SerializedName(value = "orderId") private String orderId;
    /**
     * Kept as the raw string the server sends; nothing here parses it into a time.
     */
    @Expose @SerializedName(value = "createTime") private String createTime;
    @Expose @SerializedName(value = "gold") private int gold;
    /**
     * Raw status code, not decoded in this class; an absent key reads as 0.
     */
    @Expose @SerializedName(value = "payStatus") private int payStatus;

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getGold() {
        return gold;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
