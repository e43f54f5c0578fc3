/*
 * Supplies the module's message view to the dependency graph; both the instance path and the
 * static path check the value for null.
 */
package com.smart.video.news;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

public final class CommentViewModuleFactory implements Factory {
    private final CommentViewModule module;

    @Override
    public Object get() {
        return provideView();
    }

    public CommentViewModuleFactory(CommentViewModule module) {
        this.module = module;
    }

    public MessageActions.MessageView provideView() {
        // A null view fails here with the given message instead of reaching the presenter.
        return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static CommentViewModuleFactory create(CommentViewModule module) {
        return new CommentViewModuleFactory(module);
    }

    public static MessageActions.MessageView provideViewProxy(CommentViewModule instance) {
        return Preconditions.checkNotNull(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
