// Stand-in for the host platform: conversions between query results.
package kd.bos.orm.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class ORMUtil {

    /** One row per element, in order; the columns are the element's property names. */
    public static DataSet toDataSet(DynamicObjectCollection col) {
        List<Row> rows = new ArrayList<>();
        for (DynamicObject obj : col) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (IDataEntityProperty prop : obj.getDynamicObjectType().getProperties()) {
                values.put(prop.getName(), QueryEngine.plain(obj.get(prop.getName())));
            }
            rows.add(new Row(values));
        }
        return new ListDataSet(rows);
    }
}
