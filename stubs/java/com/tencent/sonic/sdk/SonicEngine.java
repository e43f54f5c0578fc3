package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's SonicEngine (the fork the app uses), written from its callers: the one
 * engine (runtime + config) and the sessions it creates, one per page load. A session id is the
 * MD5 of the account and the URL.
 */
public class SonicEngine {
    private static SonicEngine sInstance;
    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine(runtime, config);
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return sInstance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    public SonicConfig getConfig() {
        return config;
    }

    public static String makeSessionId(String url, boolean isAccountRelated) {
        String account = isAccountRelated ? getInstance().runtime.getCurrentUserAccount() + "_" : "";
        return SonicFileUtils.md5(account + url);
    }

    /**
     * Null when the runtime does not treat the URL as a Sonic page.
     */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || !runtime.isSonicUrl(url)) {
            return null;
        }
        return new SonicSession(makeSessionId(url, true), url, sessionConfig, this);
    }
}
