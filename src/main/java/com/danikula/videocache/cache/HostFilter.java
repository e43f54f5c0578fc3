/*
 * Keeps a single process-wide, thread-safe flag per host name, reached through getInstance.
 */
package com.danikula.videocache.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts whose sources are not proxied (a HEAD probe found no length there).
 */
public class HostFilter {
    private static final HostFilter INSTANCE = new HostFilter();
    private final Map<String, Boolean> hosts = new ConcurrentHashMap<>();

    public static HostFilter getInstance() {
        return INSTANCE;
    }

    public Boolean get(String host) {
        // Returns null for a host never recorded, so callers can tell an unknown host from one
        // stored as false.
        return host == null ? null : hosts.get(host);
    }

    public void put(String host, boolean filtered) {
        if (host != null) {
            hosts.put(host, filtered);
        }
    }

    public void clear() {
        hosts.clear();
    }
}
