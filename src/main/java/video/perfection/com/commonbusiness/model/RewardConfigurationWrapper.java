package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The reward ("red pack") configuration: the invite entry and the task-window switch.
 */
public class RewardConfigurationWrapper implements Serializable {

    @Expose @SerializedName(value = "entry") private RewardEntryConfig rewardEntryConfig;
    @Expose @SerializedName(value = "switch") private RewardSwitchConfig rewardSwitchConfig;

    public RewardEntryConfig getRewardEntryConfig() {
        return rewardEntryConfig;
    }

    public RewardSwitchConfig getRewardSwitchConfig() {
        return rewardSwitchConfig;
    }

    public static class RewardEntryConfig implements Serializable {
        @Expose @SerializedName(value = "invite") private RewardInviteNode rewardInviteNode;

        public RewardInviteNode getRewardInviteNode() {
            return rewardInviteNode;
        }
    }

    public static class RewardInviteNode implements Serializable {
        @Expose @SerializedName(value = "jumpUrl") private String jumpUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    public static class RewardSwitchConfig implements Serializable {
        @Expose @SerializedName(value = "showRewardTaskWindow") private boolean showRewardTaskWindow;

        public boolean isShowRewardTaskWindow() {
            return showRewardTaskWindow;
        }
    }
}
