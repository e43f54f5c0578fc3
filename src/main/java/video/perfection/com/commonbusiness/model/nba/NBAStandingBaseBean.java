/*
 * Top-level wrapper whose only content is the "standings" object; team rows are reached through
 * getStandings(), then getEast() or getWest(), then getStd().
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NBAStandingBaseBean implements Serializable {
    @SerializedName("standings")
    @Expose
    NBAStandingBean standings;

    public NBAStandingBean getStandings() {
        return standings;
    }

    public void setStandings(NBAStandingBean standings) {
        this.standings = standings;
    }
}
