/*
 * Carries the outcome of resolving a PlayRequest back to PlayerController. The controller treats
 * errorCode 0 with a non-empty uri as success. It then picks a decoder from the result and plays
 * either uri or, for non-system decoders, proxyUri.
 */
package com.daldevik.player;

import java.util.HashMap;
import java.util.List;

/**
 * 播放结果
 */
public class PlayResult {

    private String error;
    private String uri;
    /**
     * 0 is the success code the controller checks. Any other value sends the error text to
     * onPlayFailed.
     */
    private int errorCode = 0;
    /**
     * Stays null until a play mode sets it.
     */
    private PlayMode playMode = null;
    // 请求视频地址的请求http头部参数
    private HashMap<String, String> headers;
    // 视频地址信息的集合
    private List<VideoUrlInfo> urlInfos;
    // 备用地址
    private String backupUri;
    // 视频地址有效的时间戳
    private long urlValidTime;
    // 代理播放地址
    private String proxyUri;

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return this.error;
    }

    public void setUri(String uriStr) {
        this.uri = uriStr;
    }

    public String getUri() {
        return this.uri;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(final PlayMode playMode) {
        this.playMode = playMode;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Stores the caller's map as given, without copying it.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public List<VideoUrlInfo> getUrlInfos() {
        return urlInfos;
    }

    public void setUrlInfos(List<VideoUrlInfo> urlInfos) {
        this.urlInfos = urlInfos;
    }

    public String getBackupUri() {
        return backupUri;
    }

    public void setBackupUri(String backupUri) {
        this.backupUri = backupUri;
    }

    public long getUrlValidTime() {
        return urlValidTime;
    }

    public void setUrlValidTime(long urlValidTime) {
        this.urlValidTime = urlValidTime;
    }

    public String getProxyUri() {
        return proxyUri;
    }

    public void setProxyUri(String proxyUri) {
        this.proxyUri = proxyUri;
    }

    /**
     * Leaves out the headers, url list, valid time and play mode, so the log output shows only
     * addresses and error details.
     */
    @Override
    public String toString() {
        return "Result{" +
                "uriStr='" + uri + '\'' +
                ", error='" + error + '\'' +
                ", backupUriStr='" + backupUri + '\'' +
                ", proxyUri='" + proxyUri + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
