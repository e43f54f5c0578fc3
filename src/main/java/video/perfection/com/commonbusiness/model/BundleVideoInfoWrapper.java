package video.perfection.com.commonbusiness.model;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * The list arrives under the "medias" key. getVideos returns it as is, so it is null if never
 * filled.
 */
public class BundleVideoInfoWrapper {
    @a_2
    @c_2(a = "medias")
    private List<KdVideoItem> videos;

    public List<KdVideoItem> getVideos() {
        return videos;
    }
}
