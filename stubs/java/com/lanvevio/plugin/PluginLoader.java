package com.lanvevio.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.lanvevio.core.ComponentHost;
import com.lanvevio.core.plugin.PluginApi;
import com.lanvevio.core.plugin.PluginView;

import java.util.Map;

/**
 * Stand-in for the maker's plugin loader (the service under Source.PLUGIN_LOAD, which loads the
 * shoot/upload plugin, and the PluginView behind PluginProxy), written from its callers
 * (MainActivity's camera sheet, the Mine tab, the feed's "use this music"): once started it is ready; its shoot page (1) is the
 * device's video capture and its upload page (2) the system's video picker. The plugin's own
 * pages, renderer (attachTo) and domain mapping (resolveUrl) cannot be had: no view is attached,
 * URLs stay as given, and there are no plugin results to report.
 */
public class PluginLoader implements ComponentHost, PluginApi, PluginView {
    private boolean started;

    @Override
    public void attach(Context context) {
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public PluginLoader getService() {
        return this;
    }

    @Override
    public boolean isReady() {
        return started;
    }

    @Override
    public void attachTo(FrameLayout container) {
    }

    @Override
    public String resolveUrl(String rawUrl) {
        return rawUrl;
    }

    @Override
    public void openPage(Activity activity, int type) {
        openPageQuietly(activity, type, null);
    }

    @Override
    public void openPageWithParams(Activity activity, int type, Map<String, String> params) {
        openPageQuietly(activity, type, params);
    }

    @Override
    public void openPageQuietly(Activity activity, int type, Map<String, ?> params) {
        Intent intent;
        if (type == 1) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        } else if (type == 2) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        } else {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void openUrl(Activity activity, String type, String comeFrom, String url, int animatorMode) {
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setImageLoader(ImageLoader loader) {
    }

    @Override
    public void setResultListener(@NonNull Context context, ResultListener listener) {
    }

    @Override
    public void preload(@NonNull Context context) {
    }

    @Override
    public boolean isLoaded() {
        return started;
    }

    @Override
    public Fragment getFragment(int fragment) {
        return null;
    }

    @Override
    public boolean isSupported(@NonNull Context context) {
        return true;
    }

    @Override
    public void release() {
    }
}
