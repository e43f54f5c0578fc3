/*
 * Pairs a NBAMatchDetailBean.PayloadBean.GameProfileBean read from "profile" with a MatchScoreBean
 * read from the all-lowercase "boxscore" key; both are null when their keys are missing.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 近期比赛
 */
public class RecentGameBean implements Serializable {

    @SerializedName("profile")
    @Expose
    private NBAMatchDetailBean.PayloadBean.GameProfileBean gameProfile;

    /**
     * This lowercase key differs from NBAScoresBean's "boxScore", so one JSON shape cannot fill
     * both classes' box scores.
     */
    @SerializedName("boxscore")
    @Expose
    private MatchScoreBean boxscore;

    public NBAMatchDetailBean.PayloadBean.GameProfileBean getGameProfile() {
        return gameProfile;
    }

    public void setGameProfile(NBAMatchDetailBean.PayloadBean.GameProfileBean gameProfile) {
        this.gameProfile = gameProfile;
    }

    public MatchScoreBean getBoxscore() {
        return boxscore;
    }

    public void setBoxscore(MatchScoreBean boxscore) {
        this.boxscore = boxscore;
    }
}
