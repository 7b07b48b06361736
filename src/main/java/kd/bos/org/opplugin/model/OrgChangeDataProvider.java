package kd.bos.org.opplugin.model;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 组织变更数据：组织ID -> "org"|"structure" -> "property"|"view" -> 组织ID/视图ID -> 字段 -> 变更。
 */
public class OrgChangeDataProvider {

    private static final String ORG = "org";

    private static final String STRUCTURE = "structure";

    private static final String PROPERTY = "property";

    private static final String VIEW = "view";

    private final Map<Long, Map<String, Map<String, Map<Long, Map<String, OrgChangeData>>>>> data =
            new LinkedHashMap<>();

    private final Set<Long> addNewOrgIds = new LinkedHashSet<>();

    /**
     * The live change data.
     */
    public Map<Long, Map<String, Map<String, Map<Long, Map<String, OrgChangeData>>>>> getData() {
        return data;
    }

    /**
     * The live ids of the orgs created in this operation.
     */
    public Collection<Long> getAddNewOrgIds() {
        return addNewOrgIds;
    }

    /**
     * Records an org property change under [orgId]["org"]["property"][orgId][property] when the
     * values differ; returns the change, or null when they are equal.
     */
    public OrgChangeData putOrgChangeData(long orgId, String property, Object oldValue, Object newValue) {
        OrgChangeData changeData = getChangeData(oldValue, newValue);
        if (changeData != null) {
            put(orgId, ORG, PROPERTY, orgId, property, changeData);
        }
        return changeData;
    }

    /**
     * Records the change as given under [orgId]["structure"]["property"][viewId][property].
     */
    public void putStructureChangeData(long orgId, long viewId, String property, OrgChangeData changeData) {
        if (changeData != null) {
            put(orgId, STRUCTURE, PROPERTY, viewId, property, changeData);
        }
    }

    /**
     * As the four-argument form, only when the values differ.
     */
    public void putStructureChangeData(long orgId, long viewId, String property, Object oldValue, Object newValue) {
        putStructureChangeData(orgId, viewId, property, getChangeData(oldValue, newValue));
    }

    /**
     * The change between the values, or null when they are equal; records nothing.
     */
    public OrgChangeData getChangeData(Object oldValue, Object newValue) {
        if (isSame(oldValue, newValue)) {
            return null;
        }
        return new OrgChangeData(oldValue, newValue);
    }

    /**
     * 记录结构行视图的新增或删除：[orgId]["structure"]["view"][viewId]["view"]。
     * Rows without a view are ignored; a row whose org has no id yet is ignored too (the
     * comparator reports new rows again once the ids are set). Repeated calls overwrite.
     */
    public void modifyView(DynamicObject structureObj, boolean isAdd) {
        if (structureObj == null) {
            return;
        }
        DynamicObject viewObj = structureObj.getDynamicObject(VIEW);
        if (viewObj == null) {
            return;
        }
        long orgId = getOrgId(structureObj);
        if (orgId == 0L) {
            return;
        }
        OrgChangeData changeData = isAdd ? new OrgChangeData(null, viewObj) : new OrgChangeData(viewObj, null);
        put(orgId, STRUCTURE, VIEW, viewObj.getLong("id"), VIEW, changeData);
    }

    private static long getOrgId(DynamicObject structureObj) {
        DynamicObject orgObj = structureObj.getParent();
        if (orgObj != null && orgObj.getLong("id") != 0L) {
            return orgObj.getLong("id");
        }
        DynamicObject viewOrgObj = structureObj.getDynamicObject("vieworg");
        return viewOrgObj == null ? 0L : viewOrgObj.getLong("id");
    }

    private void put(long orgId, String section, String kind, long groupId, String property,
            OrgChangeData changeData) {
        data.computeIfAbsent(orgId, k -> new LinkedHashMap<>())
                .computeIfAbsent(section, k -> new LinkedHashMap<>())
                .computeIfAbsent(kind, k -> new LinkedHashMap<>())
                .computeIfAbsent(groupId, k -> new LinkedHashMap<>())
                .put(property, changeData);
    }

    /**
     * Objects by primary key, maps by content, numbers by value, null only equals null.
     */
    private static boolean isSame(Object oldValue, Object newValue) {
        if (oldValue == null || newValue == null) {
            return oldValue == newValue;
        }
        if (oldValue instanceof DynamicObject && newValue instanceof DynamicObject) {
            return Objects.equals(((DynamicObject) oldValue).getPkValue(), ((DynamicObject) newValue).getPkValue());
        }
        if (oldValue instanceof Number && newValue instanceof Number) {
            return new BigDecimal(oldValue.toString()).compareTo(new BigDecimal(newValue.toString())) == 0;
        }
        return Objects.equals(oldValue, newValue);
    }
}
