/*
 * Gives callers one object in front of two back-ends. Each PluginApi method looks up the service
 * registered under Source.PLUGIN_LOAD at call time and forwards to it. Each PluginView method
 * forwards to a delegate set through setDelegate. When the needed back-end is absent, calls do
 * nothing and queries return false or null, so callers need not check first, and a plugin
 * registered or removed later takes effect on the next call.
 */
package com.lanvevio.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.Source;

import java.util.Map;

public class PluginProxy implements PluginView, PluginApi {
    /**
     * Null until setDelegate is called; attachTo, isReady and resolveUrl depend only on this
     * field.
     */
    private PluginView delegate;
    private static PluginProxy instance;

    private PluginProxy() {
    }

    /**
     * Creates the shared proxy lazily and checks the field again inside the class lock, so a
     * thread that waited on the lock reuses the instance the first thread made.
     */
    public static PluginProxy getInstance() {
        if (instance == null) {
            synchronized (PluginProxy.class) {
                if (instance == null) {
                    instance = new PluginProxy();
                }
            }
        }
        return instance;
    }

    public void setDelegate(PluginView delegate) {
        this.delegate = delegate;
    }

    /**
     * Reads the registry on every call instead of keeping the result. The result is cast to
     * PluginApi, so a service of another type under that name throws ClassCastException here.
     */
    private PluginApi getPlugin() {
        return ComponentRegistry.getInstance().getService(Source.PLUGIN_LOAD);
    }

    /**
     * True as soon as any service is registered under the plugin name, whereas isLoaded asks the
     * plugin itself.
     */
    public boolean isPluginLoaded() {
        return getPlugin() != null;
    }

    @Override
    public void release() {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.release();
        }
    }

    @Override
    public void openUrl(Activity activity, String type, String comeFrom, String url, int animatorMode) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.openUrl(activity, type, comeFrom, url, animatorMode);
        }
    }

    @Override
    public void openPage(Activity activity, int type) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.openPage(activity, type);
        }
    }

    @Override
    public void openPageWithParams(Activity activity, int type, Map<String, String> params) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.openPageWithParams(activity, type, params);
        }
    }

    /**
     * Returns null when no plugin is registered, so callers must handle a missing Fragment.
     */
    @Override
    public Fragment getFragment(int fragment) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            return pluginApi.getFragment(fragment);
        }
        return null;
    }

    /**
     * Like isLoaded and isVisible, this answers false when no plugin is registered.
     */
    @Override
    public boolean isSupported(@NonNull Context context) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            return pluginApi.isSupported(context);
        }
        return false;
    }

    @Override
    public void setResultListener(@NonNull Context context, ResultListener listener) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.setResultListener(context, listener);
        }
    }

    @Override
    public void preload(@NonNull Context context) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.preload(context);
        }
    }

    @Override
    public boolean isLoaded() {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            return pluginApi.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isVisible() {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            return pluginApi.isVisible();
        }
        return false;
    }

    @Override
    public void setImageLoader(PluginApi.ImageLoader loader) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.setImageLoader(loader);
        }
    }

    @Override
    public void refresh() {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.refresh();
        }
    }

    @Override
    public void openPageQuietly(Activity activity, int type, Map<String, ?> params) {
        PluginApi pluginApi = getPlugin();
        if (pluginApi != null) {
            pluginApi.openPageQuietly(activity, type, params);
        }
    }

    @Override
    public void attachTo(FrameLayout container) {
        if (delegate != null) {
            delegate.attachTo(container);
        }
    }

    @Override
    public boolean isReady() {
        if (delegate != null) {
            return delegate.isReady();
        }
        return false;
    }

    /**
     * With no delegate this returns null rather than handing rawUrl back unchanged.
     */
    @Override
    public String resolveUrl(String rawUrl) {
        if (delegate != null) {
            return delegate.resolveUrl(rawUrl);
        }
        return null;
    }
}
