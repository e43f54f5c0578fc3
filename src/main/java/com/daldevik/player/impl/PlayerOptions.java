/*
 * Immutable options copied from a Builder: the player type PlayerFactory uses to choose the
 * engine, and a flag it passes on as the ACOS hardware-decode setting.
 */
package com.daldevik.player.impl;

public class PlayerOptions {
    private final int playerType;
    private final boolean enableTexture;

    private PlayerOptions(PlayerOptions.Builder builder) {
        this.playerType = builder.playerType;
        this.enableTexture = builder.enableTexture;
    }

    public int getPlayerType() {
        return this.playerType;
    }

    public boolean isEnableTexture() {
        return this.enableTexture;
    }

    public static class Builder {
        /**
         * -1 means no type was chosen; PlayerFactory treats it, like any value other than 2 or 3,
         * as the system player.
         */
        private int playerType = -1;
        private boolean enableTexture;

        public Builder() {
        }

        public PlayerOptions.Builder setPlayerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public PlayerOptions.Builder setEnableTexture(boolean enableTexture) {
            this.enableTexture = enableTexture;
            return this;
        }

        public PlayerOptions build() {
            return new PlayerOptions(this);
        }
    }
}
