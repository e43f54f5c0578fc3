/*
 * Callback that receives the metadata of the video now playing as separate fields, and is told
 * when the player's controls show or hide.
 */
package video.perfection.com.playermodule.player;

public interface PlayerInfoListener {
    void onPlayInfoChanged(String title,
                           String category,
                           String extraCategories,
                           boolean followed,
                           String nickName,
                           String postFeedTime,
                           boolean isListTypeLive,
                           String headUrl);

    void onControlsVisibilityChanged(boolean shown);
}
