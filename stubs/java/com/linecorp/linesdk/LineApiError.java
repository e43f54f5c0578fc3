package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK's LineApiError: what went wrong with a login.
 */
public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
