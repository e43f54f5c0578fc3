/*
 * Contract for the UI side of the player. It receives player events with their state, status and
 * mode changes, answers play-state queries, and exposes the current PlayDataCenter and
 * ShareChannel. dispatchUiEvent takes one of the String commands below together with a timeout and
 * a Message, and returns a Message.
 */
package com.daldevik.module.primaryplayer;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daldevik.simpleplayer.PlayDataCenter;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerUiEvents {
    int UI_EVENT_ONE = 1;
    int UI_EVENT_TWO = 2;

    /**
     * Command names for dispatchUiEvent, covering the play-status query, touch input and the start
     * and finish of a seek.
     */
    String QUERY_IN_PLAY_STATUS = "uiEvent_query_inPlayStatus";
    String FROM_ON_TOUCH = "uiEvent_from_onTouch";
    String FROM_START_SEEK = "uiEvent_from_startSeek";
    String FROM_FINISH_SEEK = "uiEvent_from_finishSeek";
    /**
     * Share-target commands, which carry a What_ prefix unlike the commands above.
     */
    String SHARE_FACEBOOK = "What_uiEvent_share_facebook";
    String SHARE_TWITTER = "What_uiEvent_share_twitter";
    String SHARE_LINE = "What_uiEvent_share_line";
    String SHARE_WHATSAPP = "What_uiEvent_share_whatsapp";
    String SHARE_VIBER = "What_uiEvent_share_viber";

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetainedMarker {

    }

    void onPlayerEvent(@NonNull PlayerEvent event2, @Nullable PlayerState state);

    void notifyStateChange(int newStatus);

    void notifyModeChange(int newMode);

    /**
     * The command, timeout and Message are passed in, and a Message is returned.
     */
    Message dispatchUiEvent(String command, int timeout, Message msg);

    int queryPlayState(int state);

    PlayDataCenter getCurrentPlayDataCenter();

    ShareChannel getCurrentPlayStyle();

    void refreshPlayer();
}
