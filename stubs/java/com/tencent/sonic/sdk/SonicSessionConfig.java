package com.tencent.sonic.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for VasSonic's SonicSessionConfig (the fork the app uses), written from its callers:
 * per page, whether it is cached on disk, whether Cache-Control no-store is obeyed, whether the
 * cached copy is revalidated with its ETag, the app's cache interceptor, and extra request and
 * response headers. Local-server mode (cache first, then refresh) is how every session works.
 */
public class SonicSessionConfig {
    boolean supportCacheControl;
    boolean supportLocalServer = true;
    boolean supportEtagWay;
    boolean supportCachePage = true;
    SonicCacheInterceptor cacheInterceptor;
    Map<String, String> customRequestHeaders = new HashMap<>();
    Map<String, String> customResponseHeaders = new HashMap<>();

    private SonicSessionConfig() {
    }

    public static class Builder {
        private final SonicSessionConfig target = new SonicSessionConfig();

        public Builder setSupportCacheControl(boolean support) {
            target.supportCacheControl = support;
            return this;
        }

        public Builder setSupportLocalServer(boolean support) {
            target.supportLocalServer = support;
            return this;
        }

        public Builder setSupportEtagWay(boolean support) {
            target.supportEtagWay = support;
            return this;
        }

        public Builder setSupportCachePage(boolean support) {
            target.supportCachePage = support;
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor interceptor) {
            target.cacheInterceptor = interceptor;
            return this;
        }

        public Builder setCustomRequestHeaders(Map<String, String> headers) {
            target.customRequestHeaders = headers == null ? new HashMap<String, String>() : headers;
            return this;
        }

        public Builder setCustomResponseHeaders(Map<String, String> headers) {
            target.customResponseHeaders = headers == null ? new HashMap<String, String>() : headers;
            return this;
        }

        public SonicSessionConfig build() {
            return target;
        }
    }
}
