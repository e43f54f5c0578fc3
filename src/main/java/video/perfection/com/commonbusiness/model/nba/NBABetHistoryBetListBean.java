/*
 * Holds one bet record as Gson reads it from JSON, with no setters; ids and the bet number stay
 * strings, amounts and status stay ints, and absent int keys read as 0.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One bet of the user on an NBA game.
 */
public class NBABetHistoryBetListBean implements Serializable {

    @Expose @SerializedName(value = "userId") private String userId;
    @Expose @SerializedName(value = "gameId") private String gameId;
    /**
     * A String, so leading zeros or non-digit characters are kept as sent.
     */
    @Expose @SerializedName(value = "number") private String number;
    @Expose @SerializedName(value = "betAmount") private int betAmount;
    @Expose @SerializedName(value = "reward") private int reward;
    /**
     * Raw status code, not decoded in this class.
     */
    @Expose @SerializedName(value = "status") private int status;
    @Expose @SerializedName(value = "createTime") private String createTime;

    public String getUserId() {
        return userId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getNumber() {
        return number;
    }

    public int getBetAmount() {
        return betAmount;
    }

    public int getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
