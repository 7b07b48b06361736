/*
 * Keeps the root organization id as a string in two tiers under the same key: a per-account local
 * memory cache and the distributed cache reached through BaseOrgCacheMrg. Writes and clears change
 * both tiers. Reads try the local tier first and, on a miss, fall back to the distributed copy.
 */
package kd.bos.base.cache;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.entity.cache.CacheKeyUtil;

public class BaseOrgCache
{
  private static final String REGION_BASEORG = "BASEORG";
  private static final String CACHEKEY_ROOTORG = "ROOTORG";

  public static void putRootOrg(long rootOrgId)
  {
    String cacheRootOrgId = Long.toString(rootOrgId);
    getLocalCache().put(CACHEKEY_ROOTORG, cacheRootOrgId);
    BaseOrgCacheMrg.putCache(CACHEKEY_ROOTORG, cacheRootOrgId);
  }

  public static String getRootOrg()
  {
    LocalMemoryCache localCache = getLocalCache();
    String rootOrgId = localCache.get(CACHEKEY_ROOTORG);
    // A distributed value is copied into the local tier only when it is non-null, so a missing
    // root org is looked up remotely again on every call.
    if (rootOrgId == null) {
      rootOrgId = BaseOrgCacheMrg.getCacheByKey(CACHEKEY_ROOTORG);
      if (rootOrgId != null) {
        localCache.put(CACHEKEY_ROOTORG, rootOrgId);
      }
    }
    return rootOrgId;
  }

  public static void clearRootOrg()
  {
    getLocalCache().remove(CACHEKEY_ROOTORG);
    BaseOrgCacheMrg.clearCacheByKey(CACHEKEY_ROOTORG);
  }

  private static LocalMemoryCache getLocalCache()
  {
    CacheConfigInfo info = new CacheConfigInfo();
    info.setTimeout(86400);
    info.setMaxMemSize(10000);
    // The region is looked up per call and keyed by the current account id, so each account gets
    // its own local store.
    return CacheFactory.getCommonCacheFactory().$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), REGION_BASEORG, info);
  }
}
