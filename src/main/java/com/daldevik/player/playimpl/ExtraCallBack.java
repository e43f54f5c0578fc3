package com.daldevik.player.playimpl;

/**
 * Player events beyond MediaPlayer's own listeners, and the one question the engine asks back:
 * a local copy of the playing video, used when a looping clip is reopened.
 */
public interface ExtraCallBack {
    void onEvent(int what, int arg1, int arg2, Object obj);

    void onPlayStatusChange(int stateCode);

    String queryLocalPath();
}
