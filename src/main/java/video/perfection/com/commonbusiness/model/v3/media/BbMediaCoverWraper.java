/*
 * Holds four covers that Gson maps from the keys "1" to "4". Getters for slots 2 to 4 fall back on
 * slot 1, while slot 1 itself has no fallback.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 封面图包装，2-4缺失时使用1
 */
public class BbMediaCoverWraper implements Serializable {
    @Expose
    @SerializedName("1")
    private BbMediaCover bbMediaCover1;

    @Expose
    @SerializedName("2")
    private BbMediaCover bbMediaCover2;

    @Expose
    @SerializedName("3")
    private BbMediaCover bbMediaCover3;

    @Expose
    @SerializedName("4")
    private BbMediaCover bbMediaCover4;

    /**
     * Only a null slot triggers the fallback. A cover present with an empty URL is returned as it
     * is, and calling setBbMediaCover4(null) restores the fallback.
     */
    public BbMediaCover getBbMediaCover4() {
        return bbMediaCover4 == null?bbMediaCover1:bbMediaCover4;
    }

    public void setBbMediaCover4(BbMediaCover bbMediaCover4) {
        this.bbMediaCover4 = bbMediaCover4;
    }

    public BbMediaCover getBbMediaCover3() {
        return bbMediaCover3 == null?bbMediaCover1:bbMediaCover3;
    }

    public void setBbMediaCover3(BbMediaCover bbMediaCover3) {
        this.bbMediaCover3 = bbMediaCover3;
    }

    public BbMediaCover getBbMediaCover2() {
        return bbMediaCover2 == null?bbMediaCover1:bbMediaCover2;
    }

    public void setBbMediaCover2(BbMediaCover bbMediaCover2) {
        this.bbMediaCover2 = bbMediaCover2;
    }

    /**
     * This is the shared fallback for the other getters. When it is null, getters 2 to 4 return
     * null for any slot that is also null.
     */
    public BbMediaCover getBbMediaCover1() {
        return bbMediaCover1;
    }

    public void setBbMediaCover1(BbMediaCover bbMediaCover1) {
        this.bbMediaCover1 = bbMediaCover1;
    }
}
