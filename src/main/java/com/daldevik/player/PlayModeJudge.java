/*
 * Picks the mode from the request alone. A null or empty video url means Online and anything else
 * means Simple, and the callback runs before judgePlayMode returns.
 */
package com.daldevik.player;

import android.text.TextUtils;

public class PlayModeJudge {

    public void judgePlayMode(final PlayModeCallback callback, final PlayRequest initRequest, final boolean retry) {
        final PlayMode mode = TextUtils.isEmpty(initRequest.getVideoUrl()) ? PlayMode.Online : PlayMode.Simple;
        callback.onPlayModeJudged(mode,retry);
    }

    public interface PlayModeCallback {
        void onPlayModeJudged(PlayMode mode ,boolean retry);
    }

}
