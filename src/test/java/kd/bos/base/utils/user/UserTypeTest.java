/*
 * Checks UserUtils' user-type helpers against bos_usertype rows seeded before each test. The
 * helpers cover turning a user's comma-separated usertype string and its usertypes entries into
 * each other, listing types by category, enable flag and visibility, and building query filters
 * over the string. Each test starts from a cleared EntityStore and a reset RequestContext. The
 * helper user builds an unsaved user, and typeIds reads back its entry ids in order.
 */
package kd.bos.base.utils.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.EntityStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class UserTypeTest {

    @BeforeEach
    void setUp() {
        EntityStore.clear();
        RequestContext.set(null);
        // 1 and 5 in category "1", 3 in "2"; 4 is disabled, 5 hidden
        type(1, true, "1", true);
        type(3, true, "2", true);
        type(4, false, "1", true);
        type(5, true, "1", false);
    }

    private static void type(long id, boolean enable, String category, boolean visible) {
        DynamicObject t = BusinessDataServiceHelper.newDynamicObject("bos_usertype");
        t.set("id", id);
        t.set("enable", enable);
        t.set("category", category);
        t.set("isvisible", visible);
        SaveServiceHelper.save(new DynamicObject[] {t});
    }

    private static DynamicObject user(String name, String userType, long... typeIds) {
        DynamicObject u = BusinessDataServiceHelper.newDynamicObject("bos_user");
        u.set("name", name);
        u.set("usertype", userType);
        for (long id : typeIds) {
            // Each usertypes entry holds its type id in fbasedataid, which typeIds reads back in
            // entry order.
            u.getDynamicObjectCollection("usertypes").addNew().set("fbasedataid", id);
        }
        return u;
    }

    private static List<Long> typeIds(DynamicObject u) {
        List<Long> ids = new ArrayList<>();
        u.getDynamicObjectCollection("usertypes").forEach(r -> ids.add(r.getLong("fbasedataid")));
        return ids;
    }

    @Test
    void parseUserTypeBothWays() {
        // When entries exist they decide the result: the stale "9" is replaced by the entry ids in
        // entry order, giving "3,1".
        DynamicObject fromEntries = user("a", "9", 3, 1);
        UserUtils.parseUserType(fromEntries);
        assertEquals("3,1", fromEntries.getString("usertype"));

        // With no entries the string is the source: 4 is dropped because it is disabled, and
        // entries are added as 3 then 1, in string order.
        DynamicObject fromString = user("b", "3,1,4");
        UserUtils.parseUserType(fromString, null);
        assertEquals("3,1", fromString.getString("usertype"));
        assertEquals(List.of(3L, 1L), typeIds(fromString));

        // An unsaved user with neither a string nor entries is given type 1, both as string and as
        // entry.
        DynamicObject fresh = user("c", "");
        UserUtils.parseUserType(fresh);
        assertEquals("1", fresh.getString("usertype"));
        assertEquals(List.of(1L), typeIds(fresh));

        // Once saved, the same empty user is left empty, so the default applies only to new users.
        DynamicObject stored = user("d", "");
        SaveServiceHelper.save(new DynamicObject[] {stored});
        UserUtils.parseUserType(stored);
        assertEquals("", stored.getString("usertype"));
        assertTrue(typeIds(stored).isEmpty());
    }

    @Test
    void userTypeListsAndChecks() {
        // Disabled type 4 is left out of the full map, while hidden type 5 stays.
        assertEquals(Set.of(1L, 3L, 5L), UserUtils.getAllUserType().keySet());
        // Passing true also leaves out hidden type 5, while getAllUserTypeId with false keeps it.
        assertEquals(Set.of(1L), UserUtils.getAllUserType("1", true).keySet());
        assertEquals(Set.of(1L, 5L), new HashSet<>(UserUtils.getAllUserTypeId("1", false)));
        // Lookup by category keeps disabled 4 but leaves out hidden 5, and null takes every
        // category.
        assertEquals(Set.of(1L, 3L, 4L), new HashSet<>(UserUtils.getUserTypeByCategory(null)));
        assertEquals(Set.of(1L, 4L), new HashSet<>(UserUtils.getUserTypeByCategory("1")));

        DynamicObject u = user("a", "", 3);
        // The category check goes through the user's entries: entry 3 is in category "2", and a
        // user with no entries matches no category.
        assertTrue(UserUtils.checkUserTypeCategory(u, "2"));
        assertFalse(UserUtils.checkUserTypeCategory(u, "1"));
        assertFalse(UserUtils.checkUserTypeCategory(user("b", ""), "2"));
        assertTrue(UserUtils.checkUserType(u, 3L));
        assertFalse(UserUtils.checkUserType(u, 1L));
        assertFalse(UserUtils.checkUserType(u, null));
    }

    private static Set<String> names(String entity, String field, QFilter filter) {
        Set<String> names = new HashSet<>();
        QueryServiceHelper.query(entity, field, new QFilter[] {filter}).forEach(r -> names.add(r.getString(field)));
        return names;
    }

    @Test
    void userTypeFiltersSelectWholeElementsOfTheString() {
        // "11" and "21,3" hold the digit 1 only inside other numbers, so they show whether
        // matching splits on commas.
        String[] strings = {"1", "1,3", "3,1", "3,1,4", "11", "21,3", "4"};
        for (String s : strings) {
            DynamicObject u = user("u" + s, s);
            SaveServiceHelper.save(new DynamicObject[] {u});
            DynamicObject link = BusinessDataServiceHelper.newDynamicObject("bos_bizpartneruser");
            link.set("user", u.getPkValue());
            SaveServiceHelper.save(new DynamicObject[] {link});
        }
        Set<String> ones = Set.of("u1", "u1,3", "u3,1", "u3,1,4");
        // Only strings that hold 1 as a whole element match.
        assertEquals(ones, names("bos_user", "name", UserUtils.getUserTypeLikeFilter("1")));
        // The like filter for 1 and 4 takes every string holding either. The not-equals filter
        // then removes only the user whose string is exactly "1", and keeps "1,3".
        assertEquals(Set.of("u1,3", "u3,1", "u3,1,4", "u4"), names("bos_user", "name", UserUtils.getUserTypesLikeFilter(List.of(1L, 4L)).and(UserUtils.getUserTypeJoinNotEqualsFilter(1L))));
        // Ids are limited to category "1", so 3 (category "2") adds nothing and "21,3" stays out,
        // which gives the same set as the like filter for 1.
        assertEquals(ones, names("bos_user", "name", UserUtils.getUserTypeJoinFilter("1", List.of(1L, 3L))));
        // The ref filter reaches the string through the link rows' user reference, so the same
        // four users come back by name.
        assertEquals(ones, names("bos_bizpartneruser", "user.name", UserUtils.getUserTypeRefLikeFilter("1")));

        // An empty id list gives a filter that selects nothing, while a null list or a blank id
        // gives no filter at all.
        assertTrue(names("bos_user", "name", UserUtils.getUserTypesLikeFilter(new ArrayList<>())).isEmpty());
        assertTrue(names("bos_user", "name", UserUtils.getUserTypeJoinFilter("2", new ArrayList<>())).isEmpty());
        assertTrue(names("bos_user", "name", UserUtils.getUserTypeJoinFilter("9", List.of(1L))).isEmpty());
        assertNull(UserUtils.getUserTypesLikeFilter(null));
        assertNull(UserUtils.getUserTypeLikeFilter(" "));
    }
}
