/*
 * Contract the player exposes to the pages that host it: starting playback of a card item through
 * play or squarePlay, stopping it with a reason code, querying play status and the current video
 * id, keeping a synced card view and player position, deciding on volume-key handling, and
 * reporting full-view entry and exit. simpleCmd takes one of the CMD constants plus varargs and
 * returns an untyped result.
 */
package video.perfection.com.playermodule.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

public interface PlayerController {
    int CMD_0 = 0;
    int CMD_1 = 1;
    int CMD_2 = 2;
    int CMD_3 = 3;
    int CMD_4 = 4;
    int CMD_5 = 5;
    int CMD_6 = 6;
    int CMD_7 = 7;

    int CMD_8 = 8;

    int CMD_9 = 9;
    int CMD_10 = 10;
    int CMD_11 = 11;

    interface FullViewListener {
        void onFullViewEnter();

        void onFullViewExit();
    }

    void play(CardDataItemForPlayer cardItem, CardEvent src, PlayerViewState currentState, @Nullable  Bundle playAttachment);

    boolean isDataInPlayStatus();
    String getCurrentPlayVideoId();
    void stopPlay(int reason);

    void updateSyncView(CardDataItemForPlayer last, CardItemView listCardItemView);

    void syncLocation();

    boolean shouldAbortInterceptVolumeChange(KeyEvent event);

    Object simpleCmd(int command, Object... args);

    void setFullViewListener(FullViewListener listener);

    void setUsedInWhichPage(int pageIndex);

    boolean isVideoViewInPlayStatus();

    void squarePlay(CardDataItemForPlayer cardItem, CardEvent event, PlayerViewState currentState, @Nullable Bundle playAttachment);

    float getViewPagerTabStripHeight();
}
