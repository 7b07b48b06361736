/*
 * Checks OrgHistoryUtils, which writes dated history copies of orgs and of their structure rows,
 * and closes those copies when orgs or rows are deleted. Before each test the store is cleared,
 * the current user is set to 7, and views 15 and 16 are saved with the numbers "v15" and "v16",
 * which the view-number overloads resolve. The org-history save and all delete-history calls
 * finish on a pool, so those tests poll the store through await. The structure-history saves are
 * read at once.
 */
package kd.bos.org.history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.utils.Utils;
import kd.bos.orm.impl.EntityStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class OrgHistoryUtilsTest {

    /**
     * New history rows are expected to start on this date, and closed rows to end on it; offsets
     * such as -3 or 2 give the dates around it.
     */
    private static final Date TODAY = Utils.getDate(0);

    @BeforeEach
    void reset() {
        EntityStore.clear();
        RequestContext.set(null);
        RequestContext.get().setCurrUserId(7L);
        for (long viewId : new long[] {15L, 16L}) {
            DynamicObject view = BusinessDataServiceHelper.newDynamicObject("bos_org_viewschema");
            view.set("id", viewId);
            view.set("number", "v" + viewId);
            save(view);
        }
    }

    private static DynamicObject save(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[] {obj});
        return obj;
    }

    /**
     * Saves an org with one view-15 structure row whose long number is "R!" plus the number, and
     * returns the generated id.
     */
    private static long org(String number) {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("number", number);
        org.set("fyzjorgid", "yzj-" + number);
        DynamicObject row = org.getDynamicObjectCollection("structure").addNew();
        row.set("view", 15L);
        row.set("longnumber", "R!" + number);
        return (Long) save(org).getPkValue();
    }

    /** A saved row of the entity with org, view and validity range. */
    private static long history(String entity, long orgId, long viewId, Date start, Date end) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        row.set("org", orgId);
        // A view id of 0 leaves the view unset, for history entities whose rows carry no view.
        if (viewId != 0L) {
            row.set("view", viewId);
        }
        row.set("startdate", start);
        row.set("enddate", end);
        return (Long) save(row).getPkValue();
    }

    /**
     * Polls every 10 ms for up to five seconds, then asserts once more, so a task that never
     * finishes fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean(), "the pooled task did not finish");
    }

    @Test
    void saveOrgHistorySnapshotsTheOrgOnThePoolWithTheCallersUser() throws Exception {
        long orgId = org("A1");
        OrgHistoryUtils.saveOrgHistory(List.of(orgId));
        await(() -> !EntityStore.list("bos_org_history").isEmpty());

        DynamicObject history = EntityStore.list("bos_org_history").get(0);
        // The history row gets its own id and points back to the org through its org field.
        assertNotEquals(orgId, history.getPkValue());
        assertEquals(orgId, history.getLong("org"));
        assertEquals("A1", history.getString("number"));
        assertEquals("yzj-A1", history.getString("fyzjorgid"));
        // The pooled task still records user 7, which was set on the caller's RequestContext.
        assertEquals(7L, history.getLong("creator"));
        assertEquals(TODAY, history.getDate("startdate"));
        // A new history row is open, valid from today to Utils.getEndDate().
        assertEquals(Utils.getEndDate(), history.getDate("enddate"));
        DynamicObject row = history.getDynamicObjectCollection("structure").get(0);
        assertEquals("R!A1", row.getString("longnumber"));
        assertEquals(7L, row.getLong("viewcreator"));
        assertEquals(TODAY, row.getDate("viewstartdate"));
        assertEquals(Utils.getEndDate(), row.getDate("viewenddate"));
    }

    @Test
    void genOrgHistoryObjectBuildsOnlyForStoredOrgs() {
        long orgId = org("B1");
        DynamicObject[] built = OrgHistoryUtils.genOrgHistoryObject(List.of(999L, orgId));
        assertEquals(1, built.length);
        assertEquals(orgId, built[0].getLong("org"));
        assertEquals(0, OrgHistoryUtils.genOrgHistoryObject(List.of(999L)).length);
        assertEquals(0, OrgHistoryUtils.genOrgHistoryObject(Collections.emptyList()).length);
    }

    @Test
    void saveOrgDeleteHistoryClosesOnlyTheRowsValidToday() throws Exception {
        String entity = "bos_org_history";
        // Only current's range (3 days ago to the end date) contains today for org 1: closed ended
        // 4 days ago, future starts in 2 days, and otherOrg belongs to org 2.
        long current = history(entity, 1L, 0L, Utils.getDate(-3), Utils.getEndDate());
        long closed = history(entity, 1L, 0L, Utils.getDate(-9), Utils.getDate(-4));
        long future = history(entity, 1L, 0L, Utils.getDate(2), Utils.getEndDate());
        long otherOrg = history(entity, 2L, 0L, Utils.getDate(-3), Utils.getEndDate());

        OrgHistoryUtils.saveOrgDeleteHistory(List.of(1L));
        // The current row's end date turning to today is the sign that the pooled task has run.
        await(() -> TODAY.equals(EntityStore.get(entity, current).getDate("enddate")));

        assertEquals(Utils.getDate(-3), EntityStore.get(entity, current).getDate("startdate"));
        assertEquals(7L, EntityStore.get(entity, current).getLong("modifier"));
        assertEquals(Utils.getDate(-4), EntityStore.get(entity, closed).getDate("enddate"));
        // A modifier of 0 shows the closed row was not rewritten at all.
        assertEquals(0L, EntityStore.get(entity, closed).getLong("modifier"));
        assertEquals(Utils.getEndDate(), EntityStore.get(entity, future).getDate("enddate"));
        assertEquals(Utils.getEndDate(), EntityStore.get(entity, otherOrg).getDate("enddate"));
    }

    @Test
    void structureHistoryIsSavedPerViewNumberOrForAllViews() {
        long x15 = history("bos_org_structure", 1L, 15L, null, null);
        history("bos_org_structure", 1L, 16L, null, null);
        long y15 = history("bos_org_structure", 2L, 15L, null, null);

        // "v16" resolves to view 16 through the saved view numbers, so only one of org 1's two
        // rows is copied.
        OrgHistoryUtils.saveOrgStructureHistory("v16", List.of(1L));
        List<DynamicObject> saved = EntityStore.list("bos_org_structure_history");
        assertEquals(1, saved.size());
        // the structure row's own org is kept (not replaced by the row id)
        assertEquals(1L, saved.get(0).getLong("org"));
        assertEquals(16L, saved.get(0).getLong("view"));
        assertEquals(TODAY, saved.get(0).getDate("startdate"));
        assertEquals(7L, saved.get(0).getLong("creator"));

        // Without a view number every view is taken: org 1's two rows and org 2's one row add
        // three, giving four.
        OrgHistoryUtils.saveOrgStructureHistory(List.of(1L, 2L));
        assertEquals(4, EntityStore.list("bos_org_structure_history").size());

        // Takes structure row ids, not org ids, and keeps the given order: y15 comes first, so org
        // 2 comes first.
        DynamicObject[] built = OrgHistoryUtils.genOrgStructureHistoryObject(List.of(y15, x15));
        assertEquals(List.of(2L, 1L), List.of(built[0].getLong("org"), built[1].getLong("org")));
        assertEquals(0, OrgHistoryUtils.genOrgStructureHistoryObject(List.of()).length);
        // Building alone saves nothing, so the count stays at four.
        assertEquals(4, EntityStore.list("bos_org_structure_history").size());
    }

    @Test
    void structureDeleteHistoryClosesCurrentRowsByViewOrgAndId() throws Exception {
        String entity = "bos_org_structure_history";
        // x15Closed ended 3 days ago, so no call below touches it; y15 belongs to org 2 and is
        // closed only by the id-based call.
        long x15 = history(entity, 1L, 15L, Utils.getDate(-2), Utils.getEndDate());
        long x16 = history(entity, 1L, 16L, Utils.getDate(-2), Utils.getEndDate());
        long x15Closed = history(entity, 1L, 15L, Utils.getDate(-9), Utils.getDate(-3));
        long y15 = history(entity, 2L, 15L, Utils.getDate(-2), Utils.getEndDate());

        // Limited to view "v15", only x15 is closed and x16 stays open.
        OrgHistoryUtils.saveOrgStructureDeleteHistory("v15", List.of(1L));
        await(() -> TODAY.equals(EntityStore.get(entity, x15).getDate("enddate")));
        assertEquals(Utils.getEndDate(), EntityStore.get(entity, x16).getDate("enddate"));

        OrgHistoryUtils.saveOrgStructureDeleteHistory(List.of(1L));
        await(() -> TODAY.equals(EntityStore.get(entity, x16).getDate("enddate")));
        assertEquals(Utils.getDate(-3), EntityStore.get(entity, x15Closed).getDate("enddate"));
        assertEquals(Utils.getEndDate(), EntityStore.get(entity, y15).getDate("enddate"));

        // Closes by history row id whatever the org, and stamps the current user as modifier.
        OrgHistoryUtils.saveOrgStructureDeleteHistoryById(List.of(y15));
        await(() -> TODAY.equals(EntityStore.get(entity, y15).getDate("enddate")));
        assertEquals(7L, EntityStore.get(entity, y15).getLong("modifier"));
    }
}
