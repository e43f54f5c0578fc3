package com.danikula.videocache;

/**
 * A failure of the proxy cache, with a numeric code (200 open, 201 read, 202 no connection).
 */
public class ProxyException extends Exception {
    private final int code;

    public ProxyException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public ProxyException(int code, String message) {
        this(code, message, null);
    }

    public ProxyException(String message) {
        this(0, message, null);
    }

    public int getCode() {
        return code;
    }
}
