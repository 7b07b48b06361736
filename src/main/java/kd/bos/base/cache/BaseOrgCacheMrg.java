/*
 * Wraps one distributed sessionless cache region shared by all callers, with entries grouped by a
 * type string. The key-only methods use the type "COMMON_" plus the current account id, which
 * keeps each account's values apart. Every cache call catches any exception, logs it and falls
 * back: writes and removals are dropped, single reads return null and bulk reads return an empty
 * map. Callers therefore cannot tell a cache fault from an absent entry.
 */
package kd.bos.base.cache;

import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class BaseOrgCacheMrg
{
  private static final String REGION_BASEORG = "BASEORG";
  private static DistributeSessionlessCache CACHE = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(REGION_BASEORG, new DistributeCacheHAPolicy(true, true));
  private static final Log logger = LogFactory.getLog(BaseOrgCacheMrg.class);

  private static final String TYPE_COMMON = "COMMON";

  private static String getAcctId()
  {
    String acctId = CacheKeyUtil.getAcctId();

    // A null or empty account id throws a RuntimeException with a localized message. The key-only
    // methods build their type as an argument before entering their try blocks, so this exception
    // reaches their callers instead of being logged.
    if ((acctId == null) || (acctId.length() == 0)) {
      throw new RuntimeException(ResManager.getKDString("BaseOrgCacheMrg_0", "bos-org-common"));
    }

    return acctId;
  }

  public static String getType4Common() {
    return TYPE_COMMON + "_" + getAcctId();
  }

  public static void putCache(String key, String value) {
    putCache(getType4Common(), key, value);
  }

  public static void putCache(String type, String key, String value) {
    try {
      CACHE.put(type, key, value);
    } catch (Exception e) {
      logger.error(e);
    }
  }

  public static void putCache(String type, Map<String, String> values) {
    try {
      CACHE.put(type, values);
    } catch (Exception e) {
      logger.error(e);
    }
  }

  public static String getCache(String type, String key) {
    try {
      return CACHE.get(type, key);
    } catch (Exception e) {
      logger.error(e);
    }
    // Reached only after a caught exception, so a failed read looks the same as a missing key.
    return null;
  }

  public static Map<String, String> getCache(String type)
  {
    Map<String, String> kvs;
    try
    {
      kvs = CACHE.getAll(type);
    } catch (Exception e) {
      logger.error(e);
      // On failure an empty map is returned so callers can iterate without a null check.
      kvs = new HashMap<>(0);
    }

    return kvs;
  }

  public static String getCacheByKey(String key) {
    return getCache(getType4Common(), key);
  }

  public static void clearCache(String type)
  {
    try
    {
      CACHE.removeType(type);
    } catch (Exception e) {
      logger.error(e);
    }
  }

  public static void clearCache(String type, String key)
  {
    try
    {
      CACHE.remove(type, key);
    } catch (Exception e) {
      logger.error(e);
    }
  }

  public static void clearCache(String type, String[] keys) {
    try {
      CACHE.remove(type, keys);
    } catch (Exception e) {
      logger.error(e);
    }
  }

  public static void clearCacheByKey(String key)
  {
    clearCache(getType4Common(), key);
  }
}
