// Stand-in for the host platform: a local in-memory cache region of this JVM.
package kd.bos.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String values by key. Honours the region's config: entries expire after the timeout and the
 * oldest entry is dropped when the maximum entry count is passed.
 */
public class LocalMemoryCache {

    private final long timeoutMillis;
    private final int maxSize;
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    LocalMemoryCache(CacheConfigInfo info) {
        this.timeoutMillis = info == null ? 0L : info.getTimeout() * 1000L;
        this.maxSize = info == null ? 0 : info.getMaxMemSize();
    }

    public synchronized void put(String key, String value) {
        long expiresAt = timeoutMillis > 0 ? System.currentTimeMillis() + timeoutMillis : Long.MAX_VALUE;
        entries.remove(key);
        entries.put(key, new Entry(value, expiresAt));
        if (maxSize > 0 && entries.size() > maxSize) {
            Iterator<String> it = entries.keySet().iterator();
            it.next();
            it.remove();
        }
    }

    /** The stored value, or null when absent or expired. */
    public synchronized String get(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt <= System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized void remove(String... keys) {
        for (String key : keys) {
            entries.remove(key);
        }
    }

    private static final class Entry {
        final String value;
        final long expiresAt;

        Entry(String value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }
}
