/*
 * Checks OrgComparator, which takes an OrgOpContext, an optional map of before-save copies keyed
 * by org id, and the orgs being saved. Its compare fills in ids, audit fields and extra view rows
 * on new orgs, and records changes to stored orgs in the context's change-data provider. That data
 * is nested by org id, then "org" or "structure", then "property" or "view", then the org id or a
 * row's view id, then field name, ending in an OrgChangeData with old and new values. Before each
 * test the store holds a base-type org category, views 15, 16, 17 and 20 with 20 as default,
 * corporation pattern 1, and root org 100000 with rows on views 15 and 16.
 */
package kd.bos.org.opplugin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.org.opplugin.model.OrgChangeData;
import kd.bos.org.opplugin.model.OrgOpContext;
import kd.bos.orm.impl.EntityStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class OrgComparatorTest {

    /**
     * Saved with pattern type "1"; an org whose orgpattern is this pattern is treated as a
     * corporation.
     */
    private DynamicObject corporation;

    @BeforeEach
    void reset() {
        EntityStore.clear();
        RequestContext.set(null);
        RequestContext.get().setCurrUserId(7L);
        DynamicObject biz = obj("bos_org_biz", 1L);
        biz.set("category", "1");
        biz.set("isbasetype", true);
        save(biz);
        for (long viewId : new long[] {15L, 16L, 17L, 20L}) {
            DynamicObject view = obj("bos_org_viewschema", viewId);
            // Only view 20 is the default view; all four views share tree type 1.
            view.set("isdefault", viewId == 20L);
            view.set("treetypeid", 1L);
            save(view);
        }
        corporation = obj("bos_org_pattern", 1L);
        corporation.set("patterntype", "1");
        save(corporation);
        DynamicObject root = obj("bos_org", 100000L);
        row(root, 15L, 0L, "R");
        row(root, 16L, 0L, "R");
        save(root);
    }

    static DynamicObject obj(String entity, long id) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        obj.set("id", id);
        return obj;
    }

    static void save(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[] {obj});
    }

    static DynamicObject row(DynamicObject org, long viewId, long parentId, String longNumber) {
        DynamicObject row = org.getDynamicObjectCollection("structure").addNew();
        row.set("view", viewId);
        // A parent of 0 stands for none and is stored as null, as on the root's rows.
        row.set("viewparent", parentId == 0L ? null : parentId);
        row.set("longnumber", longNumber);
        // Full names are the long number in lower case, so a row's fullname follows its long
        // number.
        row.set("fullname", new LocaleString(longNumber.toLowerCase()));
        return row;
    }

    /** Saves an org with the given rows and returns a fresh copy loaded from the store. */
    static DynamicObject stored(long id, String number, long... viewIds) {
        DynamicObject org = obj("bos_org", id);
        org.set("number", number);
        org.set("name", new LocaleString(number.toLowerCase()));
        for (long viewId : viewIds) {
            row(org, viewId, 100000L, "R!" + number);
        }
        save(org);
        // Tests change the returned org, and compare reads the saved state as the old values.
        return BusinessDataServiceHelper.loadSingleFromCache(id, EntityMetadataCache.getDataEntityType("bos_org"));
    }

    static List<Long> views(DynamicObject org) {
        List<Long> views = new ArrayList<>();
        org.getDynamicObjectCollection("structure").forEach(row -> views.add(row.getLong("view")));
        return views;
    }

    @Test
    void newOrgsGetKeysAuditFieldsAndTheDefaultAndCorporationViews() {
        DynamicObject corp = BusinessDataServiceHelper.newDynamicObject("bos_org");
        corp.set("orgpattern", corporation);
        corp.set("registeredcapital", 500);
        row(corp, 20L, 100000L, "R!C");
        DynamicObject unit = BusinessDataServiceHelper.newDynamicObject("bos_org");
        row(unit, 15L, 100000L, "R!U");
        OrgOpContext context = new OrgOpContext();

        // A null source map makes compare look up old values itself; here both orgs are new.
        new OrgComparator(context, null, List.of(corp, unit)).compare();

        long corpId = corp.getLong("id");
        assertNotEquals(0L, corpId);
        // A new org's masterid equals its generated id, and the registered capital 500 is copied
        // into the big-number field.
        assertEquals(corpId, corp.getLong("masterid"));
        assertEquals(7L, corp.getLong("creator"));
        assertEquals(500L, corp.getLong("bigregisteredcapital"));
        assertTrue(corp.getBoolean("fiscorporation"));
        assertEquals(Set.of(corpId, unit.getLong("id")), Set.copyOf(context.getChangeDataProvider().getAddNewOrgIds()));

        // a default base view adds view 15; a corporation adds view 17 under the root
        assertEquals(List.of(20L, 15L, 17L), views(corp));
        DynamicObjectCollection rows = corp.getDynamicObjectCollection("structure");
        for (int i = 0; i < 3; i++) {
            DynamicObject row = rows.get(i);
            // Rows are numbered from 1 in collection order, point to the org through vieworg, and
            // each gets its own id, which is also used as viewmasterid.
            assertEquals(i + 1, row.getInt("seq"));
            assertEquals(corpId, row.getLong("vieworg"));
            assertNotEquals(0L, row.getLong("id"));
            assertEquals(row.getLong("id"), row.getLong("viewmasterid"));
            assertEquals(7L, row.getLong("viewcreator"));
            assertEquals(100000L, row.getLong("viewparent"));
        }
        // The added view-15 row sits second and takes the long number "R!C" of the view-20 row.
        assertEquals("R!C", rows.get(1).getString("longnumber"));
        // The corporation's view-17 row is recorded as an added view even though the org itself is
        // new.
        assertTrue(context.getChangeDataProvider().getData().get(corpId).get("structure").get("view").containsKey(17L));

        // a new view-15 row gets a view-16 row beside it; no corporation, no view 17
        assertEquals(List.of(15L, 16L), views(unit));
        rows = unit.getDynamicObjectCollection("structure");
        // The added view-16 row gets the same root parent and the same org as the view-15 row.
        assertEquals(100000L, rows.get(1).getLong("viewparent"));
        assertEquals(unit.getLong("id"), rows.get(1).getLong("vieworg"));
        assertTrue(!unit.getBoolean("fiscorporation"));
    }

    @Test
    void changesOfAStoredOrgLandInTheChangeData() {
        DynamicObject org = stored(300L, "E1", 15L, 16L);
        // The store's big registered capital is raised after the edited copy was loaded, so
        // compare reads 3000000000 as the old value.
        DynamicObject db = BusinessDataServiceHelper.loadSingleFromCache(300L, org.getDynamicObjectType());
        db.set("bigregisteredcapital", 3000000000L);
        save(db);
        org.set("number", "E2");
        org.set("name", new LocaleString("e2"));
        org.set("registeredcapital", 5);
        DynamicObject row15 = org.getDynamicObjectCollection("structure").get(0);
        row15.set("viewparent", 400L);
        row15.set("longnumber", "P!E2");
        row15.set("isfreeze", true);
        // The second row's view is changed from 16 to 20 instead of a row being added.
        org.getDynamicObjectCollection("structure").get(1).set("view", 20L);
        OrgOpContext context = new OrgOpContext();

        new OrgComparator(context, null, List.of(org)).compare();

        Map<String, Map<String, Map<Long, Map<String, OrgChangeData>>>> changes =
                context.getChangeDataProvider().getData().get(300L);
        // Org-level fields are keyed by the org id itself, and registered capital is not among the
        // recorded fields although it was set.
        Map<String, OrgChangeData> orgChanges = changes.get("org").get("property").get(300L);
        assertEquals(Set.of("number", "name"), orgChanges.keySet());
        assertEquals("E1", orgChanges.get("number").getOldValue());
        assertEquals("E2", orgChanges.get("number").getNewValue());

        Map<Long, Map<String, OrgChangeData>> structure = changes.get("structure").get("property");
        // Row changes are keyed by view id; fullname is reported though only the long number was
        // edited, and the parent change goes from root 100000 to 400.
        assertEquals(Set.of("viewparent", "longnumber", "fullname", "isfreeze"), structure.get(15L).keySet());
        assertEquals(100000L, structure.get(15L).get("viewparent").getOldValue());
        assertEquals(400L, structure.get(15L).get("viewparent").getNewValue());
        assertEquals(Boolean.TRUE, structure.get(15L).get("isfreeze").getNewValue());
        // the row moved from view 16 to 20: a view change, reported as an added view
        assertEquals(Set.of("view"), structure.get(20L).keySet());
        // The old value of a view change is the old view object, here view 16.
        assertEquals(16L, ((DynamicObject) structure.get(20L).get("view").getOldValue()).getPkValue());
        assertEquals(Set.of(20L), changes.get("structure").get("view").keySet());
        // the stored large registered capital does not fit an int: the int field is cleared
        assertEquals(0, org.getInt("registeredcapital"));
    }

    @Test
    void removedView15DropsItsView16RowAndUnchangedOrgsRecordNothing() {
        DynamicObject org = stored(500L, "D1", 15L, 16L, 20L);
        DynamicObject unchanged = stored(600L, "U1", 15L, 16L);
        org.set("bigregisteredcapital", 800L);
        // Removes D1's first row, the one on view 15.
        org.getDynamicObjectCollection("structure").remove(0);
        // the operation hands in the before-save copy; the unchanged org's copy is loaded by the comparator
        Map<Object, DynamicObject> source = new HashMap<>();
        source.put(500L, BusinessDataServiceHelper.loadSingleFromCache(500L, org.getDynamicObjectType()));
        OrgOpContext context = new OrgOpContext();

        new OrgComparator(context, source, List.of(org, unchanged)).compare();

        Map<Long, Map<String, Map<String, Map<Long, Map<String, OrgChangeData>>>>> data =
                context.getChangeDataProvider().getData();
        // The unchanged org 600 leaves no entry at all.
        assertEquals(Set.of(500L), data.keySet());
        Map<Long, Map<String, OrgChangeData>> views = data.get(500L).get("structure").get("view");
        // Dropping view 15 also drops D1's view-16 row, so both views are recorded, the view-16
        // change with no new value.
        assertEquals(Set.of(15L, 16L), views.keySet());
        assertNull(views.get(16L).get("view").getNewValue());
        assertEquals(List.of(20L), views(org));
        // The int registered capital follows the 800 set on the big field.
        assertEquals(800, org.getInt("registeredcapital"));
    }
}
