/*
 * Wraps the process-wide ProxySelector so that one host and port are reached directly, while every
 * other URI and every connection-failure report goes to the selector that was the default at
 * install time. install() puts the wrapper in place, and select() matches on the exact host string
 * and port.
 */
package com.danikula.videocache;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * 系统全局异常代理，可以通过该类实现，让自已的Http流量不用走代理。
 *
 */
class ProxyBypassSelector extends ProxySelector {

    private final ProxySelector defaultSelector;
    private final String proxyHost;
    private final int proxyPort;

    ProxyBypassSelector(ProxySelector defaultSelector, String proxyHost, int proxyPort) {
        this.defaultSelector = Preconditions.checkNotNull(defaultSelector);
        this.proxyHost = Preconditions.checkNotNull(proxyHost);
        this.proxyPort = proxyPort;
    }

    /**
     * 当前可使用的所有代理，只有一个.
     */
    private static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);

    /**
     * 将当前默认的 ProxySelector 包装后设为系统默认，指定的主机和端口直连。
     */
    static void install(String proxyHost, int proxyPort) {
        // Calling install again wraps the previous wrapper, adding one more direct-connect rule.
        ProxySelector defaultProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxyBypassSelector(defaultProxySelector, proxyHost, proxyPort));
    }

    @Override
    public List<Proxy> select(URI uri) {
        return proxyHost.equals(uri.getHost()) && proxyPort == uri.getPort() ? NO_PROXY_LIST : defaultSelector.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        defaultSelector.connectFailed(uri, sa, ioe);
    }
}
