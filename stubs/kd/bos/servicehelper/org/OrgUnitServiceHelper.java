// Stand-in for the host platform: the organization service (config, tree roots, view parents, adding orgs).
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.org.model.OrgConfig;
import kd.bos.org.model.OrgDutyView;
import kd.bos.org.model.OrgParam;
import kd.bos.org.model.OrgSeparation;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.RootOrgQuery;
import kd.bos.org.utils.OrgTreeBuilder;
import kd.bos.orm.impl.EntityStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class OrgUnitServiceHelper {

    /** The organization unit view, whose parents are walked to find a parent in another view. */
    private static final long ORG_UNIT_VIEW_ID = 15L;

    private static final OrgConfig ORG_CONFIG = new OrgConfig();

    private static volatile boolean galaxyUltimate;

    /** The one shared organization configuration. */
    public static OrgConfig getOrgConfig() {
        return ORG_CONFIG;
    }

    /** Host setting: whether the installation is the ultimate edition. */
    public static boolean isGalaxyUltimate() {
        return galaxyUltimate;
    }

    public static void setGalaxyUltimate(boolean value) {
        galaxyUltimate = value;
    }

    /** Root node of the tree that the param describes, or null. */
    public static TreeNode getTreeRootNodeById(OrgTreeParam param) {
        return new OrgTreeBuilder(param).buildRootTreeNode();
    }

    /** view id -> {0L -> ids of the orgs without a parent in that view}, in store order. */
    public static Map<Long, Map<Long, Set<Long>>> getRootOrgIds(RootOrgQuery query) {
        long viewId = query.getViewId();
        QFilter[] filters = { new QFilter("structure.view", "=", viewId), new QFilter("structure.viewparent", "=", 0L) };
        Set<Long> rootIds = new LinkedHashSet<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org", "id", filters)) {
            rootIds.add(row.getLong("id"));
        }
        Map<Long, Set<Long>> byParent = new HashMap<>(1);
        byParent.put(0L, rootIds);
        Map<Long, Map<Long, Set<Long>>> result = new HashMap<>(1);
        result.put(viewId, byParent);
        return result;
    }

    /**
     * The org itself when it is in the view, else its nearest ancestor (through the org unit
     * view's parents) that is; 0 when there is none.
     */
    public static long getParentIdBySelfOrOrgUnitView(long parentId, long viewId) {
        Set<Long> visited = new HashSet<>();
        long orgId = parentId;
        while (orgId != 0L && visited.add(orgId)) {
            QFilter[] inView = { new QFilter("id", "=", orgId), new QFilter("structure.view", "=", viewId) };
            if (QueryServiceHelper.exists("bos_org", inView)) {
                return orgId;
            }
            QFilter[] unitRow = { new QFilter("id", "=", orgId), new QFilter("structure.view", "=", ORG_UNIT_VIEW_ID) };
            DynamicObjectCollection rows = QueryServiceHelper.query("bos_org", "structure.viewparent", unitRow);
            if (rows.isEmpty()) {
                return 0L;
            }
            orgId = rows.get(0).getLong("structure.viewparent");
        }
        return 0L;
    }

    /**
     * Creates and saves the described orgs in order, each with a structure row (and a
     * bos_org_structure row) per view: long number, full name and level follow the parent in that
     * view, and the parent stops being a leaf there.
     */
    public static void add(List<OrgParam> params) {
        if (params == null) {
            return;
        }
        for (OrgParam param : params) {
            add(param);
        }
    }

    private static void add(OrgParam param) {
        long orgId = param.getCustomOrgId() != 0L ? param.getCustomOrgId() : EntityStore.nextId();
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", orgId);
        org.set("masterid", orgId);
        org.set("number", param.getNumber());
        org.set("name", new LocaleString(param.getName()));
        org.set("enable", Boolean.TRUE);
        org.set("status", "C");
        if (param.getOrgPatternId() != 0L) {
            org.set("orgpattern", param.getOrgPatternId());
        }
        org.set("description", param.getDescription());
        if (param.getPropertyMap() != null) {
            for (Map.Entry<String, Object> entry : param.getPropertyMap().entrySet()) {
                org.set(entry.getKey(), entry.getValue());
            }
        }

        List<DynamicObject> toSave = new ArrayList<>();
        toSave.add(org);
        if (param.getMultiViewMap() != null) {
            DynamicObjectCollection structure = org.getDynamicObjectCollection("structure");
            for (Map.Entry<String, OrgDutyView> entry : param.getMultiViewMap().entrySet()) {
                long viewId = getViewId(entry.getKey());
                long parentId = entry.getValue().getParentId();
                toSave.add(addStructureRow(structure, orgId, param, viewId, entry.getKey(), parentId));
            }
        }
        SaveServiceHelper.save(toSave.toArray(new DynamicObject[0]));
    }

    /** Adds the org's row for one view and returns its new bos_org_structure object. */
    private static DynamicObject addStructureRow(DynamicObjectCollection structure, long orgId, OrgParam param,
        long viewId, String viewNumber, long parentId) {
        OrgSeparation separation = ORG_CONFIG.getOrgSeparation();
        String longNumber = param.getNumber();
        String fullName = param.getName();
        int level = 1;
        if (parentId != 0L) {
            QFilter[] filters = { new QFilter("id", "=", parentId), new QFilter("structure.view", "=", viewId) };
            DynamicObjectCollection parentRows =
                QueryServiceHelper.query("bos_org", "structure.longnumber,structure.fullname,structure.level", filters);
            if (parentRows.isEmpty()) {
                throw new KDBizException("Parent organization " + parentId + " is not in view " + viewNumber + ".");
            }
            DynamicObject parentRow = parentRows.get(0);
            longNumber = parentRow.getString("structure.longnumber") + separation.getLongNumberSep() + longNumber;
            fullName = parentRow.getString("structure.fullname") + separation.getFullNameSep() + fullName;
            level = parentRow.getInt("structure.level") + 1;
            markNotLeaf(parentId, viewId);
        }
        Long parent = parentId == 0L ? null : parentId;

        DynamicObject row = structure.addNew();
        row.set("view", viewId);
        row.set("vieworg", orgId);
        row.set("viewparent", parent);
        row.set("longnumber", longNumber);
        row.set("fullname", new LocaleString(fullName));
        row.set("level", level);
        row.set("isleaf", Boolean.TRUE);
        row.set("isfreeze", Boolean.FALSE);
        row.set("viewenable", Boolean.TRUE);
        row.set("viewstatus", "C");

        DynamicObject structureObj = BusinessDataServiceHelper.newDynamicObject("bos_org_structure");
        structureObj.set("org", orgId);
        structureObj.set("view", viewId);
        structureObj.set("parent", parent);
        structureObj.set("longnumber", longNumber);
        structureObj.set("fullname", new LocaleString(fullName));
        structureObj.set("level", level);
        structureObj.set("isleaf", Boolean.TRUE);
        structureObj.set("isfreeze", Boolean.FALSE);
        structureObj.set("enable", Boolean.TRUE);
        return structureObj;
    }

    /** The parent gets a child in the view: its row there (both entities) is no longer a leaf. */
    private static void markNotLeaf(long parentId, long viewId) {
        List<DynamicObject> changed = new ArrayList<>();
        DynamicObject[] parents =
            BusinessDataServiceHelper.load(new Object[] { parentId }, EntityMetadataCache.getDataEntityType("bos_org"));
        for (DynamicObject parentOrg : parents) {
            for (DynamicObject row : parentOrg.getDynamicObjectCollection("structure")) {
                if (row.getLong("view") == viewId) {
                    row.set("isleaf", Boolean.FALSE);
                }
            }
            changed.add(parentOrg);
        }
        QFilter[] filters = { new QFilter("org", "=", parentId), new QFilter("view", "=", viewId) };
        for (DynamicObject structureObj : BusinessDataServiceHelper.load("bos_org_structure", "id,isleaf", filters)) {
            structureObj.set("isleaf", Boolean.FALSE);
            changed.add(structureObj);
        }
        if (!changed.isEmpty()) {
            SaveServiceHelper.save(changed.toArray(new DynamicObject[0]));
        }
    }

    private static long getViewId(String viewNumber) {
        QFilter[] filters = { new QFilter("number", "=", viewNumber) };
        DynamicObjectCollection views = QueryServiceHelper.query("bos_org_viewschema", "id", filters);
        if (views.isEmpty()) {
            throw new KDBizException("Organization view " + viewNumber + " does not exist.");
        }
        return views.get(0).getLong("id");
    }
}
