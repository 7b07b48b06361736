// Stand-in for the host platform: one row of a DataSet, values by lower-cased column name.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Row {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Column name -> value; names are looked up ignoring case. */
    public Row(Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            this.values.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        }
    }

    public Object get(String field) {
        return values.get(field.toLowerCase(Locale.ROOT));
    }

    public String getString(String field) {
        Object v = get(field);
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v == null ? null : v.toString();
    }

    public Long getLong(String field) {
        Object v = get(field);
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
    }

    public Boolean getBoolean(String field) {
        Object v = get(field);
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
