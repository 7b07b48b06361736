// Stand-in for the host platform: creates objects and loads copies of stored ones.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.impl.EntityStore;
import kd.bos.orm.impl.QueryEngine;
import kd.bos.orm.query.QFilter;

/**
 * Loads whole objects (the select fields are not used to trim them): copies of the stored ones,
 * marked as from the database, with references resolved against the store. A referenced object
 * that is not stored stays id-only, and the references of referenced objects stay id-only.
 */
public class BusinessDataServiceHelper {

    /** A new, empty object of the entity. */
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /** The stored objects with these ids, in the order of the ids; missing ids are left out. */
    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        List<DynamicObject> result = new ArrayList<>();
        if (pks != null) {
            for (Object pk : pks) {
                DynamicObject stored = EntityStore.get(type.getName(), toId(pk));
                if (stored != null) {
                    result.add(resolve(stored, type, true));
                }
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** The stored objects that match the filters (null or empty: all), in store order. */
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : QueryEngine.filter(entityName, filters)) {
            result.add(resolve(stored, type, true));
        }
        return result.toArray(new DynamicObject[0]);
    }

    /** Matching objects by Long id; empty when none. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        return byId(load(entityName, null, filters));
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        return byId(load(entityName, selectFields, filters));
    }

    /** The objects with these ids by Long id; missing ids are absent. */
    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, DynamicObjectType type) {
        return byId(load(pks, type));
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] pks, String entityName) {
        return byId(load(pks, EntityMetadataCache.getDataEntityType(entityName)));
    }

    /** The object with this id, or null. */
    public static DynamicObject loadSingleFromCache(Object pk, DynamicObjectType type) {
        DynamicObject stored = EntityStore.get(type.getName(), toId(pk));
        return stored == null ? null : resolve(stored, type, true);
    }

    /** The first matching object, or null. */
    public static DynamicObject loadSingleFromCache(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> found = QueryEngine.filter(entityName, filters);
        return found.isEmpty() ? null
                : resolve(found.get(0), EntityMetadataCache.getDataEntityType(entityName), true);
    }

    private static Map<Object, DynamicObject> byId(DynamicObject[] objs) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        for (DynamicObject obj : objs) {
            map.put(obj.getPkValue(), obj);
        }
        return map;
    }

    private static long toId(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        if (pk instanceof DynamicObject) {
            return (Long) ((DynamicObject) pk).getPkValue();
        }
        return Long.parseLong(String.valueOf(pk).trim());
    }

    /** A copy of a stored object (or row) in the given type, by property name. */
    private static DynamicObject resolve(DynamicObject stored, DynamicObjectType type, boolean resolveRefs) {
        DynamicObject copy = new DynamicObject(type);
        DynamicObjectType storedType = stored.getDynamicObjectType();
        for (IDataEntityProperty p : type.getProperties()) {
            String name = p.getName();
            if (storedType.getProperty(name) == null) {
                continue;
            }
            if (p instanceof BasedataProp) {
                copy.set(name, reference((BasedataProp) p, stored.getLong(name), resolveRefs));
            } else if (p instanceof EntryProp || p instanceof MulBasedataProp) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                for (DynamicObject row : stored.getDynamicObjectCollection(name)) {
                    rows.add(resolve(row, rows.getDynamicObjectType(), resolveRefs));
                }
            } else {
                copy.set(name, EntityStore.copyValue(stored.get(name)));
            }
        }
        copy.getDataEntityState().setFromDatabase(true);
        return copy;
    }

    /** The referenced object: a resolved copy when stored and wanted, else the bare id (kept id-only by set). */
    private static Object reference(BasedataProp p, long id, boolean resolveRefs) {
        if (id == 0L) {
            return null;
        }
        DynamicObject stored = resolveRefs ? EntityStore.get(p.getBaseEntityId(), id) : null;
        return stored == null ? Long.valueOf(id) : resolve(stored, p.getComplexType(), false);
    }
}
