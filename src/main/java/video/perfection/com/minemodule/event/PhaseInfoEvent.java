package video.perfection.com.minemodule.event;

/**
 * The claim info of one prize phase was submitted.
 */
public class PhaseInfoEvent {
    private final long phase;
    private final String info;

    public PhaseInfoEvent(long phase, String info) {
        this.phase = phase;
        this.info = info;
    }

    public long getPhase() {
        return phase;
    }

    public String getInfo() {
        return info;
    }
}
