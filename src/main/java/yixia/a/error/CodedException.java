/*
 * Checked exception carrying a final integer code; each of the four constructors forwards its
 * message and/or cause to Exception, then records the code.
 */
package yixia.a.error;

public class CodedException extends Exception {

    public final int code;

    public CodedException(int code) {
        super();
        this.code = code;
    }

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public CodedException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }
}
