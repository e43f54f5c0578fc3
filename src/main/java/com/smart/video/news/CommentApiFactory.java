package com.smart.video.news;

import dagger.internal.Factory;

/**
 * Stateless: each get() call returns a new CommentApi, so the shared INSTANCE holds no state.
 */
public final class CommentApiFactory implements Factory {
    private static final CommentApiFactory INSTANCE = new CommentApiFactory();

    @Override
    public Object get() {
        return createCommentApi();
    }

    public CommentApi createCommentApi() {
        return new CommentApi();
    }

    public static CommentApiFactory getInstance() {
        return INSTANCE;
    }
}
