/*
 * Describes one playable video stream parsed by Gson: ids, size, dimensions, format, a relative
 * timeout, primary and fallback URLs, and an absolute valid time. Several fields accept two JSON
 * keys, and some getters expose the same field under a second name. The wrapper classes read
 * getTimeout and call setValidTime to turn the relative value into an absolute one.
 */
package video.perfection.com.commonbusiness.model.v3;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class BbVideoPlayUrl implements Serializable {
    private static final long serialVersionUID = -728180506571661142L;

    /**
     * alternate lets Gson read either mediaId or id into this field, while writing always uses
     * mediaId; the same holds for fileSize/size, muxer/format and expire/timeout.
     */
    @Expose @SerializedName(value = "mediaId", alternate = "id")    private String mediaId;
    @Expose @SerializedName(value = "type")    private String type;
    @Expose @SerializedName(value = "fileSize", alternate = "size")    private long fileSize;
    @Expose @SerializedName(value = "bitRate")    private String bitRate;
    @Expose @SerializedName(value = "width")    private int width;
    @Expose @SerializedName(value = "height")    private int height;
    @Expose @SerializedName(value = "resolution")    private String resolution;
    @Expose @SerializedName(value = "muxer", alternate = "format")    private String muxer;
    @Expose @SerializedName(value = "expire", alternate = "timeout")private long expire;
    @Expose @SerializedName(value = "url" ) private String url;
    @Expose @SerializedName(value = "url2" ) private String url2;
    @Expose @SerializedName(value ="backup")private List<String> backup = null;
    @Expose @SerializedName(value = "validTime")private long validTime;

    public String getMediaId() {
        return mediaId;
    }
    public String getVideoId() {
        return getMediaId();
    }

    public void setId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Converts the raw type string through KdVideoItem.getMediaType instead of returning it, so no
     * getter returns type as text.
     */
    public int getMediaType() {
        return KdVideoItem.getMediaType(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getSize() {
        return getFileSize();
    }
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getBitRate() {
        return bitRate;
    }

    public void setBitRate(String bitRate) {
        this.bitRate = bitRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFormat() {
        return muxer;
    }

    public void setFormat(String muxer) {
        this.muxer = muxer;
    }

    /**
     * Returns expire under the timeout name; the wrappers add this value to a timestamp in
     * setValidTime.
     */
    public long getTimeout() {
        return expire;
    }

    public void setTimeout(long expire) {
        this.expire = expire;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Falls back in order: url2 if it is neither null nor empty, then the first backup entry, then
     * null; with url2 empty and backup [a, b], it returns a.
     */
    public String getUrl2() {
        if(!TextUtils.isEmpty(url2)) return url2;
        if(backup != null && !backup.isEmpty()) return backup.get(0);
        return null;
    }

    public List<String> getBackup() {
        return backup;
    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
