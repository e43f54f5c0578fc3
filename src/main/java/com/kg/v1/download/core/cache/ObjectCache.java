/*
 * Keyed store of records where subclasses supply each record's key and a type name; every method
 * synchronizes on the instance.
 */
package com.kg.v1.download.core.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The records a downloader knows, keyed by getKey(record), in insertion order.
 */
public abstract class ObjectCache {
    /**
     * A LinkedHashMap keeps first-insertion order, and putting an existing key replaces the value
     * without moving it.
     */
    private final Map<String, Object> objects = new LinkedHashMap<>();

    public abstract String getKey(Object object);

    public abstract String getType();

    public synchronized Object get(String key) {
        return key == null ? null : objects.get(key);
    }

    /**
     * A record whose key is null is not stored.
     */
    public synchronized void put(Object object) {
        String key = getKey(object);
        if (key != null) {
            objects.put(key, object);
        }
    }

    public synchronized Object remove(String key) {
        return key == null ? null : objects.remove(key);
    }

    public synchronized List<Object> values() {
        // Returns a copy, so callers can iterate while others change the cache.
        return new ArrayList<>(objects.values());
    }

    public synchronized void clear() {
        objects.clear();
    }
}
