/*
 * IOException for server failures, built from either an unexpected HTTP status code or a message
 * and a cause.
 */
package tv.yixia.net;

import java.io.IOException;

public class ServerErrorException extends IOException {
    public ServerErrorException(int code) {
        super("ServerError: unexpected status code: " + code);
    }

    public ServerErrorException(String msg, Throwable e) {
        super(msg, e);
    }
}
