package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The decoder the server wants for mp4 playback (1, 2 or 3).
 */
public class PlayDecodeTypeWrapper implements Serializable {

    @Expose @SerializedName(value = "playerType") private int playerType;

    public int getPlayerType() {
        return playerType;
    }
}
