/*
 * String keys shared by friends-play code; each value spells its constant's name in camel case.
 */
package com.daldevik.friends;

public interface FriendsKeys {
    String FRIENDS_PLAY_MEDIA_ID = "FriendsPlayMediaId";
    String FRIENDS_AUTO_ENTER_COMMENT = "FriendsAutoEnterComment";
    String FRIENDS_CAN_SHARE_VIDEO_PLAY = "FriendsCanShareVideoPlay";
}
