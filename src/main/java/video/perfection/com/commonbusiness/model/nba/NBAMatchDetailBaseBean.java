/*
 * Carries a detail string and two int support counts; the JSON key "upper" fills awayTeamSupport
 * and "lower" fills homeTeamSupport, the same pairing NBAScoresBean uses.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NBAMatchDetailBaseBean implements Serializable {

    @SerializedName("upper")
    @Expose
    private int awayTeamSupport;

    @SerializedName("detail")
    @Expose
    private String detail;

    @SerializedName("lower")
    @Expose
    private int homeTeamSupport;


    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getAwayTeamSupport() {
        return awayTeamSupport;
    }

    public void setAwayTeamSupport(int awayTeamSupport) {
        this.awayTeamSupport = awayTeamSupport;
    }

    public int getHomeTeamSupport() {
        return homeTeamSupport;
    }

    public void setHomeTeamSupport(int homeTeamSupport) {
        this.homeTeamSupport = homeTeamSupport;
    }
}
