/*
 * Carries what a player page needs about its navigation tab: a weakly held player callback, the
 * nav data and its index, and a line limit that the constructor fixes at MAX_LINES.
 */
package com.kg.v1.player2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import video.perfection.com.commonbusiness.model.v1.HomeNavDataWrap;
import video.perfection.com.playermodule.player.PlayerPageCallback;

public class PlayerNavContext {

    public final static int MAX_WIDTH = 4096;
    public final static int MAX_LINES = 16;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag {
    }

    /**
     * Weak so this context does not keep the player page alive; getPlayer returns null once the
     * callback has been collected.
     */
    private WeakReference<PlayerPageCallback> playerRef;
    private HomeNavDataWrap navData;
    private int limit;
    private int flags;
    private int index;

    public PlayerNavContext(PlayerPageCallback player, HomeNavDataWrap navData, int index) {
        this.playerRef = new WeakReference<>(player);
        this.navData = navData;
        this.limit = MAX_LINES;
        this.index = index;
    }

    public PlayerPageCallback getPlayer(){
        return playerRef != null ? playerRef.get() : null;
    }

    public HomeNavDataWrap getNavData() {
        return navData;
    }

    public int getLimit() {
        return limit;
    }

    public int getFlags() {
        return flags;
    }

    public int getIndex() {
        return index;
    }

}
