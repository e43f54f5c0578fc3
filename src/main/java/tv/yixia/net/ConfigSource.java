/*
 * Contract for the settings the networking code reads: the context, timeout, user agent, URL and
 * host checks, an OkHttpClient chosen by log level, and host candidate lists.
 */
package tv.yixia.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.OkHttpClient;

import tv.yixia.net.dns.HostCandidate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface ConfigSource {

    /**
     * 不输出log信息
     */
    int LEVEL_NONE = 0;
    /**
     * 仅输出请求URL与执行时间
     */
    int LEVEL_BASIC = 1;
    /**
     * 输出Headers信息
     */
    int LEVEL_HEADERS = 2;
    /**
     * 输出Body信息
     */
    int LEVEL_BODY = 3;

    /**
     * The level is one of the LEVEL_ constants above, from 0 for no logging up to 3 for bodies.
     */
    @NonNull
    OkHttpClient getHeader(int level);

    boolean isAllowed(String url);

    Context getContext();

    boolean isTrusted(String host);

    /**
     * 获取网络请求超时时间
     */
    int getTimeout();

    /**
     * May return null; ConfigProvider also returns null while no delegate is set.
     */
    @Nullable List<HostCandidate> getCookies(String host);

    String getUserAgent();

    @Retention(RetentionPolicy.SOURCE)
    @interface LogLevel {
    }
}
