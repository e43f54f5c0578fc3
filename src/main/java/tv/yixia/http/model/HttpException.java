/*
 * Unchecked exception carrying an internal error code, such as the negative ErrorCodes, and an
 * optional HTTP status code. The constructors are private, so instances come only from
 * ExceptionBuilder. The builder picks the super constructor that matches which of message and
 * cause are set, then copies the status code. shouldRetry looks at the cause and at the HttpUtils
 * network and timeout checks.
 */
package tv.yixia.http.model;

import tv.yixia.http.util.HttpUtils;
import tv.yixia.net.ServerErrorException;

public class HttpException extends RuntimeException implements ErrorCodes {

    private static final long serialVersionUID = -8963317737530560456L;

    /**
     * statusCode stays 0 unless the builder sets it; it is assigned after construction, so it
     * cannot be final.
     */
    private int statusCode;
    private int errorCode;

    private HttpException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    private HttpException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    private HttpException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns false for a ServerErrorException cause or for anything HttpUtils treats as a network
     * or timeout error, and true otherwise, including when there is no cause.
     */
    public boolean shouldRetry() {
        Throwable cause = getCause();
        if (cause instanceof ServerErrorException) {
            return false;
        }
        if (HttpUtils.isNetworkError(HttpException.this)
                || HttpUtils.isTimeoutError(HttpException.this)) {
            return false;
        }
        return true;
    }

    public static class ExceptionBuilder {

        int statusCode;
        String message;
        Throwable cause;
        /**
         * Only errorCode is required by the constructor; status code, message and cause are
         * optional.
         */
        final int errorCode;

        public ExceptionBuilder(int errorCode) {
            this.errorCode = errorCode;
        }

        public ExceptionBuilder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public ExceptionBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ExceptionBuilder setCause(Throwable cause) {
            this.cause = cause;
            return this;
        }

        public HttpException build() {
            HttpException exception;
            // With both message and cause, the given message is kept. With only a cause,
            // Throwable(cause) uses the cause's toString as the message. With neither, errorCode
            // -1001 gives "Http request failed with error code: -1001".
            if (cause != null && message != null) {
                exception = new HttpException(message, cause, errorCode);
            } else if (cause != null) {
                exception = new HttpException(cause, errorCode);
            } else if (message != null) {
                exception = new HttpException(message, errorCode);
            } else {
                exception = new HttpException("Http request failed with error code: " + errorCode,
                        errorCode);
            }
            exception.statusCode = this.statusCode;

            return exception;
        }
    }
}
