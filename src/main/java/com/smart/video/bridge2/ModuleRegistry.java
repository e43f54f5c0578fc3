/*
 * A single shared instance hooks the host's two handlers into the player and mine modules.
 * register() creates each handler once, then hands it to ModuleProxy and ConfigReloader, so
 * repeated calls pass on the same instances.
 */
package com.smart.video.bridge2;

import com.smart.video.bridge.mine.ActionHandler;
import com.smart.video.bridge.PlayerActionHandler;

import video.perfection.com.minemodule.config.ConfigReloader;
import video.perfection.com.playermodule.e.ModuleProxy;

public class ModuleRegistry {

    public static ModuleRegistry getInstance() {
        // The holder's field is already set when the holder class first loads; the locked second
        // check builds an instance only if the field is still null.
        if (SingletonHolder.instance == null) {
            synchronized (ModuleRegistry.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new ModuleRegistry();
                }
            }
        }
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        static ModuleRegistry instance = new ModuleRegistry();
    }

    private ModuleRegistry() {
    }

    private PlayerActionHandler playerListener;
    private ActionHandler mineHandler;

    public void register() {
        if (playerListener == null) {
            playerListener = new PlayerActionHandler();
        }
        // The delegate and the registration are applied on every call, even when the handler
        // already existed.
        ModuleProxy.getInstance().setDelegate(playerListener);

        if (mineHandler == null) {
            mineHandler = new ActionHandler();
        }
        ConfigReloader.getInstance().register(mineHandler);
    }
}
