// Stand-in for the host platform: flat-row queries over the stored objects.
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.impl.QueryEngine;
import kd.bos.orm.query.QFilter;

/**
 * Select items are comma-separated paths with an optional alias ("org.name name"); each row has
 * one property per item, named by the alias or the path, lower-cased. Null filters mean all rows,
 * null entries are skipped; a blank orderBy keeps store order.
 */
public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return QueryEngine.queryCollection(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        return QueryEngine.queryCollection(entityName, selectFields, filters, orderBy);
    }

    /** The algoKey only names the query (for diagnostics). */
    public static DynamicObjectCollection query(String algoKey, String entityName, String selectFields,
            QFilter[] filters, String orderBy) {
        return QueryEngine.queryCollection(entityName, selectFields, filters, orderBy);
    }

    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        return QueryEngine.queryDataSet(entityName, selectFields, filters, orderBy, 0, -1);
    }

    /** True when any stored object of the entity matches. */
    public static boolean exists(String entityName, QFilter[] filters) {
        return !QueryEngine.filter(entityName, filters).isEmpty();
    }
}
