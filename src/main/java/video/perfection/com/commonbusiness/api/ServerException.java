/*
 * Checked IOException whose message is always the fixed text ServerError.
 */
package video.perfection.com.commonbusiness.api;

import java.io.IOException;

public class ServerException extends IOException {
    public ServerException() {
        super("ServerError");
    }
}
