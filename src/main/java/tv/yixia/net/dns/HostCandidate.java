package tv.yixia.net.dns;

/**
 * A backup access point of a host ("scheme://ip[:port]"). After a request through it failed
 * ({@link #update()}) it rests for a while before it counts as available again.
 */
public class HostCandidate {

    private static final long REST_MS = 60 * 1000;

    private final String origin;
    private final int weight;
    private volatile long failedAt;

    public HostCandidate(String origin, int weight) {
        this.origin = origin;
        this.weight = weight;
    }

    public String getOrigin() {
        return origin;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isAvailable() {
        return failedAt == 0 || System.currentTimeMillis() - failedAt > REST_MS;
    }

    /** records that a request through this access point just failed */
    public void update() {
        failedAt = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HostCandidate && origin != null && origin.equals(((HostCandidate) o).origin);
    }

    @Override
    public int hashCode() {
        return origin == null ? 0 : origin.hashCode();
    }

    @Override
    public String toString() {
        return origin + " (weight " + weight + (isAvailable() ? ")" : ", resting)");
    }
}
