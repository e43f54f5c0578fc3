/*
 * Builds the injector that gives MessageForAllFragment its CommentPresenter. The Builder must be
 * given a CommentViewModule. Each inject call makes a new presenter from the module's view proxy,
 * sets a new CommentApi on it, and stores it in the fragment's presenter field.
 */
package com.smart.video.news;

import dagger.internal.Preconditions;

public final class DaggerMessageForAllFragmentComponent implements
		MessageForAllFragmentInjector {
	private CommentViewModule module;

	private DaggerMessageForAllFragmentComponent(Builder builder) {
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * A new presenter is made on every call, so injecting the same fragment twice replaces its
	 * presenter with a different one.
	 */
	private CommentPresenter providePresenter() {
		return attachView(CommentPresenterFactory
				.newInstance(CommentViewModuleFactory
						.provideViewProxy(module)));
	}

	private void initialize(final Builder builder) {

		this.module = builder.module;
	}

	@Override
	public void inject(MessageForAllFragment fragment) {
		injectFragment(fragment);
	}

	private CommentPresenter attachView(CommentPresenter instance) {
		CommentPresenterMembersInjector.injectApi(instance, new CommentApi());
		return instance;
	}

	private MessageForAllFragment injectFragment(
			MessageForAllFragment instance) {
		MessageForAllFragmentMembersInjector.injectPresenter(instance,
				providePresenter());
		return instance;
	}

	public static final class Builder {
		private CommentViewModule module;

		private Builder() {
		}

		public MessageForAllFragmentInjector build() {
			// build throws IllegalStateException naming the module class if setModule was never
			// called; setModule itself rejects null through checkNotNull.
			if (module == null) {
				throw new IllegalStateException(
						CommentViewModule.class.getCanonicalName()
								+ " must be set");
			}
			return new DaggerMessageForAllFragmentComponent(this);
		}

		public Builder setModule(CommentViewModule module) {
			this.module = Preconditions.checkNotNull(module);
			return this;
		}
	}
}
