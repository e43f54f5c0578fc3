/*
 * Holds one team's row in the standings: a numeric team id, a TeamInfoBean, and figures for wins
 * and losses, percentages, ranks, splits, the last ten games and the current streak. Apart from
 * teamId and isWinStreak, every figure is stored as a String exactly as received, so sorting or
 * comparing rows needs parsing. No value is computed from another; for example, the V2 percentage
 * keys are read separately from winPct and lossPct and never checked against them.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StandingTeamBean implements Serializable{

    /**
     * The explicit 0 matches the int default, so a missing "teamId" cannot be told apart from a
     * team id of 0.
     */
    @SerializedName("teamId")
    @Expose
    private int teamId=0;

    /**
     * Null when the key is absent; this class never looks up team data by teamId, so team details
     * come only from this object.
     */
    @SerializedName("teamInfo")
    @Expose
    private TeamInfoBean teamInfo;

    /**
     * 胜
     */
    @SerializedName("win")
    @Expose
    private String win;

    /**
     * 负
     */
    @SerializedName("loss")
    @Expose
    private String loss;

    /**
     * 胜率
     */
    @SerializedName("winPct")
    @Expose
    private String winPct;

    /**
     * 胜率
     */
    @SerializedName("winPctV2")
    @Expose
    private String winPctV2;

    /**
     * 负率
     */
    @SerializedName("lossPct")
    @Expose
    private String lossPct;

    /**
     * 负率
     */
    @SerializedName("lossPctV2")
    @Expose
    private String lossPctV2;

    /**
     * Both games-behind values are kept as text, so callers parse them before any arithmetic or
     * ordering.
     */
    @SerializedName("gamesBehind")
    @Expose
    private String gamesBehind;

    @SerializedName("divGamesBehind")
    @Expose
    private String divGamesBehind;

    /**
     * Ranks are Strings, so sorting rows by them as text puts "10" before "2"; parse them to int
     * before ordering.
     */
    @SerializedName("confRank")
    @Expose
    private String confRank;

    /**
     * Conference and division records arrive as separate win and loss strings, and no total or
     * percentage is derived from them here.
     */
    @SerializedName("confWin")
    @Expose
    private String confWin;

    @SerializedName("confLoss")
    @Expose
    private String confLoss;

    @SerializedName("divWin")
    @Expose
    private String divWin;

    @SerializedName("divLoss")
    @Expose
    private String divLoss;

    /**
     * 主场胜
     */
    @SerializedName("homeWin")
    @Expose
    private String homeWin;

    /**
     * 主场负
     */
    @SerializedName("homeLoss")
    @Expose
    private String homeLoss;

    /**
     * 客场胜
     */
    @SerializedName("awayWin")
    @Expose
    private String awayWin;

    /**
     * 客场负
     */
    @SerializedName("awayLoss")
    @Expose
    private String awayLoss;

    /***
     * 最近十场胜
     */
    @SerializedName("lastTenWin")
    @Expose
    private String lastTenWin;



    /**
     * 最近十场负
     */
    @SerializedName("lastTenLoss")
    @Expose
    private String lastTenLoss;


    /**
     * 是否连胜
     */
    @SerializedName("isWinStreak")
    @Expose
    private boolean isWinStreak;


    /**
     * 连胜
     */
    @SerializedName("streak")
    @Expose
    private String streak;


    /**
     * rank
     */
    @SerializedName("divRank")
    @Expose
    private String divRank;

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public TeamInfoBean getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(TeamInfoBean teamInfo) {
        this.teamInfo = teamInfo;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getLoss() {
        return loss;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }

    public String getWinPct() {
        return winPct;
    }

    public void setWinPct(String winPct) {
        this.winPct = winPct;
    }

    /**
     * Returns "winPctV2" independently of getWinPct(), so the caller decides which of the two to
     * show.
     */
    public String getWinPctV2() {
        return winPctV2;
    }

    public void setWinPctV2(String winPctV2) {
        this.winPctV2 = winPctV2;
    }

    public String getLossPct() {
        return lossPct;
    }

    public void setLossPct(String lossPct) {
        this.lossPct = lossPct;
    }

    /**
     * Like the win side, "lossPctV2" is returned as received, with no link to lossPct or to
     * winPctV2.
     */
    public String getLossPctV2() {
        return lossPctV2;
    }

    public void setLossPctV2(String lossPctV2) {
        this.lossPctV2 = lossPctV2;
    }

    public String getGamesBehind() {
        return gamesBehind;
    }

    public void setGamesBehind(String gamesBehind) {
        this.gamesBehind = gamesBehind;
    }

    public String getDivGamesBehind() {
        return divGamesBehind;
    }

    public void setDivGamesBehind(String divGamesBehind) {
        this.divGamesBehind = divGamesBehind;
    }

    public String getConfRank() {
        return confRank;
    }

    public void setConfRank(String confRank) {
        this.confRank = confRank;
    }

    public String getConfWin() {
        return confWin;
    }

    public void setConfWin(String confWin) {
        this.confWin = confWin;
    }

    public String getConfLoss() {
        return confLoss;
    }

    public void setConfLoss(String confLoss) {
        this.confLoss = confLoss;
    }

    public String getDivWin() {
        return divWin;
    }

    public void setDivWin(String divWin) {
        this.divWin = divWin;
    }

    public String getDivLoss() {
        return divLoss;
    }

    public void setDivLoss(String divLoss) {
        this.divLoss = divLoss;
    }

    /**
     * The home and away splits are four separate strings, so checking homeWin plus awayWin against
     * win means parsing each of them.
     */
    public String getHomeWin() {
        return homeWin;
    }

    public void setHomeWin(String homeWin) {
        this.homeWin = homeWin;
    }

    public String getHomeLoss() {
        return homeLoss;
    }

    public void setHomeLoss(String homeLoss) {
        this.homeLoss = homeLoss;
    }

    public String getAwayWin() {
        return awayWin;
    }

    public void setAwayWin(String awayWin) {
        this.awayWin = awayWin;
    }

    public String getAwayLoss() {
        return awayLoss;
    }

    public void setAwayLoss(String awayLoss) {
        this.awayLoss = awayLoss;
    }

    /**
     * The last-ten figures are two separate strings, and nothing checks that they add up to ten.
     */
    public String getLastTenWin() {
        return lastTenWin;
    }

    public void setLastTenWin(String lastTenWin) {
        this.lastTenWin = lastTenWin;
    }

    public String getLastTenLoss() {
        return lastTenLoss;
    }

    public void setLastTenLoss(String lastTenLoss) {
        this.lastTenLoss = lastTenLoss;
    }

    /**
     * The streak comes back as text, and whether it is a winning streak is held separately in the
     * isWinStreak boolean.
     */
    public String getStreak() {
        return streak;
    }

    public void setStreak(String streak) {
        this.streak = streak;
    }

    public String getDivRank() {
        return divRank;
    }

    public void setDivRank(String divRank) {
        this.divRank = divRank;
    }

    /**
     * The doubled "is" comes from the field name isWinStreak. Gson binds the field through its key
     * and not through this accessor, so renaming the method leaves JSON reading unchanged, though
     * code that calls it would need updating.
     */
    public boolean isIsWinStreak() {
        return isWinStreak;
    }

    /**
     * A missing key leaves false, which cannot be told apart from an explicit false.
     */
    public void setIsWinStreak(boolean isWinStreak) {
        this.isWinStreak = isWinStreak;
    }
}
