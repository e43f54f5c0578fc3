/*
 * Process-wide ConfigSource that forwards every call to the delegate installed by setDelegate,
 * normally from ClientBootstrap.init. While no delegate is set, each method returns a fixed
 * fallback: null for the context, header client, cookies and user agent, 0 for the timeout, true
 * for isAllowed and false for isTrusted.
 */
package tv.yixia.net;

import android.content.Context;
import android.support.annotation.NonNull;

import okhttp3.OkHttpClient;

import tv.yixia.net.dns.HostCandidate;

import java.util.List;

public class ConfigProvider implements ConfigSource {

    private ConfigSource delegate;

    private ConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return InstanceHolder.instance;
    }

    public void setDelegate(@NonNull ConfigSource config) {
        this.delegate = config;
    }

    @Override
    public Context getContext() {
        return null == delegate ? null : delegate.getContext();
    }

    @Override
    public boolean isAllowed(String url) {
        // With no delegate every URL counts as allowed, so EncryptionInterceptor still goes on to
        // check the content type.
        return null == delegate || delegate.isAllowed(url);
    }

    @Override
    public int getTimeout() {
        return delegate == null ? 0 : delegate.getTimeout();
    }

    @Override
    public boolean isTrusted(String host) {
        return delegate != null && delegate.isTrusted(host);
    }

    @Override
    public OkHttpClient getHeader(int level) {
        return delegate == null ? null : delegate.getHeader(level);
    }

    @Override
    public List<HostCandidate> getCookies(String host) {
        return delegate == null ? null : delegate.getCookies(host);
    }

    @Override
    public String getUserAgent() {
        return delegate == null ? null : delegate.getUserAgent();
    }

    /**
     * Holder idiom: the instance is created when this class is first loaded, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        static ConfigProvider instance = new ConfigProvider();
    }
}
