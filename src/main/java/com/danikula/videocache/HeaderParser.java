package com.danikula.videocache;

import com.danikula.videocache.http.HeaderInjector;

import java.util.Collections;
import java.util.Map;

/**
 * The headers sources add to their requests, from the injector the proxy was built with.
 */
public class HeaderParser {
    private static volatile HeaderInjector injector;

    public static void setHeaderInjector(HeaderInjector headerInjector) {
        injector = headerInjector;
    }

    public static Map<String, String> getHeaders(String url) {
        HeaderInjector current = injector;
        Map<String, String> headers = current == null ? null : current.addHeaders(url);
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}
