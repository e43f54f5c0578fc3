/*
 * Groups three independent references: a bet history entry, a user and a scores record, each with
 * a plain getter and setter. Nothing links or checks them, so any of them is null until it is set.
 */
package video.perfection.com.playermodule.model;

import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.nba.NBABetHistoryBetListBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;

public class PlayerData {

    private NBABetHistoryBetListBean betHistory;
    private UserBasic user;
    private NBAScoresBean scores;

    public NBABetHistoryBetListBean getBetHistory() {
        return betHistory;
    }

    public void setBetHistory(NBABetHistoryBetListBean betHistory) {
        this.betHistory = betHistory;
    }

    public UserBasic getUser() {
        return user;
    }

    public void setUser(UserBasic user) {
        this.user = user;
    }

    public NBAScoresBean getScores() {
        return scores;
    }

    public void setScores(NBAScoresBean scores) {
        this.scores = scores;
    }
}
