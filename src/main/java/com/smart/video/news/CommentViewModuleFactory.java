package com.smart.video.news;

import b.a.m;

public final class CommentViewModuleFactory implements b.a.e_2 {
    private final CommentViewModule module;

    @Override
    public Object c() {
        return provideView();
    }

    /**
     * Nothing is cached. Every provideView call asks the module again.
     */
    public CommentViewModuleFactory(CommentViewModule module) {
        this.module = module;
    }

    public MessageActions.MessageView provideView() {
        // The module's view must not be null here, as the message states.
        return m.a(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static CommentViewModuleFactory create(CommentViewModule module) {
        return new CommentViewModuleFactory(module);
    }

    /**
     * Static form of provideView for callers that hold a module but no factory.
     */
    public static MessageActions.MessageView provideViewProxy(CommentViewModule instance) {
        return m.a(instance.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
