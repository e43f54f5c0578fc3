/*
 * Carries a flat set of statistic values that Gson fills from a JSON object, one field per key,
 * and that callers read back through plain getters and setters. Every value is a double except
 * games and gamesStarted, which are ints. Nothing is computed or checked here: each getter returns
 * the stored field and each setter overwrites it, so any derived figure must already be in the
 * JSON. Implementing Serializable lets whole instances go through Java serialization along with
 * the rest of the model.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatAverageBean implements Serializable {
    @Expose @SerializedName(value = "assistsPg" )
    private double assistsPg;
    @Expose @SerializedName(value = "blocksPg" )
    private double blocksPg;
    @Expose @SerializedName(value = "defRebsPg" )
    private double defRebsPg;
    @Expose @SerializedName(value = "efficiency" )
    private double efficiency;
    @Expose @SerializedName(value = "fgaPg" )
    private double fgaPg;
    @Expose @SerializedName(value = "fgmPg" )
    private double fgmPg;
    /**
     * The three pct fields are stored exactly as parsed and are not scaled here, so each value
     * keeps whatever range the JSON uses: 0.45 stays 0.45 and 45.0 stays 45.0.
     */
    @Expose @SerializedName(value = "fgpct" )
    private double fgpct;
    @Expose @SerializedName(value = "foulsPg" )
    private double foulsPg;
    @Expose @SerializedName(value = "ftaPg" )
    private double ftaPg;
    @Expose @SerializedName(value = "ftmPg" )
    private double ftmPg;
    @Expose @SerializedName(value = "ftpct" )
    private double ftpct;
    /**
     * games and gamesStarted are ints, so a fractional JSON number for either key makes Gson
     * reject the parse rather than truncate it.
     */
    @Expose @SerializedName(value = "games" )
    private int games;
    @Expose @SerializedName(value = "gamesStarted" )
    private int gamesStarted;
    @Expose @SerializedName(value = "minsPg" )
    private double minsPg;
    @Expose @SerializedName(value = "offRebsPg" )
    private double offRebsPg;
    @Expose @SerializedName(value = "pointsPg" )
    private double pointsPg;
    @Expose @SerializedName(value = "rebsPg" )
    private double rebsPg;
    @Expose @SerializedName(value = "stealsPg" )
    private double stealsPg;
    @Expose @SerializedName(value = "tpaPg" )
    private double tpaPg;
    @Expose @SerializedName(value = "tpmPg" )
    private double tpmPg;
    @Expose @SerializedName(value = "tppct" )
    private double tppct;
    @Expose @SerializedName(value = "turnoversPg" )
    private double turnoversPg;

    /**
     * Gson can build the object through this empty constructor, which leaves every field at 0
     * until a matching key overwrites it; a key absent from the JSON therefore reads back as 0,
     * not as missing.
     */
    public StatAverageBean() {
    }


    public double getAssistsPg() {
        return assistsPg;
    }

    /**
     * Like every setter here, this stores the argument as given with no range check, so a negative
     * value or NaN is kept.
     */
    public void setAssistsPg(double assistsPg) {
        this.assistsPg = assistsPg;
    }

    public double getBlocksPg() {
        return blocksPg;
    }

    public void setBlocksPg(double blocksPg) {
        this.blocksPg = blocksPg;
    }

    public double getDefRebsPg() {
        return defRebsPg;
    }

    public void setDefRebsPg(double defRebsPg) {
        this.defRebsPg = defRebsPg;
    }

    public double getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(double efficiency) {
        this.efficiency = efficiency;
    }

    public double getFgaPg() {
        return fgaPg;
    }

    public void setFgaPg(double fgaPg) {
        this.fgaPg = fgaPg;
    }

    public double getFgmPg() {
        return fgmPg;
    }

    public void setFgmPg(double fgmPg) {
        this.fgmPg = fgmPg;
    }

    public double getFgpct() {
        return fgpct;
    }

    public void setFgpct(double fgpct) {
        this.fgpct = fgpct;
    }

    public double getFoulsPg() {
        return foulsPg;
    }

    public void setFoulsPg(double foulsPg) {
        this.foulsPg = foulsPg;
    }

    public double getFtaPg() {
        return ftaPg;
    }

    public void setFtaPg(double ftaPg) {
        this.ftaPg = ftaPg;
    }

    public double getFtmPg() {
        return ftmPg;
    }

    public void setFtmPg(double ftmPg) {
        this.ftmPg = ftmPg;
    }

    public double getFtpct() {
        return ftpct;
    }

    public void setFtpct(double ftpct) {
        this.ftpct = ftpct;
    }

    public int getGames() {
        return games;
    }

    /**
     * Stores the count without a check; nothing ties it to gamesStarted, so gamesStarted can
     * exceed it if the JSON says so.
     */
    public void setGames(int games) {
        this.games = games;
    }

    public int getGamesStarted() {
        return gamesStarted;
    }

    public void setGamesStarted(int gamesStarted) {
        this.gamesStarted = gamesStarted;
    }

    public double getMinsPg() {
        return minsPg;
    }

    public void setMinsPg(double minsPg) {
        this.minsPg = minsPg;
    }

    public double getOffRebsPg() {
        return offRebsPg;
    }

    public void setOffRebsPg(double offRebsPg) {
        this.offRebsPg = offRebsPg;
    }

    public double getPointsPg() {
        return pointsPg;
    }

    public void setPointsPg(double pointsPg) {
        this.pointsPg = pointsPg;
    }

    public double getRebsPg() {
        return rebsPg;
    }

    public void setRebsPg(double rebsPg) {
        this.rebsPg = rebsPg;
    }

    public double getStealsPg() {
        return stealsPg;
    }

    public void setStealsPg(double stealsPg) {
        this.stealsPg = stealsPg;
    }

    public double getTpaPg() {
        return tpaPg;
    }

    public void setTpaPg(double tpaPg) {
        this.tpaPg = tpaPg;
    }

    public double getTpmPg() {
        return tpmPg;
    }

    public void setTpmPg(double tpmPg) {
        this.tpmPg = tpmPg;
    }

    public double getTppct() {
        return tppct;
    }

    public void setTppct(double tppct) {
        this.tppct = tppct;
    }

    public double getTurnoversPg() {
        return turnoversPg;
    }

    public void setTurnoversPg(double turnoversPg) {
        this.turnoversPg = turnoversPg;
    }
}
