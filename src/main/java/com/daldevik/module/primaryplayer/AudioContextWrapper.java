/*
 * Context wrapper that returns AUDIO_SERVICE from the application context and every other service
 * from the wrapped context, so an AudioManager obtained through it belongs to the application
 * rather than to the wrapped context.
 */
package com.daldevik.module.primaryplayer;

import android.content.Context;
import android.content.ContextWrapper;

public class AudioContextWrapper extends ContextWrapper {
    AudioContextWrapper(Context base) {
        super(base);
    }

    /**
     * Factory that returns the wrapper typed as a plain ContextWrapper.
     */
    public static ContextWrapper wrap(Context base) {
        return new AudioContextWrapper(base);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }

        return super.getSystemService(name);
    }
}
