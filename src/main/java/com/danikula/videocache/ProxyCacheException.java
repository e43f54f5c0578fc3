package com.danikula.videocache;

/**
 * Exception occurred during proxy cache work.
 *
 */
public class ProxyCacheException extends ProxyException {

    /**
     * Carries a numeric code along with the message and cause, all passed to the superclass.
     */
    public ProxyCacheException(int code, String message, Throwable throwable) {
        super(code, message, throwable);
    }
}
