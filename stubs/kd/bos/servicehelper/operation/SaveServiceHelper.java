// Stand-in for the host platform: saves objects into the in-memory object store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.impl.EntityStore;

public class SaveServiceHelper {

    /**
     * Gives new ids to the objects and their rows where the id is 0, stores a copy of each (of the
     * entity's full type, references kept as ids), marks the objects and rows as from the database
     * and returns their ids.
     */
    public static Object[] save(DynamicObject[] objs) {
        Object[] pks = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) {
            DynamicObject obj = objs[i];
            if (obj == null) {
                continue;
            }
            assignIds(obj);
            String entityName = obj.getDataEntityType().getName();
            EntityStore.put(entityName, toStored(obj, storeType(entityName, obj)));
            markFromDatabase(obj);
            pks[i] = obj.getPkValue();
        }
        return pks;
    }

    private static DynamicObjectType storeType(String entityName, DynamicObject obj) {
        try {
            return EntityMetadataCache.getDataEntityType(entityName);
        } catch (KDBizException e) {
            // not an entity of the metadata: stored with its own type
            return obj.getDynamicObjectType();
        }
    }

    private static boolean isRows(IDataEntityProperty p) {
        return p instanceof EntryProp || p instanceof MulBasedataProp;
    }

    private static void assignIds(DynamicObject obj) {
        if (obj.getLong("id") == 0L) {
            obj.set("id", EntityStore.nextId());
        }
        for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
            if (isRows(p)) {
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    assignIds(row);
                }
            }
        }
    }

    private static void markFromDatabase(DynamicObject obj) {
        obj.getDataEntityState().setFromDatabase(true);
        for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
            if (isRows(p)) {
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    markFromDatabase(row);
                }
            }
        }
    }

    /** A deep copy into the target type, by property name; references become id-only objects. */
    private static DynamicObject toStored(DynamicObject src, DynamicObjectType targetType) {
        DynamicObject copy = new DynamicObject(targetType);
        DynamicObjectType srcType = src.getDynamicObjectType();
        for (IDataEntityProperty p : targetType.getProperties()) {
            String name = p.getName();
            if (srcType.getProperty(name) == null) {
                continue;
            }
            if (p instanceof BasedataProp) {
                copy.set(name, src.getLong(name));
            } else if (isRows(p)) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                DynamicObjectCollection srcRows = src.getDynamicObjectCollection(name);
                if (srcRows != null) {
                    for (DynamicObject row : srcRows) {
                        rows.add(toStored(row, rows.getDynamicObjectType()));
                    }
                }
            } else {
                copy.set(name, EntityStore.copyValue(src.get(name)));
            }
        }
        copy.getDataEntityState().setFromDatabase(true);
        return copy;
    }
}
