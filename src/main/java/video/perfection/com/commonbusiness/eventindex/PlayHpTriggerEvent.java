/*
 * Carries one float, 0 until set; setValue returns this so building and setting chain.
 */
package video.perfection.com.commonbusiness.eventindex;

public class PlayHpTriggerEvent {
    private float value;

    public float getValue() {
        return value;
    }

    public PlayHpTriggerEvent setValue(float value) {
        this.value = value;
        return this;
    }
}
