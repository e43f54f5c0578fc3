/*
 * Host-side hooks for a view: a readiness check, attaching into a FrameLayout, and resolving a
 * URL.
 */
package com.lanvevio.core.plugin;

import android.widget.FrameLayout;

public interface PluginView {
    boolean isReady();

    void attachTo(FrameLayout container);

    String resolveUrl(String rawUrl);
}
