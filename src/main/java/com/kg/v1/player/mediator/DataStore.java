package com.kg.v1.player.mediator;

/**
 * The mediator player components talk through: events go to every other component, data requests
 * to the first component that provides the key.
 */
public interface DataStore {
    void dispatchEvent(PlayerComponent from, PlayerEvent msgType, PlayerState msg);

    Object queryProvider(PlayerComponent from, CustomDataKey providerType);

    void addColleague(PlayerComponent colleague);

    void removeColleague(PlayerComponent colleague);

    void clearColleagues();
}
