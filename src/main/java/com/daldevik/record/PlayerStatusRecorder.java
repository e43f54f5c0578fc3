package com.daldevik.record;

/**
 * Remembers whether the player being released had already played its video.
 */
public class PlayerStatusRecorder {
    private static final PlayerStatusRecorder INSTANCE = new PlayerStatusRecorder();
    private volatile boolean hasPlayed;

    public static PlayerStatusRecorder getInstance() {
        return INSTANCE;
    }

    public void record(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public boolean hasPlayed() {
        return hasPlayed;
    }
}
