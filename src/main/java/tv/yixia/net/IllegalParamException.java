/*
 * Unchecked exception for a bad parameter, carrying only a message.
 */
package tv.yixia.net;

public class IllegalParamException extends IllegalArgumentException {

    public IllegalParamException(String s) {
        super(s);
    }
}
