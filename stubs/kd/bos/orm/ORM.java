// Stand-in for the host platform: the ORM entry point (flat queries and id generation).
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.impl.EntityStore;
import kd.bos.orm.impl.QueryEngine;
import kd.bos.orm.query.QFilter;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return QueryEngine.queryCollection(entityName, selectFields, filters, null);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters) {
        return QueryEngine.queryDataSet(entityName, selectFields, filters, null, 0, -1);
    }

    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        return QueryEngine.queryDataSet(entityName, selectFields, filters, orderBy, 0, -1);
    }

    /** One page of the ordered rows: skips from rows, returns at most length rows. */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy, int from, int length) {
        return QueryEngine.queryDataSet(entityName, selectFields, filters, orderBy, from, length);
    }

    public long[] genLongIds(IDataEntityType type, int count) {
        return genLongIds(type.getName(), count);
    }

    /** New ids from the one id sequence shared with DB.genLongId and the save service. */
    public long[] genLongIds(String entityName, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = EntityStore.nextId();
        }
        return ids;
    }
}
