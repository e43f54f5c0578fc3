/*
 * Holds one charge-history record as read from JSON by Gson: a nested pay order, an icon string
 * and a status string. Each field is bound to the JSON key in its @SerializedName and marked
 * @Expose, so a Gson set to exposed-only fields still reads and writes it.
 */
package video.perfection.com.commonbusiness.model.charge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChargeHistoryBean implements Serializable {
    @Expose
    @SerializedName("payOrder")
    private PayOrderBean payOrder;
    @Expose
    @SerializedName("payTypeIcon")
    private String payTypeIcon;
    @Expose
    @SerializedName("payStatusStr")
    private String payStatusStr;

    public PayOrderBean getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(PayOrderBean payOrder) {
        this.payOrder = payOrder;
    }

    public String getPayTypeIcon() {
        return payTypeIcon;
    }

    public void setPayTypeIcon(String payTypeIcon) {
        this.payTypeIcon = payTypeIcon;
    }

    public String getPayStatusStr() {
        return payStatusStr;
    }

    public void setPayStatusStr(String payStatusStr) {
        this.payStatusStr = payStatusStr;
    }
}
