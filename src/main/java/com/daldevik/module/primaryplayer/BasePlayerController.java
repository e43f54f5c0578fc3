/*
 * Abstract base for player controllers that stores the constructor arguments. bindHost wraps the
 * given DataStore in an inner PlayerComponent, which forwards data requests to queryValue and
 * player events to onDelegateEvent. Subclasses override those hooks along with dispatchCommand,
 * detachPlayer and remoteTransferVideoView, all of which do nothing here. The remaining
 * PlayerViewHost methods are left to subclasses.
 */
package com.daldevik.module.primaryplayer;

import android.app.Activity;

import com.kg.v1.player.mediator.CustomDataKey;
import com.kg.v1.player.mediator.DataStore;
import com.kg.v1.player.mediator.PlayerComponent;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;

public abstract class BasePlayerController implements PlayerViewHost {
    protected Activity activity;
    protected ShareChannel playStyle;
    protected int mode;
    protected PlayerCallbackApi listener;
    protected PlayerComponent playerAdapter;

    public BasePlayerController(Activity activity, ShareChannel playStyle, int mode, PlayerCallbackApi listener) {
        this.activity = activity;
        this.playStyle = playStyle;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void bindHost(DataStore adapter) {
        // Each call replaces the bridge, so only the most recently bound DataStore reaches the
        // hooks.
        this.playerAdapter = new PlayerAdapterBridge(adapter);
    }

    /**
     * Returns 0 for every command unless a subclass overrides it.
     */
    @Override
    public int dispatchCommand(int event, Object... data) {
        //default do nothing
        return 0;
    }

    /**
     * Returns null for every key unless overridden.
     */
    protected Object queryValue(CustomDataKey key) {
        return null;
    }

    @Override
    public void detachPlayer() {

    }

    protected void onDelegateEvent(PlayerEvent event, PlayerState state) {

    }

    @Override
    public void remoteTransferVideoView() {

    }

    /**
     * A non-static inner class, so the component's callbacks reach the hooks of the controller
     * that created it.
     */
    private class PlayerAdapterBridge extends PlayerComponent {
        public PlayerAdapterBridge(DataStore dataStore) {
            super(dataStore);
        }

        @Override
        protected Object provideData(CustomDataKey key) {
            return queryValue(key);
        }

        @Override
        protected void onEvent(PlayerEvent event, PlayerState state) {
            onDelegateEvent(event, state);
        }
    }
}
