package com.video.chuhai.entity;

/**
 * Why a platform login failed: a message and, when there was one, the exception behind it.
 */
public class LoginError {
    private String message;
    private Throwable throwable;

    public LoginError() {
    }

    public LoginError(String message) {
        this.message = message;
    }

    public LoginError(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        return "LoginError{message=" + message + ", throwable=" + throwable + "}";
    }
}
