package com.kg.v1.player.mediator;

/**
 * What a component may ask the others for.
 */
public enum CustomDataKey {
    play_PlayData, play_controller, play_style, play_videoView
}
