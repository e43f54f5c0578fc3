/*
 * Reports a share outcome, RESULT_SUCCESS (1) or RESULT_FAIL (2), together with the integer page
 * it came from.
 */
package video.perfection.com.commonbusiness.eventindex;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareResultEvent {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 2;
    public int result;
    public int pageFrom;
    /**
     * Not set by the constructor, so it stays false unless the sender assigns it.
     */
    public boolean needShowWallet;

    @Retention(RetentionPolicy.SOURCE)
    @interface ResultType {
    }

    public ShareResultEvent(int result, int pageFrom) {
        this.result = result;
        this.pageFrom = pageFrom;
    }

    @Override
    public String toString() {
        return "ShareResultEvent{" +
                "result=" + result +
                ", pageFrom=" + pageFrom +
                ", needShowWallet=" + needShowWallet +
                '}';
    }
}
