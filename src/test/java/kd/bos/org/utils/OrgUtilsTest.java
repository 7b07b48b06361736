/*
 * Tests OrgUtils against an in-memory entity store: each test saves orgs, views, patterns,
 * business types or structure rows through the service helpers, then checks what OrgUtils reads
 * back or writes. The fixture helpers save objects from name/value pairs and load them back by id.
 * The store and request context are emptied before each test, so ids such as 101 can repeat across
 * tests. The galaxy-ultimate flag and the name-uniqueness bill parameters are host state that
 * tests change, so they are put back after each test. Fixtures must be saved before the OrgUtils
 * call they feed.
 */
package kd.bos.org.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.utils.msg.OrgMessage;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.org.model.OrgUnit;
import kd.bos.orm.impl.EntityStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

class OrgUtilsTest {

    @BeforeEach
    void freshStore() {
        // Drops every object saved by an earlier test, so each test sees only its own fixtures.
        EntityStore.clear();
        // Clears any request context a previous test left set.
        RequestContext.set(null);
    }

    @AfterEach
    void resetHost() {
        // Tests read isGalaxyUltimate as false before turning it on, so the default has to come
        // back after each test.
        OrgUnitServiceHelper.setGalaxyUltimate(false);
        // The name-uniqueness test sets these three parameters on both forms; setting them back to
        // null keeps its exemptions from reaching other tests.
        for (String form : new String[] {"bos_org", "bos_adminorg"}) {
            SystemParamServiceHelper.setBillParameter(form, "ignorecorporatenameunique", null);
            SystemParamServiceHelper.setBillParameter(form, OrgUtils.IGNORE_ORG_NAME_UNIQUE, null);
            SystemParamServiceHelper.setBillParameter(form, OrgUtils.IGNORE_ORG_NAME_UNIQUE_VIEW, null);
        }
    }

