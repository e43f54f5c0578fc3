package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A prize won: the lucky number, the user's bets, the claim state and the claim data (JSON of RewardInputInfo).
 */
public class TreasureRewardRecordBean implements Serializable {

    @Expose @SerializedName(value = "number") private int number;
    @Expose @SerializedName(value = "betNumber") private int betNumber;
    @Expose @SerializedName(value = "status") private int status;
    @Expose @SerializedName(value = "alertStatus") private int alertStatus;
    @Expose @SerializedName(value = "info") private String info;
    @Expose @SerializedName(value = "create_time") private String create_time;

    public int getNumber() {
        return number;
    }

    public int getBetNumber() {
        return betNumber;
    }

    public int getStatus() {
        return status;
    }

    public int getAlertStatus() {
        return alertStatus;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreate_time() {
        return create_time;
    }
}
