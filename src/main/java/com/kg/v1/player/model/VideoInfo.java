/*
 * Serializable record of one video to be played: its source type, primary and backup play paths,
 * local copy path, display data such as name, image and size, and the ids and statistic source
 * used around it. Every constructor demands a non-null source type, and no setter exists for it,
 * so the type is fixed for the object's life. The copy constructors duplicate field by field and
 * share referenced objects. Equality and hashing rest on videoId alone.
 */
package com.kg.v1.player.model;

import android.text.TextUtils;

import java.io.Serializable;

import video.perfection.com.commonbusiness.model.RecommendVideoReasonBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

/**
 * 视频基本数据信息
 */
public class VideoInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class changes; keep it unless old
     * serialized data must be rejected.
     */
    private static final long serialVersionUID = 2014502991776754675L;
    private VideoSource videoType;//视频数据源

    private String videoPath;
    private String videoPathBackup;  //第二播放地址

    /**
     * 重试的次数
     */
    private int retryPlayTimes;

    private String videoName;//视频名称
    private String videoImg;//视频图片
    private String duration;
    private String localVideoPath;
    private int download;
    private String userName;  //用户名称

    private int videoWidth;  // 分辨率
    private int videoHeight;
    private int videoImgWidth;
    private int videoImgHeight;
    /**
     * Starts at -100 instead of 0; the copy constructor carries the value over, while the
     * null-source branch leaves it at -100.
     */
    private int historyPlayTime = -100;  //用于保存播放历史的的时间

    private boolean isUp;
    /**
     * Rejects a null type with IllegalArgumentException; _id, historyPlayTime and
     * statisticFromSource are set to the same values their declarations give.
     */
    public VideoInfo(VideoSource type) {
        if (type == null) {
            throw new IllegalArgumentException("please set video type");
        }
        this._id = -1;
        this.historyPlayTime = -100;
        this.statisticFromSource = -1;
        this.videoType = type;
    }

    /**
     * The copy takes the given type, not the source's own. Fields not assigned below, such as
     * videoImgWidth, videoImgHeight, download, isUp, isDown, impressionId, musicId, videoUserId
     * and the push ids, stay at their defaults in the copy.
     */
    public VideoInfo(VideoSource type, VideoInfo vInfo) {

        if (type == null) {
            throw new IllegalArgumentException("please set video type");
        }

        this.videoType = type;
        // A null vInfo leaves every other field at its declared default.
        if (vInfo == null) {
            return;
        }

        this.videoType = type;
        this._id = vInfo._id;
        this.videoPath = vInfo.videoPath;
        this.videoPathBackup = vInfo.videoPathBackup;
        this.retryPlayTimes = vInfo.retryPlayTimes;
        this.videoName = vInfo.videoName;
        this.videoImg = vInfo.videoImg;
        this.duration = vInfo.duration;
        this.localVideoPath = vInfo.localVideoPath;
        this.historyPlayTime = vInfo.historyPlayTime;
        this.userName = vInfo.userName;
        this.videoHeight = vInfo.videoHeight;
        this.videoWidth = vInfo.videoWidth;
        this.categoryId = vInfo.categoryId;
        this.describe = vInfo.describe;
        this.hasFavorite = vInfo.hasFavorite;
        this.isCanPlayBySystemPlayer = vInfo.isCanPlayBySystemPlayer;
        this.statisticFromSource = vInfo.statisticFromSource;
        this.recType = vInfo.recType;
        // Only references are copied, so the original and the copy share the same
        // RecommendVideoReasonBean and KdVideoItem objects.
        this.mRecommendVideoReasonBean = vInfo.mRecommendVideoReasonBean;
        this.videoId = vInfo.videoId;
        this.contentId = vInfo.contentId;
        this.channelId = vInfo.channelId;
        this.userId = vInfo.userId;
        videoUrlValidTime = vInfo.videoUrlValidTime;
        videoSize = vInfo.videoSize;

        this.kdMediaItem = vInfo.kdMediaItem;
    }

    /**
     * vInfo must not be null: getVideoType is called on it before the two-argument constructor can
     * check anything, so a null throws NullPointerException.
     */
    public VideoInfo(VideoInfo vInfo) {
        this(vInfo.getVideoType(), vInfo);
    }

    public KdVideoItem getKdMediaItem() {
        return kdMediaItem;
    }

    public void setKdMediaItem(KdVideoItem kdMediaItem) {
        this.kdMediaItem = kdMediaItem;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public int getVideoImgWidth() {
        return videoImgWidth;
    }

    public void setVideoImgWidth(int videoImgWidth) {
        this.videoImgWidth = videoImgWidth;
    }

    public int getVideoImgHeight() {
        return videoImgHeight;
    }

    public void setVideoImgHeight(int videoImgHeight) {
        this.videoImgHeight = videoImgHeight;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPathBackup() {
        return videoPathBackup;
    }

    public void setVideoPathBackup(String videoPathBackup) {
        this.videoPathBackup = videoPathBackup;
    }

    public int getRetryPlayTimes() {
        return retryPlayTimes;
    }

    /**
     * The count only rises here, and the copy constructor carries it over, so a copy starts with
     * the original's retry count.
     */
    public void incrementRetryPlayTimes() {
        retryPlayTimes++;
    }

    public VideoSource getVideoType() {
        return videoType;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean isUp) {
        this.isUp = isUp;
    }

    public boolean isCanPlayBySystemPlayer() {
        return this.isCanPlayBySystemPlayer;
    }

    /**
     * Defaults to -1 when no source has been set.
     */
    public int getStatisticFromSource() {
        return statisticFromSource;
    }

    public void setStatisticFromSource(int statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        // Changing the id changes both equality and the hash code.
        this.videoId = videoId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getImpressionId() {
        return impressionId;
    }
    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    private boolean isDown;  //是否已踩
    private String categoryId;
    private String describe;
    private String videoId;  // 视频id
    private String channelId;
    private String contentId;
    private String impressionId;
    private String userId;
    private String musicId;
    private String videoUserId;
    private boolean hasFavorite;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RecommendVideoReasonBean getRecommendVideoReasonBean() {
        return mRecommendVideoReasonBean;
    }

    public void setRecommendVideoReasonBean(RecommendVideoReasonBean recommendVideoReasonBean) {
        this.mRecommendVideoReasonBean = recommendVideoReasonBean;
    }

    private RecommendVideoReasonBean mRecommendVideoReasonBean;
    private boolean isCanPlayBySystemPlayer;

    private KdVideoItem kdMediaItem;

    /**
     * 表示记录的来源
     */
    private int statisticFromSource = -1;
    /**
     * -1 by default and carried over by the copy constructor.
     */
    private int _id = -1;
    private String recType;

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    /**
     * True only when localVideoPath is neither null nor empty; TextUtils.isEmpty treats both the
     * same.
     */
    public boolean hasLocalVideoPath() {
        return !TextUtils.isEmpty(localVideoPath);
    }

    public int getHistoryPlayTime() {
        return historyPlayTime;
    }

    public void setHistoryPlayTime(int historyPlayTime) {
        this.historyPlayTime = historyPlayTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }


    private long videoUrlValidTime;
    private long videoSize;

    public long getVideoUrlValidTime() {
        return videoUrlValidTime;
    }

    public void setVideoUrlValidTime(long videoUrlValidTime) {
        this.videoUrlValidTime = videoUrlValidTime;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Two infos are equal when they are of exactly the same class and have equal videoId strings,
     * so every other field is ignored. Two infos with null videoId also count as equal, since
     * TextUtils.equals accepts two nulls.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain VideoInfo, even with
        // the same videoId.
        if (o == null || getClass() != o.getClass()) return false;

        VideoInfo videoInfo = (VideoInfo) o;

        return TextUtils.equals(this.videoId, videoInfo.getVideoId());
    }

    /**
     * Hashes videoId alone, with 0 for null, which keeps it consistent with equals. Changing
     * videoId while the object is a HashSet member or HashMap key leaves it under the old hash.
     */
    @Override
    public int hashCode() {
        return videoId == null ? 0 : videoId.hashCode();
    }

    /**
     * 单条push实体
     */
    private String mPushMsgTaskId;
    /**
     * Set and read only through setPusgMsgId and getPusgMsgId; neither push id is copied by the
     * copy constructor.
     */
    private String mPusgMsgId;

    public void setPushMsgTaskId(String pushMsgTaskId) {
        mPushMsgTaskId = pushMsgTaskId;
    }

    public void setPusgMsgId(String pusgMsgId) {
        mPusgMsgId = pusgMsgId;
    }

    public String getPushMsgTaskId() {
        return mPushMsgTaskId;
    }

    public String getPusgMsgId() {
        return mPusgMsgId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getVideoUserId() {
        return videoUserId;
    }

    public void setVideoUserId(String videoUserId) {
        this.videoUserId = videoUserId;
    }
}
