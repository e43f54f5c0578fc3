/*
 * Builds a CommentPresenter by constructing it with the view from one provider and then setting
 * its api field from the other. Presenters it returns are therefore ready to issue requests, and
 * each call asks both providers again.
 */
package com.smart.video.news;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommentPresenterFactory implements Factory {
    private final Provider<MessageActions.MessageView> viewProvider;
    private final Provider<CommentApi> apiProvider;

    @Override
    public Object get() {
        return createPresenter();
    }

    public CommentPresenterFactory(Provider<MessageActions.MessageView> viewProvider, Provider<CommentApi> apiProvider) {
        this.viewProvider = viewProvider;
        this.apiProvider = apiProvider;
    }

    public CommentPresenter createPresenter() {
        CommentPresenter commentPresenter = new CommentPresenter(viewProvider.get());
        CommentPresenterMembersInjector.injectApi(commentPresenter, apiProvider.get());
        return commentPresenter;
    }

    public static CommentPresenterFactory create(Provider<MessageActions.MessageView> viewProvider, Provider<CommentApi> apiProvider) {
        return new CommentPresenterFactory(viewProvider, apiProvider);
    }

    /**
     * Runs only the constructor; the api field stays unset until it is injected separately.
     */
    public static CommentPresenter newInstance(MessageActions.MessageView view) {
        return new CommentPresenter(view);
    }
}
