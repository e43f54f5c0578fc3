/*
 * Resolves playback from the address already carried by the request, without fetching anything. An
 * empty request or URL becomes an error result with code -1. Otherwise the request's URL, backup
 * URL and validity time are copied into the result. For friend or online videos whose request
 * allows a proxy, a proxy address comes from RemotePlayMode.toProxyUrl.
 */
package com.daldevik.player.playmode;

import android.content.Context;
import android.text.TextUtils;

import com.daldevik.player.PlayRequest;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerListener;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.player.model.VideoSource;

import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * 直接使用请求中已有的地址播放
 *
 */
public class LocalPlayMode extends AbsPlayMode {
    public LocalPlayMode(Context context, PlayerListener listener) {
        super(context, listener);
    }

    @Override
    protected void play(PlayRequest playItem,PlayResult result) {
        // There is no lookup here, so the start and finish of URL resolution are recorded back to
        // back.
        PlayerStatisticsCollector.getInstance().onStartGetUri();
        PlayerStatisticsCollector.getInstance().onGetUriFinish();
        // A null request or an empty URL gives an error with code -1 and leaves all URIs unset.
        if (playItem == null || TextUtils.isEmpty(playItem.getVideoUrl())) {
            result.setError(context.getString(R.string.video_data_invalid));
            result.setErrorCode(-1);
        } else {
            String localUrl = playItem.getVideoUrl();
            String proxyUrl = null;
            // Only friend and online videos whose request does not forbid a proxy get a proxy
            // address; every other case keeps it null.
            if (!playItem.isForbiddenUseProxyUri() && (playItem.getVideoType() == VideoSource.FriendVideo ||
                    playItem.getVideoType() == VideoSource.OnlineVideo)) {
                proxyUrl = RemotePlayMode.toProxyUrl(localUrl);
            } else {
                if (Logger.isDebug()) {
                    Logger.log(logTag, "watchPreCache", "not allow pre cache");
                }
            }
            // The proxy is set even when toProxyUrl returned the original URL, whereas
            // RemotePlayMode skips it in that case.
            result.setProxyUri(proxyUrl);
            result.setUri(playItem.getVideoUrl());
            result.setBackupUri(playItem.getBackupVideoUrl());
            result.setUrlValidTime(playItem.getVideoUrlValidTime());
        }

    }
}
