/*
 * Describes one game as Gson reads it: identifiers and schedule text, each team as an id plus a
 * TeamInfoBean, a nested MatchScoreBean box score, and fields for support and bets. It is the
 * element type of the lists in NBAScoresListBean and NBABetListBean and the value type of
 * NBABetHistoryBean's game map, so a change to its keys affects all three. Every field is plain
 * storage, with no derived values or cross-checks.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NBAScoresBean implements Serializable {

    @SerializedName("gameDateEst")
    @Expose
    private String gameDateEst;

    /**
     * gameId, gameSequence, gameType and gameTypeStr have package access rather than private
     * access, so classes in this package can reach them directly as well as through the getters.
     */
    @SerializedName("gameId")
    @Expose
    String gameId;

    @SerializedName("gameSequence")
    @Expose
    int gameSequence;

    /**
     * gameStatus is an int and gameStatusText is a separate String, and nothing here keeps the two
     * consistent.
     */
    @SerializedName("gameStatus")
    @Expose
    private int gameStatus;

    @SerializedName("gameDetail")
    @Expose
    private String gameDetail;

    @SerializedName("gameStatusText")
    @Expose
    private String gameStatusText;

    @SerializedName("gameType")
    @Expose
    int gameType;

    @SerializedName("gameTypeStr")
    @Expose
    String gameTypeStr;

    @SerializedName("season")
    @Expose
    private String season;
 
    /**
     * Each team is identified twice, by an id and inside its info object, and this class never
     * compares the two.
     */
    @SerializedName("homeTeamId")
    @Expose
    private int homeTeamId;

    /**
     * Has no default, so a response without "homeTeamInfo" leaves null here, and callers have to
     * check for it before reading team details.
     */
    @SerializedName("homeTeamInfo")
    @Expose
    private TeamInfoBean homeTeamInfo;

    @SerializedName("visitorTeamId")
    @Expose
    private int visitorTeamId;

    @SerializedName("visitorTeamInfo")
    @Expose
    private TeamInfoBean visitorTeamInfo;

    @SerializedName("arenaName")
    @Expose
    private String arenaName;

    @SerializedName("localTime")
    @Expose
    private String localTime;

    /**
     * The key is "boxScore" with a capital S, while RecentGameBean reads "boxscore", so the two
     * payloads bind through different keys. This field is null when its key is absent, even though
     * the scores inside MatchScoreBean default to "0".
     */
    @SerializedName("boxScore")
    @Expose
    private MatchScoreBean boxScore;

    /**
     * 客队支持
     */
    @SerializedName("upper")
    @Expose
    private int awayTeamSupport;

     /**
     *主队支持
     */
    @SerializedName("lower")
    @Expose
    private int homeTeamSupport;

    /**
     *支持币
     */
    @SerializedName("betAmount")
    @Expose
    private int betAmount;

    /**
     * 投注状态
     */
    @SerializedName("betStatus")
    @Expose
    private int betStatus = 0;


    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getGameSequence() {
        return gameSequence;
    }

    public void setGameSequence(int gameSequence) {
        this.gameSequence = gameSequence;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGameTypeStr() {
        return gameTypeStr;
    }

    public void setGameTypeStr(String gameTypeStr) {
        this.gameTypeStr = gameTypeStr;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public int getHomeTeamId() {
        return homeTeamId;
    }

    public void setHomeTeamId(int homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public TeamInfoBean getHomeTeamInfo() {
        return homeTeamInfo;
    }

    public void setHomeTeamInfo(TeamInfoBean homeTeamInfo) {
        this.homeTeamInfo = homeTeamInfo;
    }

    public int getVisitorTeamId() {
        return visitorTeamId;
    }

    public void setVisitorTeamId(int visitorTeamId) {
        this.visitorTeamId = visitorTeamId;
    }

    public TeamInfoBean getVisitorTeamInfo() {
        return visitorTeamInfo;
    }

    public void setVisitorTeamInfo(TeamInfoBean visitorTeamInfo) {
        this.visitorTeamInfo = visitorTeamInfo;
    }

    public String getArenaName() {
        return arenaName;
    }

    public void setArenaName(String arenaName) {
        this.arenaName = arenaName;
    }

    public String getGameDateEst() {
        return gameDateEst;
    }

    public void setGameDateEst(String gameDateEst) {
        this.gameDateEst = gameDateEst;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public String getGameDetail() {
        return gameDetail;
    }

    public void setGameDetail(String gameDetail) {
        this.gameDetail = gameDetail;
    }

    public String getGameStatusText() {
        return gameStatusText;
    }

    public void setGameStatusText(String gameStatusText) {
        this.gameStatusText = gameStatusText;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public MatchScoreBean getBoxScore() {
        return boxScore;
    }

    public void setBoxScore(MatchScoreBean boxScore) {
        this.boxScore = boxScore;
    }

    /**
     * Returns the value read from the JSON key "upper"; see the key pairing on the field.
     */
    public int getAwayTeamSupport() {
        return awayTeamSupport;
    }

    public void setAwayTeamSupport(int awayTeamSupport) {
        this.awayTeamSupport = awayTeamSupport;
    }

    /**
     * Returns the value read from the JSON key "lower".
     */
    public int getHomeTeamSupport() {
        return homeTeamSupport;
    }

    public void setHomeTeamSupport(int homeTeamSupport) {
        this.homeTeamSupport = homeTeamSupport;
    }

    public int getBetAmount() {
        return betAmount;
    }

    public void setBetAmount(int betAmount) {
        this.betAmount = betAmount;
    }

    public int getBetStatus() {
        return betStatus;
    }

    /**
     * betStatus starts at 0, the same as an unset int, so setting 0 and omitting the key cannot be
     * told apart.
     */
    public void setBetStatus(int betStatus) {
        this.betStatus = betStatus;
    }
}
