/*
 * Callback contract through which the player details header reports user commands as int codes,
 * with the constants defining the codes 1 to 9.
 */
package com.kg.v1.player;

interface HeaderCommandListener {
    int COMMAND_HEADER_CLICK = 0x08;
    int COMMAND_SHARE = 0x01;
    int COMMAND_FAVORITE = 0x02;
    int COMMAND_UNFAVORITE = 0x03;
    int COMMAND_COMMENT = 0x04;
    int COMMAND_SHARE_FACEBOOK = 0x05;
    int COMMAND_SHARE_WECHAT = 0x06;
    int COMMAND_SHARE_QQ = 0x07;
    int COMMAND_9 = 0x09;

    /**
     * The header view in this package only ever sends COMMAND_HEADER_CLICK through this method.
     */
    int simpleCommandFromHeaderView(int action);
}
