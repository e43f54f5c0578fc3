/*
 * Fills CommentPresenter's package-level api field after the presenter exists. The static
 * injectApi lets the presenter factory perform the same step without an injector instance.
 */
package com.smart.video.news;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentPresenterMembersInjector implements MembersInjector<CommentPresenter> {
    private final Provider<CommentApi> apiProvider;

    public CommentPresenterMembersInjector(Provider<CommentApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static MembersInjector<CommentPresenter> create(Provider<CommentApi> apiProvider) {
        return new CommentPresenterMembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(CommentPresenter commentPresenter) {
        // Asks the provider for a value on every call.
        injectApi(commentPresenter, apiProvider.get());
    }

    public static void injectApi(CommentPresenter instance, CommentApi api) {
        instance.api = api;
    }
}
