/*
 * Pairs a video id with its fetched play url for the pre-cache url cache. isValid only requires a
 * non-empty id and a non-null url, not an unexpired one.
 */
package video.perfection.com.playermodule.f;

import android.text.TextUtils;

import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;

/**
 * 预缓存时使用
 */

public class CachedUrl {

    private String videoId;
    private BbVideoPlayUrl playUrl;

    public CachedUrl(String videoId, BbVideoPlayUrl playUrl) {
        this.videoId = videoId;
        this.playUrl = playUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public BbVideoPlayUrl getPlayUrl() {
        return playUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(videoId) && playUrl != null;
    }
}
