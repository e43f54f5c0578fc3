/*
 * Mutable holder for the state passed along with player events: an active flag, a position, a
 * source id, the decoder type and a tip-layer type.
 */
package com.kg.v1.player.mediator;

import com.daldevik.simpleplayer.PlayerDecoderType;

import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;

public class PlayerState {

    public static final int LIMIT = 100;

    /**
     * Plain fields with no validation: setters accept any value, including negative positions and
     * null.
     */
    private boolean active;
    private int position;
    private String sourceId;
    private PlayerDecoderType player;
    private AbsUiPlayerTipLayer.TipType tipLayerListener;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }


    public PlayerDecoderType getPlayer() {
        return player;
    }

    public void setPlayer(PlayerDecoderType player) {
        this.player = player;
    }

    public AbsUiPlayerTipLayer.TipType getTipLayerListener() {
        return tipLayerListener;
    }

    public void setTipLayerListener(AbsUiPlayerTipLayer.TipType tipLayerListener) {
        this.tipLayerListener = tipLayerListener;
    }

    /**
     * Puts every instance field back to its Java default: false, 0 and null.
     */
    public void reset() {
        active = false;
        position = 0;
        sourceId = null;
        player = null;
        tipLayerListener = null;
    }
}
