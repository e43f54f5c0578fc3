package video.perfection.com.commonbusiness.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One playable audio track. Like BbVideoPlayUrl, "expire" (or "timeout") is relative and the
 * wrapper adds it to a timestamp to set validTime.
 */
public class BbAudioPlayUrl implements Serializable {

    @Expose @SerializedName(value = "url") private String url;
    @Expose @SerializedName(value = "url2") private String url2;
    @Expose @SerializedName(value = "expire", alternate = "timeout") private long expire;
    @Expose @SerializedName(value = "validTime") private long validTime;

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public long getTimeout() {
        return expire;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