    /** Saves an object with the given id and property values. */
    private static DynamicObject save(String entity, long id, Object... values) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        obj.set("id", id);
        // Values are name/value pairs: an odd count throws ArrayIndexOutOfBoundsException at
        // values[i + 1], and a non-String name throws ClassCastException.
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    /** A bos_org with one structure row per {view, parent} pair. */
    private static DynamicObject org(long id, String name, long[][] rows, Object... values) {
        // Number and name are both the given name, and the org is enabled unless the extra values
        // say otherwise.
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("bos_org");
        obj.set("id", id);
        obj.set("number", name);
        obj.set("name", name);
        obj.set("enable", true);
        // The extra pairs are applied after the defaults, so passing "enable", false gives a
        // disabled org.
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        // Each pair is {view id, parent id}; every row gets the org's own name as long number and
        // full name, and level 1.
        for (long[] r : rows) {
            DynamicObject row = obj.getDynamicObjectCollection("structure").addNew();
            row.set("view", r[0]);
            row.set("viewparent", r[1]);
            row.set("longnumber", name);
            row.set("fullname", name);
            row.set("level", 1);
        }
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    /**
     * Saves a separate bos_org_structure row, distinct from the structure entries that org()
     * builds. The full-path and disable checks below are fed only through these rows, since their
     * orgs are built with no entries.
     */
    private static void structure(long orgId, long viewId, long parentId, boolean freeze, boolean enable) {
        save("bos_org_structure", 0L, "org", orgId, "view", viewId, "parent", parentId, "isfreeze", freeze,
                "enable", enable);
    }

    private static DynamicObject stored(String entity, long id) {
        // Reads the object back by id, so assertions see what OrgUtils wrote and not the caller's
        // copy.
        return BusinessDataServiceHelper.loadSingleFromCache(id, EntityMetadataCache.getDataEntityType(entity));
    }

    private static String kd(String key) {
        // Keyword names are built from the bos-org-common resource texts, not from literal
        // strings.
        return ResManager.getKDString(key, "bos-org-common");
    }

    private static List<Long> ids(List<DynamicObject> objs) {
        // Keeps the order OrgUtils returned, so list assertions also check that order.
        return objs.stream().map(o -> o.getLong("id")).collect(Collectors.toList());
    }

    private static Map<String, String> entry(String key) {
        // A HashMap rather than Map.of, because getAdminOrgFullPath replaces the "x" value in
        // place and an immutable map would throw.
        Map<String, String> map = new HashMap<>();
        map.put(key, "x");
        return map;
    }

    @Test
    void orgLookupsReadYzjIdsPathsAndCorporations() {
        save("bos_org_viewschema", 1L, "number", "01");
        save("bos_org_viewschema", 2L, "number", "02");
        save("bos_org_pattern", 1L, "patterntype", "1");
        save("bos_org_pattern", 2L, "patterntype", "2");
        // A and B carry yzj ids, B is disabled, C has pattern type 2, and D is not a business org.
        org(101, "A", new long[0][], "fyzjorgid", "y101", "orgpattern", 1L, "isbizorg", true);
        org(102, "B", new long[0][], "fyzjorgid", "y102", "orgpattern", 1L, "isbizorg", true, "enable", false);
        org(103, "C", new long[0][], "orgpattern", 2L, "isbizorg", true);
        org(104, "D", new long[0][], "orgpattern", 1L);

        // One single-entry map per org found, keyed by the id as a string; 999 has no org and is
        // left out, and null gives an empty list.
        assertEquals(List.of(Map.of("101", "y101"), Map.of("102", "y102")),
                OrgUtils.getOrgYzjId(Arrays.asList(101L, 102L, 999L)));
        assertTrue(OrgUtils.getOrgYzjId(null).isEmpty());
        // With false only A qualifies. True also admits the disabled B, while C and D stay out
        // either way.
        assertEquals(List.of(101L), OrgUtils.getCorporateOrgIds(false));
        assertEquals(List.of(101L, 102L), OrgUtils.getCorporateOrgIds(true));

        // C's row in view 02 comes first: only the view 01 rows may be read
        structure(103, 2L, 101, false, true);
        // View 1 chain: 101 is the root, 102 sits under 101, and 103 under 102.
        structure(101, 1L, 0, false, true);
        structure(102, 1L, 101, false, true);
        structure(103, 1L, 102, false, true);
        List<Map<String, String>> paths = List.of(entry("103"), entry("102"), entry("101"), entry("999"));
        OrgUtils.getAdminOrgFullPath(paths);
        // Worked case: 103 climbs to B and then to the root A, whose name is dropped, so its path
        // is B\C (the "\\" is one backslash). The root itself and the unknown 999 both get "".
        assertEquals(List.of(Map.of("103", "B\\C"), Map.of("102", "B"), Map.of("101", ""), Map.of("999", "")), paths);

        // 101 has an enabled, unfrozen view-1 row and is enabled, so disabling it is refused with
        // M00129; an unknown id gives "".
        assertEquals(OrgMessage.getMessage("M00129"), OrgUtils.isDisableValid(101L));
        assertEquals("", OrgUtils.isDisableValid(999L));
    }

    @Test
    void disableIsRefusedOnlyForAnUnfrozenEnabledRowOfAnEnabledOrgInViewOne() {
        org(201, "A", new long[0][]);
        org(202, "B", new long[0][], "enable", false);
        // Each 201 row fails one condition: it is in view 2, it is frozen, or it is disabled.
        // 202's row qualifies, but the org is disabled.
        structure(201, 2L, 0, false, true);
        structure(201, 1L, 0, true, true);
        structure(201, 1L, 0, false, false);
        structure(202, 1L, 0, false, true);
        assertEquals("", OrgUtils.isDisableValid(201L));
        assertEquals("", OrgUtils.isDisableValid(202L));
        // Only now does 201 have a row meeting every condition.
        structure(201, 1L, 0, false, true);
        assertEquals(OrgMessage.getMessage("M00129"), OrgUtils.isDisableValid(201L));
    }

    @Test
    void businessTypesByNameBaseTypeAndNumber() {
        // With an empty store both lookups give empty results.
        assertTrue(OrgUtils.getAllOrgBizNameList().isEmpty());
        assertTrue(OrgUtils.getAllBaseBUBizMap().isEmpty());
        // Later pairs overwrite earlier ones of the same name, so for example 13 ends with
        // category "2".
        Object[] all = {"enable", true, "visiable", true, "isbasetype", true, "category", "1"};
        save("bos_org_biz", 11L, concat(all, "fnumber", "b11", "propertyname", "p11"));
        save("bos_org_biz", 12L, concat(all, "fnumber", "b12"));
        save("bos_org_biz", 13L, concat(all, "fnumber", "b13", "category", "2", "propertyname", "p13"));
        save("bos_org_biz", 14L, concat(all, "fnumber", "b14", "visiable", false));
        save("bos_org_biz", 15L, concat(all, "fnumber", "b15", "isbasetype", false));
        save("bos_org_biz", 16L, concat(all, "fnumber", "b16", "enable", false));
        save("bos_org_biz", 17L, concat(all, "fnumber", "b17"));

        List<DynamicObject> named = OrgUtils.getOrgBizNameList();
        // Only the two types that have a propertyname come back, in id order; 13 is kept even
        // though it has category 2.
        assertEquals(List.of(11L, 13L), ids(named));
        assertEquals("b11", named.get(0).getString("fnumber"));
        // Every saved type is returned, whatever its flags.
        assertEquals(List.of(11L, 12L, 13L, 14L, 15L, 16L, 17L), ids(OrgUtils.getAllOrgBizNameList()));
        // 12 and 17 qualify as well as 11. 13 drops for category 2, 14 as not visible, 15 as not a
        // base type, and 16 as disabled.
        assertEquals(Set.of(11L, 12L, 17L), OrgUtils.getAllBaseBUBizMap().keySet());
        // Keyed by fnumber, including the disabled and invisible types.
        Map<String, DynamicObject> byNumber = OrgUtils.getBizNumberMap();
        assertEquals(7, byNumber.size());
        assertEquals(15L, byNumber.get("b15").getLong("id"));

        assertTrue(OrgUtils.isBizOrg(byNumber.get("b11")));
        assertFalse(OrgUtils.isBizOrg(byNumber.get("b13")));
        // b17 differs from b11 only in its number and its missing propertyname, yet it is not a
        // business org.
        assertFalse(OrgUtils.isBizOrg(byNumber.get("b17")));
        assertFalse(OrgUtils.isBizOrg(null));
    }

    /**
     * Copies base first so the shared pair list is not changed; the list from Arrays.asList alone
     * could not grow.
     */
    private static Object[] concat(Object[] base, Object... more) {
        List<Object> list = new ArrayList<>(Arrays.asList(base));
        list.addAll(Arrays.asList(more));
        return list.toArray();
    }

    @Test
    void addOrgUnitSavesUnitsUnderTheirParentWithTheGuessedPattern() {
        // Worked case: the views numbered 01 and 10 get ids 1 and 2.
        save("bos_org_viewschema", 1L, "number", "01");
        save("bos_org_viewschema", 2L, "number", "10");
        // Saved out of order: the map below numbers the patterns by ascending id (10→1, 20→2,
        // 30→3, 40→4), not by save order.
        for (long id : new long[] {40, 20, 10, 30}) {
            save("bos_org_pattern", id);
        }
        assertEquals(Map.of(1, 10L, 2, 20L, 3, 30L, 4, 40L), OrgUtils.getOrgPatternMap());
        // The parent P has a row in each of the two views.
        org(500, "P", new long[][] {{1, 0}, {2, 0}});

        // U1 has keyword OrgUtils_2 after its first character, so it gets pattern 10. U2's keyword
        // starts its name, is not searched, and falls to 40.
        OrgUnit u1 = unit("U1", "S" + kd("OrgUtils_2"), true);
        u1.setFyzjorgid("yz1");
        OrgUnit u2 = unit("U2", kd("OrgUtils_0") + "X", false);
        // A null list gives false.
        assertTrue(OrgUtils.addOrgUnit(List.of(u1, u2)));
        assertFalse(OrgUtils.addOrgUnit(null));

        // Each saved unit gets a new non-zero id written back onto the OrgUnit.
        assertTrue(u1.getId() != 0 && u2.getId() != 0 && u1.getId() != u2.getId());
        DynamicObject org1 = stored("bos_org", u1.getId());
        assertEquals("U1", org1.getString("number"));
        assertEquals(10L, org1.getLong("orgpattern"));
        assertEquals("yz1", org1.getString("fyzjorgid"));
        // U1 gets a row under P in each of P's two views, and U2 only in view 1; U1 also differs
        // from U2 in being accounting and in its pattern. The long number is the parent's, then
        // "!", then the unit number.
        assertEquals(List.of("1:500:P!U1", "2:500:P!U1"), rows(org1));
        DynamicObject org2 = stored("bos_org", u2.getId());
        assertEquals(40L, org2.getLong("orgpattern"));
        assertEquals(List.of("1:500:P!U2"), rows(org2));
    }

    private static OrgUnit unit(String number, String name, boolean accounting) {
        OrgUnit unit = new OrgUnit();
        unit.setNumber(number);
        unit.setName(name);
        // Every unit hangs under 500, the P org saved in that test.
        unit.setParentId(500);
        unit.setAccounting(accounting);
        return unit;
    }

    private static List<String> rows(DynamicObject org) {
        // Sorted "view:parent:longnumber" strings make the check independent of row order.
        return org.getDynamicObjectCollection("structure").stream()
                .map(r -> r.getLong("view") + ":" + r.getLong("viewparent") + ":" + r.getString("longnumber"))
                .sorted().collect(Collectors.toList());
    }

    @Test
    void patternIsGuessedFromAKeywordAfterTheFirstCharacter() {
        Map<Integer, Long> map = Map.of(1, 10L, 2, 20L, 3, 30L, 4, 40L);
        // The keyword is searched from the second character: OrgUtils_0 and OrgUtils_1 map to
        // index 2, OrgUtils_2 to index 1, and OrgUtils_3 to index 3.
        assertEquals(20L, OrgUtils.matchOrgPattern(map, "a" + kd("OrgUtils_0")));
        assertEquals(20L, OrgUtils.matchOrgPattern(map, "a" + kd("OrgUtils_1")));
        assertEquals(10L, OrgUtils.matchOrgPattern(map, "a" + kd("OrgUtils_2")));
        assertEquals(30L, OrgUtils.matchOrgPattern(map, "a" + kd("OrgUtils_3")));
        // When both OrgUtils_2 and OrgUtils_0 appear, index 2 wins.
        assertEquals(20L, OrgUtils.matchOrgPattern(map, "a" + kd("OrgUtils_2") + kd("OrgUtils_0")));
        // A keyword only at the first character is not found, so the result falls to index 4; a
        // blank name gives 0.
        assertEquals(40L, OrgUtils.matchOrgPattern(map, kd("OrgUtils_3")));
        assertEquals(0L, OrgUtils.matchOrgPattern(map, " "));

        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        // The three-argument form writes the matched id into the org's orgpattern.
        OrgUtils.matchOrgPattern(map, "a" + kd("OrgUtils_3"), org);
        assertEquals(30L, org.getLong("orgpattern"));
    }

    @Test
    void corporationPatternsAndBelongCorporation() {
        save("bos_org_pattern", 1L, "patterntype", "1");
        save("bos_org_pattern", 2L, "patterntype", "2");
        save("bos_org_pattern", 3L, "patterntype", "3");
        // Pattern types 1 and 2 count as corporations, type 3 does not, and null gives false.
        assertTrue(OrgUtils.isCorporationPattern(stored("bos_org_pattern", 1L)));
        assertTrue(OrgUtils.isCorporationPattern(stored("bos_org_pattern", 2L)));
        assertFalse(OrgUtils.isCorporationPattern(stored("bos_org_pattern", 3L)));
        assertFalse(OrgUtils.isCorporationPattern(null));

        org(301, "A", new long[0][], "orgpattern", 1L, "isbizorg", true);
        org(302, "B", new long[0][], "orgpattern", 2L, "isbizorg", true);
        org(303, "C", new long[0][], "orgpattern", 1L);
        org(304, "D", new long[0][], "isbizorg", true);
        // 302 is a business org with a type-2 pattern; 304 is a business org without a pattern.
        assertTrue(OrgUtils.isCorporation(stored("bos_org", 302L)));
        assertFalse(OrgUtils.isCorporation(stored("bos_org", 304L)));
        assertFalse(OrgUtils.isCorporation(null));

        DynamicObject a = stored("bos_org", 301L);
        // A business org with a type-1 pattern becomes its own belonging corporation; the second
        // call finds it already set and gives false.
        assertTrue(OrgUtils.setBelongCorporation(a));
        assertEquals(301L, a.getDynamicObject("belongcorporation").getPkValue());
        assertEquals("A", a.getDynamicObject("belongcorporation").getString("name"));
        assertFalse(OrgUtils.setBelongCorporation(a));
        // 302, 303 and 304 are refused and left without a value. This includes 302, even though
        // isCorporation accepts it.
        for (long id : new long[] {302L, 303L, 304L}) {
            DynamicObject other = stored("bos_org", id);
            assertFalse(OrgUtils.setBelongCorporation(other));
            assertNull(other.get("belongcorporation"));
        }
        assertFalse(OrgUtils.setBelongCorporation(null));
    }

    @Test
    void viewFiltersSelectTheRowsOfTheView() {
        save("bos_org_viewschema", 1L, "number", "01");
        save("bos_org_viewschema", 2L, "number", "02");
        org(401, "A", new long[][] {{1, 0}, {2, 0}});
        org(402, "B", new long[][] {{2, 401}});
        structure(401, 1L, 0, false, true);
        structure(402, 2L, 401, false, true);

        // "01" matches a saved view number, so the filter is on structure.view rather than on the
        // number.
        QFilter byId = OrgUtils.makeViewFilter("01");
        assertEquals("structure.view", byId.getProperty());
        assertEquals(List.of(401L), ids(QueryServiceHelper.query("bos_org", "id", new QFilter[] {byId})));
        QFilter structureFilter = OrgUtils.makeStructureViewFilter("02");
        // Selected as "id" so that ids() reads the org id of each structure row.
        assertEquals(List.of(402L),
                ids(QueryServiceHelper.query("bos_org_structure", "org id", new QFilter[] {structureFilter})));

        // An unknown number falls back to filtering on the view number itself.
        QFilter byNumber = OrgUtils.makeViewFilter("99");
        assertEquals("structure.view.number", byNumber.getProperty());
        assertEquals("99", byNumber.getValue());
        assertEquals("view.number", OrgUtils.makeStructureViewFilter("99").getProperty());
    }

    @Test
    void notBaseMaintainedViewsEntityTypesAndEdition() {
        save("bos_org_biz", 11L, "basemaintain", true);
        save("bos_org_biz", 12L, "basemaintain", false);
        // Only 01 is default, base-maintained, and on tree type 11, whose biz row is
        // base-maintained. 02 is not default, 03 hangs on a non-maintained type, and 04 is not
        // base-maintained, so those three stay.
        save("bos_org_viewschema", 1L, "number", "01", "isdefault", true, "basemaintain", true, "treetypeid", 11L);
        save("bos_org_viewschema", 2L, "number", "02", "isdefault", false, "basemaintain", true, "treetypeid", 11L);
        save("bos_org_viewschema", 3L, "number", "03", "isdefault", true, "basemaintain", true, "treetypeid", 12L);
        save("bos_org_viewschema", 4L, "number", "04", "isdefault", true, "basemaintain", false);
        Map<String, DynamicObject> views = OrgUtils.getNotBaseMaintainViewMap();
        assertEquals(Set.of("02", "03", "04"), views.keySet());
        assertEquals(3L, views.get("03").getPkValue());

        Map<String, String> types = new HashMap<>();
        // Maps each reference or entry property to its type name; the structure entry's type is
        // itself named "structure".
        OrgUtils.getOrgEntityDynamicObjectType(BusinessDataServiceHelper.newDynamicObject("bos_org"))
                .forEach((k, v) -> types.put(k, v.getName()));
        assertEquals(Map.of("orgpattern", "bos_org_pattern", "structure", "structure", "view", "bos_org_viewschema",
                "org", "bos_org", "parent", "bos_org"), types);
        // A null object gives an empty map.
        assertTrue(OrgUtils.getOrgEntityDynamicObjectType(null).isEmpty());

        assertFalse(OrgUtils.isGalaxyUltimate());
        // Reflects the OrgUnitServiceHelper flag directly.
        OrgUnitServiceHelper.setGalaxyUltimate(true);
        assertTrue(OrgUtils.isGalaxyUltimate());
    }

    @Test
    void fullNameUniquenessExemptionsFollowTheParameters() {
        // View 1 hangs on a category-1 type, view 2 on a category-2 type, and view 3 on none.
        save("bos_org_biz", 11L, "category", "1");
        save("bos_org_biz", 12L, "category", "2");
        save("bos_org_viewschema", 1L, "treetypeid", 11L);
        save("bos_org_viewschema", 2L, "treetypeid", 12L);
        save("bos_org_viewschema", 3L);
        // With no parameter set, no view is exempt.
        assertEquals(List.of(), OrgUtils.getIgnoreFullNameUniqueViewIds());

        SystemParamServiceHelper.setBillParameter("bos_org", "ignorecorporatenameunique", true);
        // The corporate flag alone gives the single id 17, which none of the saved views has; it
        // is turned off again before the next cases.
        assertEquals(List.of(17L), OrgUtils.getIgnoreFullNameUniqueViewIds());
        SystemParamServiceHelper.setBillParameter("bos_org", "ignorecorporatenameunique", false);

        // an enabled flag without a view list exempts every view of its category
        SystemParamServiceHelper.setBillParameter("bos_org", OrgUtils.IGNORE_ORG_NAME_UNIQUE, true);
        // The bos_org flag exempts the category-1 view, and the bos_adminorg flag adds the
        // category-2 view.
        assertEquals(List.of(1L), OrgUtils.getIgnoreFullNameUniqueViewIds());
        SystemParamServiceHelper.setBillParameter("bos_adminorg", OrgUtils.IGNORE_ORG_NAME_UNIQUE, true);
        assertEquals(List.of(1L, 2L), OrgUtils.getIgnoreFullNameUniqueViewIds());

        // explicit lists replace the category scan
        SystemParamServiceHelper.setBillParameter("bos_org", OrgUtils.IGNORE_ORG_NAME_UNIQUE_VIEW, views(5L));
        // Only bos_org's part is replaced by its list; bos_adminorg's part is still scanned and
        // gives 2.
        assertEquals(List.of(5L, 2L), OrgUtils.getIgnoreFullNameUniqueViewIds());
        SystemParamServiceHelper.setBillParameter("bos_adminorg", OrgUtils.IGNORE_ORG_NAME_UNIQUE_VIEW, views(6L, 7L));
        assertEquals(List.of(5L, 6L, 7L), OrgUtils.getIgnoreFullNameUniqueViewIds());
        SystemParamServiceHelper.setBillParameter("bos_org", OrgUtils.IGNORE_ORG_NAME_UNIQUE, false);
        // Turning the bos_org flag off drops its list too, although the list is still set.
        assertEquals(List.of(6L, 7L), OrgUtils.getIgnoreFullNameUniqueViewIds());
    }

    /** The multi-select view parameter as the host hands it over. */
    private static MulBasedataDynamicObjectCollection views(long... viewIds) {
        MulBasedataProp prop = new MulBasedataProp(OrgUtils.IGNORE_ORG_NAME_UNIQUE_VIEW, "bos_org_viewschema");
        MulBasedataDynamicObjectCollection rows = new MulBasedataDynamicObjectCollection(prop.getItemType(), null);
        for (long id : viewIds) {
            // Each row holds one view id in fbasedataid, and the ids come back in row order.
            rows.addNew().set("fbasedataid", id);
        }
        return rows;
    }
}
