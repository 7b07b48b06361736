// Stand-in for the host platform: the factory of cache regions, all kept in this JVM.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();

    private final Map<String, LocalMemoryCache> localCaches = new ConcurrentHashMap<>();
    private final Map<String, DistributeSessionlessCache> distributeCaches = new ConcurrentHashMap<>();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /** The local region of the account, created with the config on first use. */
    public LocalMemoryCache $getOrCreateLocalMemoryCache(String acctId, String region, CacheConfigInfo info) {
        return localCaches.computeIfAbsent(acctId + "|" + region, k -> new LocalMemoryCache(info));
    }

    /** The one region of that name, shared by every caller. */
    public DistributeSessionlessCache getDistributeSessionlessCache(String region, DistributeCacheHAPolicy policy) {
        return distributeCaches.computeIfAbsent(region, k -> new DistributeSessionlessCache());
    }
}
