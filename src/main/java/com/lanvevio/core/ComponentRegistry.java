/*
 * Keeps one process-wide table of components keyed by name: register stores the host together with
 * the service object that host returns at that moment, and later lookups read those stored objects
 * rather than asking the host again. Both maps are ConcurrentHashMaps, so different threads can
 * register and look up without extra locking.
 */
package com.lanvevio.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 组件注册管理
 *
 */
public class ComponentRegistry {

    private Map<String, ComponentHost> hosts = new ConcurrentHashMap<>();
    private Map<String, Component> services = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        static ComponentRegistry INSTANCE = new ComponentRegistry();
    }

    public static ComponentRegistry getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (ComponentRegistry.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new ComponentRegistry();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    private ComponentRegistry() {
    }

    public void register(String name, ComponentHost host) {
        if (TextUtils.isEmpty(name) || host == null) {
            return;
        }
        hosts.put(name, host);
        // The service is captured once, here, and a repeated name replaces both earlier entries.
        // ConcurrentHashMap rejects null values, so a host whose getService returns null makes
        // this line throw after the host is already stored.
        services.put(name, host.getService());
    }

    public void unregister(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        hosts.remove(name);
        services.remove(name);
    }

    /**
     * The cast to T is unchecked, so a wrong type fails with ClassCastException only where the
     * caller uses the result.
     */
    public <T extends Component> T getService(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return (T) services.get(name);
    }

    public ComponentHost getHost(@NonNull String name) {
        if (TextUtils.isEmpty(name))
            return null;
        return hosts.get(name);
    }
}
