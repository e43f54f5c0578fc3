package com.yixia.upload.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the upload SDK's VSUploadEntity, written from the app's callers: one file upload,
 * its id, the file, the extra fields sent with it, and its state, progress (0..100) and result.
 */
public class VSUploadEntity {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_FAILED = 4;

    private final String uploadId;
    private final String filePath;
    private final Map<String, String> params = new LinkedHashMap<>();
    private volatile int status = STATUS_PENDING;
    private volatile float progress;
    private String videoId;
    private String videoUrl;

    public VSUploadEntity(String uploadId, String filePath) {
        this.uploadId = uploadId;
        this.filePath = filePath;
    }

    public String getUploadId() {
        return uploadId;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Extra fields (title, cover, ...) sent to the server with the file.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * The id the server gave the uploaded file, once the upload succeeded.
     */
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
