/*
 * Unchecked IllegalArgumentException subtype that only carries a caller-given message.
 */
package video.perfection.com.commonbusiness.api;

public class IllegalParamException extends IllegalArgumentException {
    public IllegalParamException(String message) {
        super(message);
    }
}
