/*
 * Callback told when a player's visibility or focus changes.
 */
package video.perfection.com.playermodule.player;

public interface PlayerVisibilityListener {
    void onVisibleChanged(boolean visible);

    void onFocusChanged(boolean visible);
}
