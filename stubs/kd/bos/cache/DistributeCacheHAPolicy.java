// Stand-in for the host platform: high-availability policy of a distributed cache region.
package kd.bos.cache;

/**
 * Kept only as the platform's call shape: the stand-in cache lives in this JVM, so there is no
 * remote node to fail over from and the two flags change nothing.
 */
public class DistributeCacheHAPolicy {

    private final boolean first;
    private final boolean second;

    public DistributeCacheHAPolicy(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
