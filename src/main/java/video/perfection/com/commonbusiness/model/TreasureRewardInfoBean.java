/*
 * Pairs a reward record with the rewarded user, parsed from reward_record and reward_user. Both
 * start as empty objects, so the getters of a new instance return non-null values.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TreasureRewardInfoBean implements Serializable {

    @Expose
    @SerializedName(value = "reward_record")
    private TreasureRewardRecordBean rewardRecord = new TreasureRewardRecordBean();

    public TreasureRewardRecordBean getRewardRecord() {
        return rewardRecord;
    }

    @Expose
    @SerializedName(value = "reward_user")
    private UserBasic rewardUser = new UserBasic();

    public UserBasic getRewardUser() {
        return rewardUser;
    }
}
