/*
 * Describes one video address entry that Gson fills from the JSON keys videoId, type, format, url
 * and url2. @Expose matters only when Gson is built to skip unexposed fields. There are no
 * setters, so values come only from deserialization. PlayResult carries a list of these.
 */
package com.daldevik.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoUrlInfo {
    public static final String FORMAT_M3U8 = "m3u8";
    public static final String FORMAT_MP4 = "mp4";
    @Expose
    @SerializedName("videoId")
    private String videoId;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("format")
    private String format;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("url2")
    private String url2;

    public VideoUrlInfo() {
    }

    public String getType() {
        return this.type;
    }

    public String getFormat() {
        return this.format;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUrl2() {
        return this.url2;
    }

    public String getVideoId() {
        return this.videoId;
    }
}
