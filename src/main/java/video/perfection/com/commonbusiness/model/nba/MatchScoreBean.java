/*
 * Holds one game's box-score summary as Gson reads it from JSON. Each field is bound to its JSON
 * key by @SerializedName and marked with @Expose, and the getters and setters only read and write
 * those fields. Scores, period, clock and attendance are kept as text, so any arithmetic on them
 * needs parsing first. Only the two scores and status have initial values, and those values stay
 * when the JSON lacks the matching keys.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so an instance can be passed whole through Java serialization; every field is a
 * String or an int.
 */
public class MatchScoreBean implements Serializable {

    @SerializedName("attendance")
    @Expose
    private String attendance;

    /**
     * Starts as "0", so a response without this key still yields a score of "0" rather than null.
     */
    @SerializedName("awayScore")
    @Expose
    private String awayScore = "0";

    @SerializedName("gameLength")
    @Expose
    private String gameLength;

    /**
     * Has the same "0" default as awayScore, so both sides read as a number even when the key is
     * missing.
     */
    @SerializedName("homeScore")
    @Expose
    private String homeScore = "0";

    /**
     * The three official names are separate numbered keys rather than a list, so a null slot only
     * means that one key was absent.
     */
    @SerializedName("officialsDisplayName1")
    @Expose
    private String officialsDisplayName1;

    @SerializedName("officialsDisplayName2")
    @Expose
    private String officialsDisplayName2;

    @SerializedName("officialsDisplayName3")
    @Expose
    private String officialsDisplayName3;

    @SerializedName("period")
    @Expose
    private String period;

    @SerializedName("periodClock")
    @Expose
    private String periodClock;

    /**
     * An int that defaults to 1 rather than Java's 0, so a missing "status" key reads as 1;
     * nothing here defines what each code means.
     */
    @SerializedName("status")
    @Expose
    private int status = 1;

    @SerializedName("statusDesc")
    @Expose
    private String statusDesc;

    @SerializedName("ties")
    @Expose
    private String ties;

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(String awayScore) {
        this.awayScore = awayScore;
    }

    public String getGameLength() {
        return gameLength;
    }

    public void setGameLength(String gameLength) {
        this.gameLength = gameLength;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(String homeScore) {
        this.homeScore = homeScore;
    }

    public String getOfficialsDisplayName1() {
        return officialsDisplayName1;
    }

    public void setOfficialsDisplayName1(String officialsDisplayName1) {
        this.officialsDisplayName1 = officialsDisplayName1;
    }

    public String getOfficialsDisplayName2() {
        return officialsDisplayName2;
    }

    public void setOfficialsDisplayName2(String officialsDisplayName2) {
        this.officialsDisplayName2 = officialsDisplayName2;
    }

    public String getOfficialsDisplayName3() {
        return officialsDisplayName3;
    }

    public void setOfficialsDisplayName3(String officialsDisplayName3) {
        this.officialsDisplayName3 = officialsDisplayName3;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodClock() {
        return periodClock;
    }

    public void setPeriodClock(String periodClock) {
        this.periodClock = periodClock;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Nothing compares the value set here with statusDesc, which is a separate String key, so the
     * two can disagree.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getTies() {
        return ties;
    }

    public void setTies(String ties) {
        this.ties = ties;
    }
}
