package com.kg.v1.player.model;

/**
 * Where a video to play comes from; decides how its play URL is resolved.
 */
public enum VideoSource {
    OnlineVideo, LocalVideo, FriendVideo, ADVideo
}
