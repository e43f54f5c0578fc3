package video.perfection.com.commonbusiness.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.io.Serializable;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * Java serialization of this wrapper needs KdVideoItem to be serializable whenever media is set.
 */
public class KdVideoItemWrapper implements Serializable {

    @a_2
    @c_2(a = "media")
    private KdVideoItem media;

    public KdVideoItem getMedia() {
        return media;
    }

}
