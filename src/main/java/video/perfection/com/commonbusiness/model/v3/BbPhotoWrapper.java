/*
 * Wraps the list of photo entries read from the playUrl key and offers a copy constructor.
 */
package video.perfection.com.commonbusiness.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BbPhotoWrapper implements Serializable {
    private static final long serialVersionUID = -5376190013928397464L;

    @Expose @SerializedName(value = "playUrl") private List<BbPhotoPlayUrl> bbPhotoPlayUrl = null;

    /**
     * A null source, a null list or an empty list leaves this wrapper's list null; otherwise a new
     * ArrayList holds the same BbPhotoPlayUrl objects, so a change to an element shows in both
     * wrappers.
     */
    public BbPhotoWrapper(BbPhotoWrapper anotherWrap) {
        if(anotherWrap != null
                && anotherWrap.getBbPhotoPlayUrl() != null
                && !anotherWrap.getBbPhotoPlayUrl().isEmpty()) {
            this.bbPhotoPlayUrl = new ArrayList<>(anotherWrap.getBbPhotoPlayUrl());
        }
    }

    public BbPhotoWrapper() {
    }

    public void setBbPhotoPlayUrl(List<BbPhotoPlayUrl> bbPhotoPlayUrl) {
        this.bbPhotoPlayUrl = bbPhotoPlayUrl;
    }

    public List<BbPhotoPlayUrl> getBbPhotoPlayUrl() {
        return bbPhotoPlayUrl;
    }
}
