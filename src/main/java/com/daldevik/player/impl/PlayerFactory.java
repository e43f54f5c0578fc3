/*
 * Picks the engine from PlayerOptions: type 2 or 3 builds an AcosPlayer with hardware decode taken
 * from isEnableTexture, and any other type builds a SystemPlayer. Both are wrapped in
 * TextureMediaPlayer.
 */
package com.daldevik.player.impl;

import android.content.Context;
import android.support.annotation.NonNull;

class PlayerFactory {
    PlayerFactory() {
    }

    static PlayerCore createPlayer(@NonNull Context context, @NonNull PlayerOptions options) {
        return (options.getPlayerType() != 3 && options.getPlayerType() != 2) ? new TextureMediaPlayer(new SystemPlayer())
                : new TextureMediaPlayer((new AcosPlayer.Builder(context)).setHardWareDecode(options.isEnableTexture()).build());
    }
}
