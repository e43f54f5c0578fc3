/*
 * Maps the judged mode to a runner: Online gives a RemotePlayMode that carries the retry flag, and
 * Simple gives a LocalPlayMode that ignores it. A null mode throws. The runner type shares the
 * simple name PlayMode with the enum, so it is written fully qualified.
 */
package com.daldevik.player;

import android.content.Context;

import com.daldevik.player.playmode.LocalPlayMode;
import com.daldevik.player.playmode.RemotePlayMode;

public class PlayerFactory {

    /**
     * 创建播放模式执行链
     */
    public static com.daldevik.player.playmode.PlayMode create(final Context context, final PlayMode mode,final PlayerListener listener,final boolean retry) {
        if (mode == null) {
            throw new IllegalArgumentException("play mode is invalid");
        }
        com.daldevik.player.playmode.PlayMode player = null;

        switch (mode) {
            case Online:
                player = new RemotePlayMode(context, listener,retry);
                break;

            case Simple:
                player = new LocalPlayMode(context, listener);
                break;
        }

        return player;
    }
}
