package com.video.publish;

import android.content.Context;

import com.lanvevio.core.ComponentHost;

/**
 * Stand-in for the maker's publish plugin (com.video.publish): the component the app registers
 * under Source.PUBLISH. Its service, a VideoPublisher, is also the PublishRouter's delegate.
 */
public class PublishComponent implements ComponentHost {
    private final VideoPublisher publisher = new VideoPublisher();

    @Override
    public void attach(Context context) {
        publisher.init(context);
    }

    @Override
    public void start() {
        publisher.start();
    }

    @Override
    public VideoPublisher getService() {
        return publisher;
    }
}
