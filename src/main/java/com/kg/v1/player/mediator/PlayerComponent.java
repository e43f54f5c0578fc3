/*
 * Base for player parts that talk only through a shared mediator: each one registers itself while
 * being constructed, sends events and data queries through the mediator, and answers by overriding
 * onEvent and provideData.
 */
package com.kg.v1.player.mediator;

public abstract class PlayerComponent {

	private final DataStore mediator;

	public PlayerComponent(DataStore mediator) {
		this.mediator = mediator;
		this.mediator.addColleague(this);
	}

	public DataStore getMediator() {
		return mediator;
	}

	public void sendEvent(PlayerEvent msgType, PlayerState msg) {
		mediator.dispatchEvent(this, msgType, msg);
	}

	public Object requestProvider(CustomDataKey providerType) {
		return mediator.queryProvider(this, providerType);
	}

	/**
	 * Returning null means this component has nothing for that key.
	 */
	protected Object provideData(CustomDataKey providerType) {
		return null;
	}

	public void unregister() {
		mediator.removeColleague(this);
	}

	protected abstract void onEvent(PlayerEvent msgType, PlayerState msg);


}
