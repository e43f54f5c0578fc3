package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicRuntime (the fork the app uses), written from its callers: what the
 * app provides to the engine (user agent, account, logging, cookies, threads, responses for the
 * WebView) and where the caches live (the app's cache dir, "sonic" and "sonic/res").
 */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getUserAgent();

    public abstract String getCurrentUserAccount();

    public abstract void log(String tag, int level, String message);

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers);

    public abstract boolean shouldLog(int level);

    public abstract boolean setCookie(String url, List<String> cookies);

    public abstract String getCookie(String url);

    public abstract String getHostDirectAddress(String host);

    public abstract boolean isNetworkValid();

    public abstract boolean isSonicUrl(String url);

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    public abstract boolean postTaskToCacheThread(Runnable task, long delayMillis);

    public abstract void showToast(CharSequence text, int duration);

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);

    public File getSonicCacheDir() {
        File dir = new File(context.getCacheDir(), "sonic");
        dir.mkdirs();
        return dir;
    }

    public File getSonicResourceCacheDir() {
        File dir = new File(getSonicCacheDir(), "res");
        dir.mkdirs();
        return dir;
    }
}
