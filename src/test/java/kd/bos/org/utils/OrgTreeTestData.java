/*
 * Seeds the in-memory entity store with two org views and the tree A(B(C(E)), D) in view "01", so
 * the tree tests can read real structure rows. Orgs are created through OrgUnitServiceHelper.add.
 * setRow edits an existing org's view row after seeding.
 */
package kd.bos.org.utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.org.model.OrgDutyView;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.impl.EntityStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/** Test data of the tree tests: views 1 "01" and 2 "02", and in view 1 A(B(C(E)), D). */
final class OrgTreeTestData {

    /**
     * A to E are org ids, and the tests compare their String forms with TreeNode ids.
     */
    static final long A = 100, B = 101, C = 102, D = 103, E = 104;

    private OrgTreeTestData() {
    }

    static void reset() {
        // Clearing first makes every reset rebuild the same ids and long numbers from scratch.
        EntityStore.clear();
        RequestContext.set(null);
        view(1L, "01");
        view(2L, "02");
        // Parent 0 makes A the single root; the order matters because each org's parent must
        // already exist.
        org(A, "A", "Group", 0, null);
        org(B, "B", "East", A, null);
        org(C, "C", "East Team", B, null);
        org(E, "E", "Deep Team", C, null);
        org(D, "D", "West", A, null);
    }

    static void view(long id, String number) {
        DynamicObject view = BusinessDataServiceHelper.newDynamicObject("bos_org_viewschema");
        view.set("id", id);
        view.set("number", number);
        // Each view's tree type equals its number, which lets the tests resolve a view by type as
        // well as by number.
        view.set("treetype", number);
        view.set("isdefault", Boolean.TRUE);
        SaveServiceHelper.save(new DynamicObject[] { view });
    }

    /** Adds an org under parent (0: a root) in view "01"; props are extra bos_org values. */
    static void org(long id, String number, String name, long parent, Map<String, Object> props) {
        OrgParam param = new OrgParam();
        param.setCustomOrgId(id);
        param.setNumber(number);
        param.setName(name);
        param.setPropertyMap(props);
        // Each org belongs to view "01" only, so view "02" stays empty.
        param.setMultiViewMap(new HashMap<>(Collections.singletonMap("01", new OrgDutyView(parent))));
        OrgUnitServiceHelper.add(Collections.singletonList(param));
    }

    /** Sets a field of the org's view row in both bos_org and bos_org_structure. */
    static void setRow(long orgId, String field, Object value) {
        DynamicObject org = BusinessDataServiceHelper.load(new Object[] { orgId },
            EntityMetadataCache.getDataEntityType("bos_org"))[0];
        // Only the first structure row is changed, which is the org's only row since every seeded
        // org has a single view.
        org.getDynamicObjectCollection("structure").get(0).set(field, value);
        DynamicObject row = BusinessDataServiceHelper.load("bos_org_structure", "id",
            new kd.bos.orm.query.QFilter[] { new kd.bos.orm.query.QFilter("org", "=", orgId) })[0];
        row.set(field, value);
        // Both copies are saved in one call so the org and its structure row agree.
        SaveServiceHelper.save(new DynamicObject[] { org, row });
    }
}
