package com.smart.video.news;

/**
 * Hands out the view given at construction, unchanged, each time it is asked.
 */
@b.h
public class CommentViewModule {
    private MessageActions.MessageView view;

    public CommentViewModule(MessageActions.MessageView view) {
        this.view = view;
    }

    @b.i
    public MessageActions.MessageView provideView() {
        return view;
    }
}
