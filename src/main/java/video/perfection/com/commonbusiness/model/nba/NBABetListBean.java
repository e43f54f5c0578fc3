/*
 * Maps a JSON object that holds a "list" of NBAScoresBean games and a "betAmount" map from String
 * to String; both start empty, so absent keys leave empty collections.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投注信息列表
 */

public class NBABetListBean implements Serializable {
    @SerializedName("list")
    @Expose
    private List<NBAScoresBean> betList = new ArrayList<>();

    /**
     * Values are Strings here, unlike the int betAmount inside each NBAScoresBean, so the two
     * cannot be used in place of each other without conversion.
     */
    @SerializedName("betAmount")
    @Expose
    private Map<String, String> betAmount = new HashMap<>();

    public List<NBAScoresBean> getBetList() {
        return betList;
    }

    public void setBetList(List<NBAScoresBean> betList) {
        this.betList = betList;
    }

    public Map<String, String> getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(Map<String, String> betAmount) {
        this.betAmount = betAmount;
    }
}
