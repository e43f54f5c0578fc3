package tv.yixia.http.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Classifies request failures for retry and error reporting.
 */
public class HttpUtils {

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static boolean isTimeoutError(Throwable t) {
        return t instanceof SocketTimeoutException
                || (t instanceof InterruptedIOException && "timeout".equals(t.getMessage()));
    }

    /** no connection could be made or the connection broke */
    public static boolean isNetworkError(Throwable t) {
        return t instanceof UnknownHostException || t instanceof ConnectException
                || t instanceof NoRouteToHostException || t instanceof SocketException
                || isTimeoutError(t);
    }

    /** the app may not open sockets (no INTERNET permission) */
    public static boolean isPermissionDenied(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof SecurityException) {
                return true;
            }
            String msg = c.getMessage();
            if (msg != null && msg.contains("EACCES")) {
                return true;
            }
        }
        return false;
    }

    /** failures that another access point of the host may not have: DNS, connect, TLS, timeout */
    public static boolean needChangeHost(Throwable t) {
        return t instanceof UnknownHostException || t instanceof ConnectException
                || t instanceof NoRouteToHostException || t instanceof SSLException
                || isTimeoutError(t) || (t instanceof IOException && t.getMessage() != null && t.getMessage().contains("503"));
    }
}
