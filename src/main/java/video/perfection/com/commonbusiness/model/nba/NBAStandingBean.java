/*
 * Splits standings into an east group and a west group; each is a ListBean whose "std" key holds
 * the StandingTeamBean rows, and either group is null if its key is absent.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NBAStandingBean implements Serializable {

    @SerializedName("east")
    @Expose
    private ListBean east;
    @SerializedName("west")
    @Expose
    private ListBean west;

    public ListBean getEast() {
        return east;
    }

    public void setEast(ListBean east) {
        this.east = east;
    }

    public ListBean getWest() {
        return west;
    }

    public void setWest(ListBean west) {
        this.west = west;
    }

    /**
     * Static, so it holds no reference to an enclosing NBAStandingBean and can be created on its
     * own; the same type serves both groups.
     */
    public static class ListBean implements Serializable {
        @SerializedName("std")
        @Expose
        private List<StandingTeamBean> std;

        public List<StandingTeamBean> getStd() {
            return std;
        }

        public void setStd(List<StandingTeamBean> std) {
            this.std = std;
        }
    }
}
