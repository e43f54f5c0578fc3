package com.kg.v1.download.util;

import android.text.TextUtils;

/**
 * The User-Agent download requests send: the platform's own.
 */
public class UserAgentProvider {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return TextUtils.isEmpty(agent) ? "Dalvik/2.1.0 (Linux; Android)" : agent;
    }
}
