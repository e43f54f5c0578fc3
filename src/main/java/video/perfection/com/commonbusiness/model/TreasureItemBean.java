package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One prize-draw item: its phase, the reward once drawn, and the user's own bets on it.
 */
public class TreasureItemBean implements Serializable {

    @Expose @SerializedName(value = "phase_info") private TreasurePhaseInfoBean phaseInfo;
    @Expose @SerializedName(value = "reward_info") private TreasureRewardInfoBean rewardInfo;
    @Expose @SerializedName(value = "bet_number") private int betNumber;
    @Expose @SerializedName(value = "daily_inventory") private int daily_inventory;
    @Expose @SerializedName(value = "rule_status") private int ruleStatus;
    @Expose @SerializedName(value = "numbers") private List<String> numbers;
    @Expose @SerializedName(value = "order") private Order order;

    public TreasurePhaseInfoBean getPhaseInfo() {
        return phaseInfo;
    }

    public TreasureRewardInfoBean getRewardInfo() {
        return rewardInfo;
    }

    public int getBetNumber() {
        return betNumber;
    }

    public int getDaily_inventory() {
        return daily_inventory;
    }

    public int getRuleStatus() {
        return ruleStatus;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * The user's purchase of numbers in this phase.
     */
    public static class Order implements Serializable {
        @Expose @SerializedName(value = "create_time") private String create_time;

        public String getCreate_time() {
            return create_time;
        }
    }
}
