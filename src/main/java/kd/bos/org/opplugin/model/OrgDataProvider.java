/*
 * Lazily loads, and caches per instance, the organization view schemas by id and the enabled
 * language names. It also resolves a structure row's view reference to the cached full view
 * object. Nothing is reloaded after the first load, so an instance sees one snapshot for its whole
 * life. The lazy fields have no synchronisation.
 */
package kd.bos.org.opplugin.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;

/**
 * 组织操作数据提供者：视图、按结构行取视图、启用的语言。
 */
public class OrgDataProvider {

    private Map<Long, DynamicObject> viewMap;

    private Map<String, String> languageNameMap;

    /**
     * All bos_org_viewschema objects by id, loaded once.
     */
    public Map<Long, DynamicObject> getViewDynamicObjectMap() {
        if (viewMap == null) {
            // A null filter array requests every view, and a null result is treated as no views.
            Map<Object, DynamicObject> loaded = BusinessDataServiceHelper.loadFromCache("bos_org_viewschema",
                    (QFilter[]) null);
            Map<Long, DynamicObject> map = new HashMap<>();
            if (loaded != null) {
                for (DynamicObject viewObj : loaded.values()) {
                    map.put(viewObj.getLong("id"), viewObj);
                }
            }
            // Assigned only once the map is complete, and an empty map is kept as well, so an
            // empty result is not loaded again.
            viewMap = map;
        }
        return viewMap;
    }

    /**
     * The full view object of the structure row's view, or null.
     */
    public DynamicObject getViewByStructure(DynamicObject structureObj) {
        if (structureObj == null) {
            return null;
        }
        DynamicObject viewObj = structureObj.getDynamicObject("view");
        if (viewObj == null) {
            return null;
        }
        // The row's reference supplies only the id that keys the cache, and an id missing from the
        // cache gives null.
        return getViewDynamicObjectMap().get(viewObj.getLong("id"));
    }

    /**
     * Enabled languages, code (e.g. zh_CN) -> name, loaded once.
     */
    public Map<String, String> getLanguageNameMap() {
        if (languageNameMap == null) {
            Map<String, String> names = InteServiceHelper.getEnabledLanguageNames();
            // Copied into a LinkedHashMap, which keeps the source's iteration order and makes
            // later changes local to this provider.
            languageNameMap = names == null ? new LinkedHashMap<>() : new LinkedHashMap<>(names);
        }
        return languageNameMap;
    }
}
