/*
 * Wraps the list of audio play URLs parsed from the playUrl key; it offers a copy constructor and
 * a step that stamps each entry with an absolute valid time.
 */
package video.perfection.com.commonbusiness.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbAudioPlayWrapper implements Serializable {
    private static final long serialVersionUID = 7491517512678069022L;

    /**
     * Copies the list itself but shares its BbAudioPlayUrl elements; a null source, or a null or
     * empty source list, leaves this list null.
     */
    public BbAudioPlayWrapper(BbAudioPlayWrapper anotherWrap) {
        if(anotherWrap != null
                && anotherWrap.getBbAudioPlayUrl() != null
                && !anotherWrap.getBbAudioPlayUrl().isEmpty()) {
            this.bbAudioPlayUrl = new ArrayList<>(anotherWrap.getBbAudioPlayUrl());
        }
    }

    public BbAudioPlayWrapper() {
    }

    @Expose @SerializedName(value = "playUrl" )
    private List<BbAudioPlayUrl> bbAudioPlayUrl = null;

    public List<BbAudioPlayUrl> getBbAudioPlayUrl() {
        return bbAudioPlayUrl;
    }

    public void setBbAudioPlayUrl(List<BbAudioPlayUrl> bbAudioPlayUrl) {
        this.bbAudioPlayUrl = bbAudioPlayUrl;
    }

    /**
     * Stamps only entries with a positive timeout and a validTime under 1000000000: timeout 600,
     * validTime 0 and timeStamp 1500000000 give 1500000600, and a second call then leaves that
     * entry alone.
     */
    public void setValidTime(long timeStamp){
        if(bbAudioPlayUrl == null || bbAudioPlayUrl.isEmpty()) return;
        for (BbAudioPlayUrl playUrl : bbAudioPlayUrl) {
            if(playUrl != null && playUrl.getTimeout() > 0 && playUrl.getValidTime() < 1000000000){
                playUrl.setValidTime(timeStamp + playUrl.getTimeout());
            }
        }
    }

}
