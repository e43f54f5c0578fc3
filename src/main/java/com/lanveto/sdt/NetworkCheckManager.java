/*
 * Throttles network-check requests through one shared manager, which forwards them to a single
 * NetworkActiveCheck.
 */
package com.lanveto.sdt;

import com.android.common.util.Clock;

public class NetworkCheckManager {
    private static final int MIN_INTERVAL_MS = 300;

    private NetworkActiveCheck checker;
    private volatile long lastCheckTime;

    private NetworkCheckManager() {
        checker = new NetworkActiveCheck();
    }

    public static NetworkCheckManager getInstance() {
        // InstanceHolder creates the instance when that class loads, so this branch normally finds
        // it already set.
        if (InstanceHolder.INSTANCE == null) {
            synchronized (NetworkActiveCheck.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new NetworkCheckManager();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    /**
     * @param exStr 异常摘要
     * @param url   接口地址
     * @param code  服务端的业务号
     */
    public void checkNetwork(String exStr, String url, String code) {
        // Example: a call at 1000 sets lastCheckTime to 1000; a call at 1200 returns because 200 <
        // 300, while a call at 1300 proceeds. lastCheckTime starts at 0.
        if (Clock.now() - lastCheckTime < MIN_INTERVAL_MS) { // 短时间内最多一个请求
            return;
        }
        // The timestamp is set before forwarding, so a request that the checker drops still opens
        // a new quiet window.
        lastCheckTime = Clock.now();
        if (checker != null) {
            checker.requestCheckNetwork(exStr, url, code);
        }
    }

    private static class InstanceHolder {
        static NetworkCheckManager INSTANCE = new NetworkCheckManager();
    }
}
