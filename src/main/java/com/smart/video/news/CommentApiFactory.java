package com.smart.video.news;

/**
 * Stateless: each c() call returns a new CommentApi, so the shared INSTANCE holds no state.
 */
public final class CommentApiFactory implements b.a.e_2 {
    private static final CommentApiFactory INSTANCE = new CommentApiFactory();

    @Override
    public Object c() {
        return createCommentApi();
    }

    public CommentApi createCommentApi() {
        return new CommentApi();
    }

    public static CommentApiFactory getInstance() {
        return INSTANCE;
    }
}
