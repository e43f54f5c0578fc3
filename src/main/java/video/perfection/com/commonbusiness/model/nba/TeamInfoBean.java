/*
 * Holds a team's id, tricode, nickname and icon address as Gson reads them from JSON;
 * GameProfileBean holds one for each side.
 */
package video.perfection.com.commonbusiness.model.nba;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * An NBA team.
 */
public class TeamInfoBean implements Serializable {

    /**
     * An int here, while TeamProfileBean keeps its id as a String, so matching the two needs a
     * conversion.
     */
    @Expose @SerializedName(value = "teamId") private int teamId;
    @Expose @SerializedName(value = "tricode") private String tricode;
    @Expose @SerializedName(value = "nickname") private String nickname;
    @Expose @SerializedName(value = "icon") private String icon;

    public int getTeamId() {
        return teamId;
    }

    public String getTricode() {
        return tricode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIcon() {
        return icon;
    }
}
