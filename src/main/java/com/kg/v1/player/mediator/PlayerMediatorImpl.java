/*
 * Routes events and data queries among registered player components, never back to the sender. The
 * list is copy-on-write, so each dispatch walks a snapshot, and components added or removed during
 * a callback count only from the next call.
 */
package com.kg.v1.player.mediator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import video.yixia.tv.playcorelib.util.Logger;

public class PlayerMediatorImpl implements DataStore {

    private static final String TAG = "MediatorImpl";
    private final List<PlayerComponent> colleagues;
    private final boolean enabled;

    public PlayerMediatorImpl() {
        this.enabled = true;
        colleagues = new CopyOnWriteArrayList<>();
    }

    /**
     * A null event type is logged and then dropped without reaching any component.
     */
    @Override
    public void dispatchEvent(PlayerComponent from, PlayerEvent msgType, PlayerState msg) {
        Logger.debug(TAG, "msgType = " + msgType);
        if (msgType == null) {
            return;
        }
        for (PlayerComponent pc : colleagues) {
            if (pc != from) {
                pc.onEvent(msgType, msg);
            }
        }
    }

    /**
     * Asks the other components in registration order and returns the first non-null answer, or
     * null if none has one. For example, with A, B and C registered and B asking, if A returns
     * null then C's value is returned.
     */
    @Override
    public Object queryProvider(PlayerComponent from, CustomDataKey providerType) {
        Logger.debug(TAG, "providerType = " + providerType);
        if (providerType == null) {
            return null;
        }
        Object obj = null;
        for (PlayerComponent pc : colleagues) {
            if (pc == from) {
                continue;
            }

            obj = pc.provideData(providerType);

            if (obj != null) {
                break;
            }
        }
        return obj;
    }

    /**
     * Ignores null and components already in the list, so repeated registration keeps a single
     * entry.
     */
    @Override
    public void addColleague(PlayerComponent colleague) {
        if (colleague != null) {
            if (!colleagues.contains(colleague)) {
                colleagues.add(colleague);
            }

        }
    }

    @Override
    public void removeColleague(PlayerComponent colleague) {
        if (colleague != null) {
            if (colleagues.contains(colleague)) {
                colleagues.remove(colleague);
            }
        }
    }

    @Override
    public void clearColleagues() {
        colleagues.clear();
    }
}
