/*
 * Picks the decoder for a resolved request. An explicit system-play option wins. Urls that are not
 * file-like and pass the system support check also get System, and everything else gets EXO.
 * selectPlayerNoSystem applies the same rules but turns System into EXO.
 */
package com.daldevik.player;

import android.text.TextUtils;

import java.util.Locale;

import com.daldevik.simpleplayer.PlayerDecoderType;
import com.kg.v1.monitor.PlaybackHelper;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class PlayerTypeSelector {

    public static final boolean DEBUG = false;


    public PlayerDecoderType selectPlayer(PlayRequest request, PlayResult result) {
        return decidePlayer(request, result);
    }

    public PlayerDecoderType selectPlayerNoSystem(PlayRequest request, PlayResult result) {

        PlayerDecoderType type = decidePlayer(request, result);
        if (type == PlayerDecoderType.System) {
            type = PlayerDecoderType.EXO;
        }

        return type;
    }

    public PlayerDecoderType decidePlayer(PlayRequest request, PlayResult result) {

        // 外部option，使用系统播放器
        if (request.isUseSystemPlay()) {
            return PlayerDecoderType.System;
        }

        // 非本地视频且系统播放器支持播放该类型视频时，使用系统播放器
        boolean localFile = isNativeMediaFile(request.getVideoUrl())
            || isNativeMediaFile(result.getUri());
        if (!localFile && isSystemSupported(result.getUri())) {
            return PlayerDecoderType.System;
        }

        return PlayerDecoderType.EXO;
    }

    /**
     * Checks only the suffix, after lower-casing with a fixed locale. So a path ending in .MP4
     * matches, even if it is remote, and it then steers decidePlayer to EXO.
     */
    private static boolean isNativeMediaFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        url = url.toLowerCase(Locale.US);

        return url.endsWith(".mp4") ||
                url.endsWith(".3gp") ||
                url.endsWith(".webm") ||
                url.endsWith(".mp3");
    }

    /**
     * Both ClipboardUtils.checkUrl must accept the url and PlaybackHelper.isTsPlaybackSupported
     * must return true.
     */
    private static boolean isSystemSupported(String url) {

        return ClipboardUtils.checkUrl(url) && PlaybackHelper.isTsPlaybackSupported();
    }
}
