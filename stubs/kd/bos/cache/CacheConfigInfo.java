// Stand-in for the host platform: settings of a local memory cache region.
package kd.bos.cache;

public class CacheConfigInfo {

    /** Entry time-to-live in seconds; 0 keeps entries until removed. */
    private int timeout;
    /** Maximum entry count; 0 means no limit. */
    private int maxMemSize;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getMaxMemSize() {
        return maxMemSize;
    }

    public void setMaxMemSize(int maxMemSize) {
        this.maxMemSize = maxMemSize;
    }
}
