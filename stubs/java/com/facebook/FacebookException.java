package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException: a login, Graph or share failure.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
