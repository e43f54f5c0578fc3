/*
 * Gson model of a web page action response: a generic list plus an index, with ListBean wrapping a
 * MediaItem under the JSON key "1" that carries media id, sort id, type, width, height, size and
 * url.
 */
package video.perfection.com.commonbusiness.model.web;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class H5ActionRspWrap <T>{
    @SerializedName(value = "list")
    @Expose
    public List<T> list;
    @SerializedName(value = "index")
    @Expose
    public int index;

    public List<T> getList() {
        return list;
    }

    /**
     * Nothing here ties T to ListBean; the caller picks the element type when parsing.
     */
    public static class ListBean {
        @SerializedName(value = "1")
        public MediaItem item;
        public static class MediaItem {
            @SerializedName(value = "mediaId")
            public long mediaId;
            @SerializedName(value = "sortId")
            public int sortId;
            @SerializedName(value = "type")
            public int type;
            @SerializedName(value = "width")
            public int width;
            @SerializedName(value = "height")
            public int height;
            @SerializedName(value = "size")
            public int size;
            @SerializedName(value = "url")
            public String url;
        }
    }

}
