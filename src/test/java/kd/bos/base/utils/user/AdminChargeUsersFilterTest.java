/*
 * Checks UserUtils.getAdminChargeUsersFilter, which builds a QFilter on bos_user for the users an
 * administrator may manage. A custom list parameter picks the mode: org-base-admin uses the
 * admin's charge orgs plus extra users, while the permitted-org mode uses the orgs the admin has
 * permission on. setUp stores user 101 in ORG_A and 102 to 104 in ORG_B, links 103 to ORG_A as a
 * partner user and gives ADMIN 104 as an extra user. A PageCache, when passed, keeps the
 * serialized filter or an empty mark for later calls.
 */
package kd.bos.base.utils.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.PageCache;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.impl.EntityStore;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

class AdminChargeUsersFilterTest {

    private static final long ADMIN = 910L;
    private static final long ORG_A = 911L;
    private static final long ORG_B = 912L;

    @BeforeEach
    void setUp() {
        // The entity store is emptied so that each test sees only the users saved here.
        EntityStore.clear();
        RequestContext.set(null);
        user(101, ORG_A);
        user(102, ORG_B);
        user(103, ORG_B);
        user(104, ORG_B);
        DynamicObject link = BusinessDataServiceHelper.newDynamicObject("bos_bizpartneruser");
        link.set("org", ORG_A);
        link.set("user", 103L);
        SaveServiceHelper.save(new DynamicObject[] {link});
        PermissionServiceHelper.setAdminExtraUser(ADMIN, List.of(104L));
    }

    @AfterEach
    void tearDown() {
        // Permission settings made by a test are cleared so none carry over to the next.
        PermissionServiceHelper.setAdminChargeOrg(ADMIN, "01", null);
        PermissionServiceHelper.setUserHasPermOrgs(ADMIN, null);
        PermissionServiceHelper.setAdminExtraUser(ADMIN, null);
        RequestContext.set(null);
    }

    private static void user(long id, long dpt) {
        DynamicObject u = BusinessDataServiceHelper.newDynamicObject("bos_user");
        u.set("id", id);
        // A user's department sits in the first row of its entryentity collection.
        u.getDynamicObjectCollection("entryentity").addNew().set("dpt", dpt);
        SaveServiceHelper.save(new DynamicObject[] {u});
    }

    private static Set<Long> selected(QFilter filter) {
        Set<Long> ids = new HashSet<>();
        // Runs the filter against bos_user and collects the ids it lets through.
        QueryServiceHelper.query("bos_user", "id", new QFilter[] {filter}).forEach(r -> ids.add(r.getLong("id")));
        return ids;
    }

    private static ListShowParameter list(String param) {
        ListShowParameter p = new ListShowParameter();
        // Selects the mode by setting the named custom parameter to "true".
        p.setCustomParam(param, "true");
        return p;
    }

    @Test
    void adminSeesChargeOrgUsersPartnersAndExtraUsersThroughThePageCache() {
        PermissionServiceHelper.setAdminChargeOrg(ADMIN, "01", new HasPermOrgResult(false, List.of(ORG_A)));
        PageCache cache = new PageCache();
        QFilter filter = UserUtils.getAdminChargeUsersFilter(ADMIN, list(UserUtils.PARAM_IS_ORG_BASE_ADMIN), cache);
        // 101 by department, 103 as ORG_A's partner user, 104 as the admin's extra user; 102 is
        // left out.
        assertEquals(Set.of(101L, 103L, 104L), selected(filter));
        assertEquals(filter.toSerializedString(), cache.get(UserUtils.CACHE_ADMIN_CHARGE_USER));

        // later calls read the cached filter, whatever the permissions say now
        PermissionServiceHelper.setAdminChargeOrg(ADMIN, "01", new HasPermOrgResult(true, null));
        // Once the cache holds a filter, neither the mode parameter nor the new all-orgs result
        // matters.
        QFilter cached = UserUtils.getAdminChargeUsersFilter(ADMIN, new ListShowParameter(), cache);
        assertEquals(Set.of(101L, 103L, 104L), selected(cached));
        // With no cache and charge over all orgs, no filter is returned, so the list is not
        // narrowed.
        assertNull(UserUtils.getAdminChargeUsersFilter(ADMIN, list(UserUtils.PARAM_IS_ORG_BASE_ADMIN), null));
    }

    @Test
    void permittedOrgModeAddsPartnersButNoExtraUsers() {
        PermissionServiceHelper.setUserHasPermOrgs(ADMIN, new HasPermOrgResult(false, List.of(ORG_A)));
        ListShowParameter param = list("isAddUserPermOrgFilter");
        // Same org as above, but this mode does not add the extra user 104.
        assertEquals(Set.of(101L, 103L), selected(UserUtils.getAdminChargeUsersFilter(ADMIN, param, null)));

        // a lookup list shows partner users only when asked for an external user type
        param.setLookUp(true);
        assertEquals(Set.of(101L), selected(UserUtils.getAdminChargeUsersFilter(ADMIN, param, null)));
        param.setCustomParam(UserUtils.PARAM_EXTERNAL_USER_TYPE, UserUtils.PARAM_EXTERNAL_USER_TYPE_ALL);
        assertEquals(Set.of(101L, 103L), selected(UserUtils.getAdminChargeUsersFilter(ADMIN, param, null)));
    }

    @Test
    void noFilterWithoutParameterOrWithAllOrgsAndTheEmptyMarkIsKept() {
        PageCache cache = new PageCache();
        // Without a mode parameter no filter is built, and the cache records an empty string.
        assertNull(UserUtils.getAdminChargeUsersFilter(ADMIN, new ListShowParameter(), cache));
        assertEquals("", cache.get(UserUtils.CACHE_ADMIN_CHARGE_USER));
        PermissionServiceHelper.setUserHasPermOrgs(ADMIN, new HasPermOrgResult(false, List.of(ORG_A)));
        // The empty mark is read back, so the permitted-org setting is not applied for this cache.
        assertNull(UserUtils.getAdminChargeUsersFilter(ADMIN, list("isAddUserPermOrgFilter"), cache));

        PermissionServiceHelper.setUserHasPermOrgs(ADMIN, new HasPermOrgResult(true, List.of(ORG_A)));
        // Permission on all orgs gives no filter, even with a fresh cache.
        assertNull(UserUtils.getAdminChargeUsersFilter(ADMIN, list("isAddUserPermOrgFilter"), new PageCache()));
        // A null list parameter also gives no filter.
        assertNull(UserUtils.getAdminChargeUsersFilter(ADMIN, null, cache));
    }
}
