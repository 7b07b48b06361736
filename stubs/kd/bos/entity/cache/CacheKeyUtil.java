// Stand-in for the host platform: cache key helpers.
package kd.bos.entity.cache;

import kd.bos.context.RequestContext;

public class CacheKeyUtil {

    /** The account id of the current request context. */
    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
