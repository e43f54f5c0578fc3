/*
 * Holds one page of bet-history data from JSON: a list of bet entries, a String-keyed map of
 * UserBasic values, a String-keyed map of NBAScoresBean values, and a pageToken string. All three
 * collections start empty, so a response without those keys gives empty containers instead of
 * null.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.model.UserBasic;

/**
 * 投注信息列表
 */

public class NBABetHistoryBean implements Serializable {
    /**
     * Has no default, so this is null whenever the response omits "pageToken".
     */
    @SerializedName("pageToken")
    @Expose
    private String pageToken;


    @SerializedName("list")
    @Expose
    private List<NBABetHistoryBetListBean> betList = new ArrayList<>();

    @SerializedName("userInfos")
    @Expose
    private Map<String, UserBasic> userInfos = new HashMap<>();

    @SerializedName("gameInfos")
    @Expose
    private Map<String, NBAScoresBean> gameInfos = new HashMap<>();

    public List<NBABetHistoryBetListBean> getBetList() {
        return betList;
    }

    /**
     * Passing null here brings back the null that the empty default otherwise avoids, and later
     * callers of getBetList() would then receive null.
     */
    public void setBetList(List<NBABetHistoryBetListBean> betList) {
        this.betList = betList;
    }

    public Map<String, UserBasic> getUserInfos() {
        return userInfos;
    }

    public void setUserInfos(Map<String, UserBasic> userInfos) {
        this.userInfos = userInfos;
    }

    public Map<String, NBAScoresBean> getGameInfos() {
        return gameInfos;
    }

    public void setGameInfos(Map<String, NBAScoresBean> gameInfos) {
        this.gameInfos = gameInfos;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }
}
