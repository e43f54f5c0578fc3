package com.kg.v1.download.bean;

import android.text.TextUtils;

import com.kg.v1.download.model.DownloadState;
import com.kg.v1.download.model.Downloadable;
import com.kg.v1.download.util.StorageUtils;

import java.io.File;
import java.util.Comparator;

/**
 * One download record: what to fetch, where it goes, and how far it got. A row of download.db
 * (tId, aId) and the object the task queue keys by getId().
 */
public class DownloadObject implements Downloadable {

    public enum DownloadPolicy {
        MANUALLY, AUTO
    }

    public enum DisplayType {
        SINGLE_EPISODE, EPISODES
    }

    public int id;
    public String aId;
    public String tId;
    public String downloadUrl;
    public String newUrl;
    public String imgUrl;
    /**
     * Directory the file is saved in.
     */
    public String saveDir;
    /**
     * Sub-directory name under the download root (the record's own folder), if any.
     */
    public String fileKey;
    public String fileName;
    public String fileType;
    public String title;
    public String showName;
    public String updatedPath;
    /**
     * Total length in bytes (column fileSize).
     */
    public long totalSize;
    /**
     * Bytes already saved (column soForSize).
     */
    public long soForSize;
    public long videoDuration;
    /**
     * Percent done.
     */
    public float progress;
    /**
     * Bytes per second while running.
     */
    public long speed;
    public DownloadPolicy pausedReason = DownloadPolicy.MANUALLY;
    public DownloadPolicy downloadPolicy = DownloadPolicy.MANUALLY;
    public DisplayType displayType = DisplayType.SINGLE_EPISODE;
    public String errorCode;
    public String message;
    public DownloadState status = DownloadState.DEFAULT;
    public String source;
    public int seq;
    public int downloadWay;
    /**
     * Creation time (column addTime).
     */
    public long createTime;
    public long updateTime;
    /**
     * Ordering key the controllers set with update code 21.
     */
    public long lastUpdateTime;
    public int needDel;
    public String etag;
    public String btFiles;
    public String btFilesProgress;
    public String ytVid;
    public int ytCode;
    public String type;
    public String webUrl;
    public long endTime;
    public int apiStatus;
    public int showDown;
    public String duration;
    public int playDuration;
    public String oriRecType;
    public String recType;
    public String description;
    public String coverUrl;
    public int taskType;
    public int visible = 1;
    public int priority = 4;
    public boolean autoNext = true;
    public boolean tryWifi;

    private int statusCode;

    public DownloadObject(String aId, String tId) {
        this.aId = aId;
        this.tId = tId;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * The queue key of the record made for a media id: records are keyed by their media id.
     */
    public static String buildId(String mediaId) {
        return mediaId;
    }

    @Override
    public String getId() {
        return aId;
    }

    @Override
    public int getStatus() {
        return statusCode;
    }

    /**
     * Keeps the persisted state in step with the queue's status code.
     */
    @Override
    public void setStatus(int status) {
        this.statusCode = status;
        this.status = DownloadState.fromStatus(status);
    }

    @Override
    public String getUrl() {
        return downloadUrl;
    }

    @Override
    public int getDownloadWay() {
        return downloadWay;
    }

    @Override
    public boolean isAutoNext() {
        return autoNext;
    }

    @Override
    public boolean isStorageFull() {
        return StorageUtils.isSpaceInsufficient(saveDir, 16 * 1024);
    }

    @Override
    public boolean isTryWifi() {
        return tryWifi;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public int getPriority() {
        return priority;
    }

    public String getName() {
        return TextUtils.isEmpty(title) ? fileName : title;
    }

    /**
     * The file the bytes go to: saveDir/showName (the name a loaded record keeps and the rename
     * suffixes), else saveDir/fileName.
     */
    public String getSavePath() {
        String name = !TextUtils.isEmpty(showName) ? showName : fileName == null ? getId() : fileName;
        return new File(saveDir, name).getAbsolutePath();
    }

    public String getSaveDir() {
        return saveDir;
    }

    public long getCompleteSize() {
        return soForSize;
    }

    /**
     * Also refreshes progress (percent of totalSize).
     */
    public void setCompleteSize(long completeSize) {
        this.soForSize = completeSize;
        if (totalSize > 0) {
            progress = completeSize * 100f / totalSize;
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Copies the state the queue changes from another instance of the same record.
     */
    public void updateFrom(DownloadObject other) {
        if (other == null || other == this) {
            return;
        }
        status = other.status;
        statusCode = other.statusCode;
        soForSize = other.soForSize;
        totalSize = other.totalSize;
        progress = other.progress;
        speed = other.speed;
        errorCode = other.errorCode;
        fileName = other.fileName;
        fileType = other.fileType;
        showName = other.showName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadObject)) {
            return false;
        }
        DownloadObject other = (DownloadObject) o;
        return TextUtils.equals(aId, other.aId) && TextUtils.equals(tId, other.tId);
    }

    @Override
    public int hashCode() {
        return (aId == null ? 0 : aId.hashCode()) * 31 + (tId == null ? 0 : tId.hashCode());
    }

    @Override
    public String toString() {
        return "DownloadObject{" + getId() + "," + status + "," + soForSize + "/" + totalSize + "}";
    }

    /**
     * Oldest createTime first.
     */
    public static class OldestFirstComparator implements Comparator<DownloadObject> {
        @Override
        public int compare(DownloadObject l, DownloadObject r) {
            return l.createTime == r.createTime ? 0 : (l.createTime < r.createTime ? -1 : 1);
        }
    }
}
