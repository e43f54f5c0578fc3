/*
 * A mutable holder for one publish request. It has text fields for title, description, cover and
 * video paths, location, music, topic, task, extra and share URL, plus a type and the media
 * dimensions. Setters store values as given with no checks, so any text field may stay null.
 */
package com.lanvevio.core.publish;

public class PublishParams {
    private String title;
    private String description;
    private String coverPath;
    private String videoPath;
    /**
     * Defaults to 1 when setType is never called.
     */
    private int type = 1;
    /**
     * Width, height and duration stay at -1 until set, which keeps an unset size or length apart
     * from a real zero.
     */
    private int width = -1;
    private int height = -1;
    private long duration = -1L;
    private String location;
    private String musicId;
    private String topic;
    private String taskId;
    private String extra;
    private String shareUrl;

    public PublishParams() {
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getMusicId() {
        return this.musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getTopic() {
        return this.topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
