/*
 * Checks a two-tier, per-account root-org cache: BaseOrgCache holds a local copy and also writes
 * to BaseOrgCacheMrg, a distributed store whose entries are grouped by a type string and a key.
 * The root org sits under type "COMMON_" plus the account id and key "ROOTORG". The account comes
 * from the thread's RequestContext, so each test sets it first and the context is reset after
 * every test.
 */
package kd.bos.base.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;

class BaseOrgCacheTest {

    @AfterEach
    void resetContext() {
        // Resetting the context keeps the account id set by one test out of the next one.
        RequestContext.set(null);
    }

    @Test
    void rootOrgIsKeptInBothTiersPerAccount() {
        RequestContext.get().setAccountId("acct-a");
        BaseOrgCache.putRootOrg(100000L);
        assertEquals("100000", BaseOrgCache.getRootOrg());
        assertEquals("100000", BaseOrgCacheMrg.getCache("COMMON_acct-a", "ROOTORG"));

        // another account: its local tier is empty, the distributed copy is read and kept
        RequestContext.get().setAccountId("acct-b");
        assertNull(BaseOrgCache.getRootOrg());
        BaseOrgCacheMrg.putCache("COMMON_acct-b", "ROOTORG", "7");
        assertEquals("7", BaseOrgCache.getRootOrg());
        // Deleting the distributed entry does not change the answer, showing that the value read
        // just above was copied into acct-b's local tier.
        BaseOrgCacheMrg.clearCache("COMMON_acct-b", "ROOTORG");
        assertEquals("7", BaseOrgCache.getRootOrg());

        RequestContext.get().setAccountId("acct-a");
        // Clearing under acct-a removes both of acct-a's copies: if the distributed one were left,
        // the next read would fetch it again instead of returning null.
        BaseOrgCache.clearRootOrg();
        assertNull(BaseOrgCache.getRootOrg());
    }

    @Test
    void distributedCacheGroupsEntriesByType() {
        Map<String, String> values = new HashMap<>();
        values.put("k1", "v1");
        values.put("k2", "v2");
        values.put("k3", "v3");
        BaseOrgCacheMrg.putCache("typeA", values);
        BaseOrgCacheMrg.putCache("typeB", "k1", "other");
        assertEquals(values, BaseOrgCacheMrg.getCache("typeA"));

        // Only the named keys are removed, so k3 stays.
        BaseOrgCacheMrg.clearCache("typeA", new String[] {"k1", "k2"});
        assertEquals(Map.of("k3", "v3"), BaseOrgCacheMrg.getCache("typeA"));
        // Dropping a whole type leaves other types untouched, as the typeB check shows.
        BaseOrgCacheMrg.clearCache("typeA");
        assertTrue(BaseOrgCacheMrg.getCache("typeA").isEmpty());
        assertEquals("other", BaseOrgCacheMrg.getCache("typeB", "k1"));
    }

    @Test
    void missingAccountIdRaisesTheLocalizedError() {
        // With an empty account id the lookup throws, and its message is the localized text of
        // resource key BaseOrgCacheMrg_0 in bos-org-common.
        RequestContext.get().setAccountId("");
        RuntimeException e = assertThrows(RuntimeException.class, () -> BaseOrgCacheMrg.getCacheByKey("ROOTORG"));
        assertEquals(ResManager.getKDString("BaseOrgCacheMrg_0", "bos-org-common"), e.getMessage());
    }
}
