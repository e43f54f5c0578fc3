/*
 * Holds the daily reward status from a JSON reply. The snake_case keys map onto camelCase fields,
 * and each field has a getter and a setter.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReadDiamondBean {
    /**
     * If a key is absent from the JSON, its field keeps the Java default: false for the flags and
     * 0 for rewardType and diamond.
     */
    @Expose
    @SerializedName(value = "daily_diamond_available")
    private boolean dailyDiamondAvailable;
    @Expose
    @SerializedName(value = "daily_read_media_available")
    private boolean dailyReadMediaAvailable;
    @Expose
    @SerializedName(value = "reward_type")
    private int rewardType;
    @Expose
    @SerializedName(value = "diamond")
    private int diamond;

    public boolean isDailyDiamondAvailable() {
        return dailyDiamondAvailable;
    }

    public void setDailyDiamondAvailable(boolean dailyDiamondAvailable) {
        this.dailyDiamondAvailable = dailyDiamondAvailable;
    }

    public boolean isDailyReadMediaAvailable() {
        return dailyReadMediaAvailable;
    }

    public void setDailyReadMediaAvailable(boolean dailyReadMediaAvailable) {
        this.dailyReadMediaAvailable = dailyReadMediaAvailable;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }
}
