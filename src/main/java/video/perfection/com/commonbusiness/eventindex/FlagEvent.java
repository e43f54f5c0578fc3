/*
 * Holds a boolean flag that is set at construction and can be changed later through setFlag.
 */
package video.perfection.com.commonbusiness.eventindex;

public class FlagEvent {

    String tag;
    boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
