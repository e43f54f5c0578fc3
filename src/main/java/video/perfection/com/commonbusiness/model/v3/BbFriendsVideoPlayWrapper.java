/*
 * Wraps the video play URL list and the bound audio parsed from JSON; it can copy another wrapper
 * and stamps each URL with an absolute valid time.
 */
package video.perfection.com.commonbusiness.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbFriendsVideoPlayWrapper implements Serializable {
    private static final long serialVersionUID = -921912191201187635L;

    @Expose @SerializedName(value = "playUrl")   private List<BbVideoPlayUrl> bbVideoPlayUrl = null;
    @Expose @SerializedName(value = "bindAudio")    private BbFriendsVideoBindAudio bindAudio;

    public BbFriendsVideoPlayWrapper() {
    }

    public List<BbVideoPlayUrl> getBbVideoPlayUrl() {
        return bbVideoPlayUrl;
    }

    /**
     * The URL list is copied only when it is non-empty, so an empty source list becomes null here,
     * and the copy shares its BbVideoPlayUrl elements. bindAudio is always rebuilt: a null source
     * bindAudio produces a BbFriendsVideoBindAudio whose basic and user are null, not a null
     * bindAudio.
     */
    public BbFriendsVideoPlayWrapper(BbFriendsVideoPlayWrapper anotherWrap) {
        if(anotherWrap != null){
            if(anotherWrap.getBbVideoPlayUrl() != null
                    && !anotherWrap.getBbVideoPlayUrl().isEmpty()) {
                this.bbVideoPlayUrl = new ArrayList<>(anotherWrap.getBbVideoPlayUrl());
            }
            this.bindAudio = new BbFriendsVideoBindAudio(anotherWrap.bindAudio);
        }
    }

    public void setBbVideoPlayUrl(List<BbVideoPlayUrl> bbVideoPlayUrl) {
        this.bbVideoPlayUrl = bbVideoPlayUrl;
    }

    /**
     * Stamps each entry that has a positive timeout and a validTime below 1000000000, setting
     * validTime to timeStamp plus timeout; timeout 300 at timeStamp 1600000000 gives 1600000300.
     */
    public void setValidTime(long timeStamp){
        if(bbVideoPlayUrl == null || bbVideoPlayUrl.isEmpty()) return;
        for (BbVideoPlayUrl videoPlayUrl : bbVideoPlayUrl) {
            if(videoPlayUrl != null && videoPlayUrl.getTimeout() > 0 && videoPlayUrl.getValidTime() < 1000000000){
                videoPlayUrl.setValidTime(timeStamp + videoPlayUrl.getTimeout());
            }
        }
    }

    public void setBindAudio(BbFriendsVideoBindAudio bindAudio) {
        this.bindAudio = bindAudio;
    }

    public BbFriendsVideoBindAudio getBindAudio() {
        return bindAudio;
    }

}
