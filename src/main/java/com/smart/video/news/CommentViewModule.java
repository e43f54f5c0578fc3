/*
 * Holds the message view passed in at construction and hands that same object to the dependency
 * graph.
 */
package com.smart.video.news;

import dagger.Module;
import dagger.Provides;

@Module
public class CommentViewModule {
    private MessageActions.MessageView view;

    public CommentViewModule(MessageActions.MessageView view) {
        this.view = view;
    }

    @Provides
    public MessageActions.MessageView provideView() {
        return view;
    }
}
