/*
 * Serializable holder for a media file's path, duration, name, image URL and size text, filled
 * through setters.
 */
package com.daldevik.model;

import android.text.TextUtils;

import java.io.Serializable;

public class MediaItem implements Serializable {

    private String path;

    private long duration;

    private String name;

    private String imgUrl;

    private String videoSize;

    public String getPath() {
        return path;
    }

    public void setPath(String data) {
        // A null or empty path is ignored and the old path kept. When no name is set yet, the name
        // becomes the text after the last slash, so "/videos/clip.mp4" gives "clip.mp4"; a path
        // without a slash becomes its own name, because lastIndexOf returns -1.
        if (!TextUtils.isEmpty(data)) {
            if (TextUtils.isEmpty(name)) {
                name = data.substring(data.lastIndexOf("/") + 1);
            }
            this.path = data;
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }
}
