/*
 * Sets MessageForAllFragment's presenter field. injectMembers takes one presenter from the
 * provider, while the static injectPresenter writes a given presenter directly, which lets the
 * component skip the provider.
 */
package com.smart.video.news;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageForAllFragmentMembersInjector implements
		MembersInjector<MessageForAllFragment> {
	private final Provider<CommentPresenter> presenterProvider;

	public MessageForAllFragmentMembersInjector(
			Provider<CommentPresenter> presenterProvider) {
		this.presenterProvider = presenterProvider;
	}

	public static MembersInjector<MessageForAllFragment> create(
			Provider<CommentPresenter> presenterProvider) {
		return new MessageForAllFragmentMembersInjector(presenterProvider);
	}

	@Override
	public void injectMembers(MessageForAllFragment instance) {
		injectPresenter(instance, presenterProvider.get());
	}

	public static void injectPresenter(MessageForAllFragment instance,
			CommentPresenter presenter) {
		// A direct field write, which works because presenter is package-private and both classes
		// share a package.
		instance.presenter = presenter;
	}
}
