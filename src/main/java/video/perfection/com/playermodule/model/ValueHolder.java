/*
 * Wraps a single mutable string, set by the constructor and replaceable through setValue.
 */
package video.perfection.com.playermodule.model;

public class ValueHolder {
    private String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
