/*
 * Wraps a numeric status code; valueOf builds a new instance on every call, so compare codes
 * through getCode, not by reference.
 */
package com.danikula.videocache.http;

/**
 * The status code of a source response.
 */
public final class HttpStatus {
    private final int code;

    private HttpStatus(int code) {
        this.code = code;
    }

    public static HttpStatus valueOf(int code) {
        return new HttpStatus(code);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
