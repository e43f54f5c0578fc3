package com.daldevik.module.primaryplayer;

/**
 * A listener the host may give PlayerUiLogicManager for player events.
 */
public interface PlayerCallback {
}
