/*
 * Lists share targets; the three deprecated constants still hold ordinals 0 to 2.
 */
package com.daldevik.module.primaryplayer;

public enum ShareChannel {
    @Deprecated View,
    @Deprecated Float,
    @Deprecated Friends,
    BbFriends,

    BbFriendsFeed,
    Default,
    Square
}
