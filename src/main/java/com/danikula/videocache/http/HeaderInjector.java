package com.danikula.videocache.http;

import java.util.Map;

/**
 * Extra request headers for the source of a url.
 */
public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
