/*
 * Holds the inputs for one play attempt. PlayerController.play fills it from a VideoInfo, and
 * PlayModeJudge reads it (an empty videoUrl selects Online). PlayerTypeSelector and the
 * controller's view setup read it too. It implements Serializable, so every field type must also
 * be serializable, which is why the headers are kept as a HashMap.
 */
package com.daldevik.player;

import java.io.Serializable;
import java.util.HashMap;

import com.kg.v1.player.model.VideoSource;

/**
 * 播放的请求参数。
 */
public class PlayRequest implements Serializable {
    /**
     * A fixed id keeps stored or transferred instances readable while this value stays unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 原始的外链视频url
    private String videoUrl;
    // 内容id
    private String contentId;
    /**
     * Passed to the player view as _mediaId, with an empty string when null.
     */
    private String videoId;
    // video type: 播放本地视频|在线外链视频|广告视频|other...
    private VideoSource videoType;
    // 跳转系统播放
    private boolean useSystemPlay;
    // 请求视频地址的请求http头部参数
    private HashMap<String, String> extrasHttpHeader;
    // 备份的视频地址
    private String backupVideoUrl;
    // 视频地址有效的时间戳
    private long videoUrlValidTime;
    // 禁止使用代理地址，默认为false，重试播放时设置为true
    private boolean forbiddenUseProxyUri;
    // 视频的width
    private int videoWidth;
    // 视频的height
    private int videoHeight;

    public PlayRequest() {
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(final String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(final String contentId) {
        this.contentId = contentId;
    }

    public VideoSource getVideoType() {
        return videoType;
    }

    public void setVideoType(final VideoSource videoType) {
        this.videoType = videoType;
    }

    public boolean isUseSystemPlay() {
        return useSystemPlay;
    }

    public void setUseSystemPlay(final boolean useSystemPlay) {
        this.useSystemPlay = useSystemPlay;
    }

    public HashMap<String, String> getExtrasHttpHeader() {
        return extrasHttpHeader;
    }

    /**
     * Stores a copy, so later changes to the caller's map do not reach the request. A null or
     * empty map leaves the current headers unchanged, so this setter cannot clear them.
     */
    public void setExtrasHttpHeader(HashMap<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            extrasHttpHeader = new HashMap<>(headers);
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(final String videoId) {
        this.videoId = videoId;
    }

    public String getBackupVideoUrl() {
        return backupVideoUrl;
    }

    public void setBackupVideoUrl(String backupVideoUrl) {
        this.backupVideoUrl = backupVideoUrl;
    }

    public long getVideoUrlValidTime() {
        return videoUrlValidTime;
    }

    public void setVideoUrlValidTime(long videoUrlValidTime) {
        this.videoUrlValidTime = videoUrlValidTime;
    }

    public boolean isForbiddenUseProxyUri() {
        return forbiddenUseProxyUri;
    }

    public void setForbiddenUseProxyUri(boolean forbiddenUseProxyUri) {
        this.forbiddenUseProxyUri = forbiddenUseProxyUri;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Width and height default to 0. The view size is set only when both are greater than 0.
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
