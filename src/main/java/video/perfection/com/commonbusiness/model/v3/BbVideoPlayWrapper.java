/*
 * Holds a list of play-URL entries that Gson maps from the JSON key "playUrl", and adds helpers
 * over that list. It can copy another wrapper, stamp each entry with an absolute expiry time, and
 * pick the URL shown by default.
 */
package video.perfection.com.commonbusiness.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbVideoPlayWrapper implements Serializable {


    private static final long serialVersionUID = 713229782980798680L;

    @Expose
    @SerializedName("playUrl")
    private List<BbVideoPlayUrl> bbVideoPlayUrl = null;


    /**
     * The new list is built only when the source is non-null and has at least one entry, so
     * copying a wrapper with a null or empty list leaves this field null. The ArrayList copy holds
     * the same entry objects as the source.
     */
    public BbVideoPlayWrapper(BbVideoPlayWrapper bbVideoPlayWrapper) {
        if (bbVideoPlayWrapper != null && bbVideoPlayWrapper.getBbVideoPlayUrl() != null && !bbVideoPlayWrapper.getBbVideoPlayUrl().isEmpty()) {
            this.bbVideoPlayUrl = new ArrayList<BbVideoPlayUrl>(bbVideoPlayWrapper.getBbVideoPlayUrl());
        }

    }

    public List<BbVideoPlayUrl> getBbVideoPlayUrl() {
        return bbVideoPlayUrl;
    }

    public void setBbVideoPlayUrl(List<BbVideoPlayUrl> bbVideoPlayUrl) {
        this.bbVideoPlayUrl = bbVideoPlayUrl;
    }

    /**
     * For each non-null entry with a positive timeout, sets validTime to now plus timeout. For
     * example, now 5000 and timeout 300 gives 5300. Entries whose validTime is already at or above
     * 1000000000 are left unchanged, and a null or empty list returns at once.
     */
    public void setValidTime(long now) {
        if (bbVideoPlayUrl == null || bbVideoPlayUrl.isEmpty()) {
            return;
        }
        for (BbVideoPlayUrl temp : bbVideoPlayUrl) {
            if (temp != null && temp.getTimeout() > 0 && temp.getValidTime() < 1000000000) {
                temp.setValidTime(now + temp.getTimeout());
            }

        }

    }

    /**
     * Only the first entry is read. The result is null when the list is null or empty or its first
     * element is null, and later entries are never consulted.
     */
    public String getDisplayUrl() {
        if (bbVideoPlayUrl == null || bbVideoPlayUrl.isEmpty() || bbVideoPlayUrl.get(0) == null) {
            return null;
        }
        return bbVideoPlayUrl.get(0).getUrl();
    }

}
