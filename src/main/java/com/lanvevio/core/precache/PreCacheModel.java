/*
 * Describes one video to pre-cache. It has a type fixed at construction, plus a name, ID, URI,
 * priority, status, length and error code. Equality and hashing use only the URI, so two models
 * with the same URI count as one entry in hash-based sets and maps.
 */
package com.lanvevio.core.precache;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PreCacheModel {

    /**
     * TYPE_DEFAULT and TYPE_PRIORITY are both 1, so getType cannot tell a default model from a
     * priority one.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PRIORITY = 1;
    /**
     * Status codes run from 1 to 4 in the order pending, running, success, failed, and a new model
     * starts at STATUS_PENDING.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAILED = 4;
    private int errCode;
    private final int type;
    /**
     * Stays at -1 until setLength stores a value.
     */
    private long length = -1;
    private String videoName;
    private String videoId;
    private String videoUri;
    private long priority;
    private int status = STATUS_PENDING;

    public PreCacheModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Compares videoUri only, through TextUtils.equals, which counts two nulls as equal. For
     * example, two models with URI "a" but different IDs and priorities are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof PreCacheModel) {
            return TextUtils.equals(this.videoUri, ((PreCacheModel) obj).videoUri);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null and empty URIs both hash to 0. This agrees with equals, because a null-URI model
        // and an empty-URI model are unequal entries that merely share a hash.
        return TextUtils.isEmpty(videoUri) ? 0 : videoUri.hashCode();
    }

    @Override
    public String toString() {
        return "PreCacheModel{" +
                "length=" + length +
                ", videoName='" + videoName + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoUri='" + videoUri + '\'' +
                ", priority=" + priority +
                ", status=" + status +
                '}';
    }

    // --------------- 预缓存模型 ----------------
    @Retention(RetentionPolicy.SOURCE)
    @interface StatusAnnotation {

    }

    @Retention(RetentionPolicy.SOURCE)
    @interface TypeAnnotation {

    }
}
