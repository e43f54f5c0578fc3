package com.daldevik.module.primaryplayer;

/**
 * What PlayerUiLogicManager asks of and tells its host (PlayerModuleNativeImpl) during a play.
 */
public interface FragmentListener {
    /**
     * True while the backup url is being played.
     */
    boolean isUseBackupUrl();

    /**
     * The play url expired: fetch it again and replay.
     */
    void refetchPlayUrl();

    void onPlayTimeout();

    int onPlayCompletion();

    void onPlayPaused();

    void onPlayResumed();

    void onProgress(int position, int duration);

    void onRecyclePlay();

    void onStallChanged(boolean stalling);

    void onVideoRenderingStart();

    void onNetworkInterrupted();

    /**
     * An error (what 0) or a status event; true when the host handled it.
     */
    boolean onPlayerEvent(int what, String params);
}
