// Stand-in for the host platform: filters, flat query rows and ordering over the in-memory EntityStore.
package kd.bos.orm.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;

/**
 * Paths are dotted property names. The first segment may name an entry (or multi-reference)
 * collection: each object is then looked at once per row of that collection (once with an empty
 * row when it has none), so all conditions on that entry hold on the same row. A reference
 * gives its id (0 when empty); further segments go through the referenced stored object.
 */
public final class QueryEngine {

    private QueryEngine() {
    }

    /** The stored objects (store order) that match all filters; null entries are skipped. */
    public static List<DynamicObject> filter(String entityName, QFilter[] filters) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        List<QFilter> conditions = nonNull(filters);
        Set<String> entries = new LinkedHashSet<>();
        for (QFilter f : conditions) {
            addEntries(type, f, entries);
        }
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject obj : EntityStore.list(entityName)) {
            for (Map<String, DynamicObject> binding : bindings(obj, entries)) {
                if (matchesAll(obj, binding, conditions)) {
                    result.add(obj);
                    break;
                }
            }
        }
        return result;
    }

    /** Flat rows as a collection whose row type has one FieldProp per column. */
    public static DynamicObjectCollection queryCollection(String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        List<String[]> columns = parseSelect(selectFields);
        List<Map<String, Object>> rows = query(entityName, selectFields, filters, orderBy);
        DynamicObjectType rowType = new DynamicObjectType(entityName);
        for (String[] column : columns) {
            rowType.addProperty(new FieldProp(column[1], columnType(type, column[0], column[1], rows)));
        }
        DynamicObjectCollection result = new DynamicObjectCollection(rowType, null);
        for (Map<String, Object> row : rows) {
            DynamicObject obj = new DynamicObject(rowType);
            for (Map.Entry<String, Object> e : row.entrySet()) {
                obj.set(e.getKey(), e.getValue());
            }
            obj.getDataEntityState().setFromDatabase(true);
            result.add(obj);
        }
        return result;
    }

    /** Flat rows as a data set; from/length page the ordered rows (length < 0: all). */
    public static DataSet queryDataSet(String entityName, String selectFields, QFilter[] filters, String orderBy,
            int from, int length) {
        List<Map<String, Object>> rows = query(entityName, selectFields, filters, orderBy);
        int start = Math.min(Math.max(from, 0), rows.size());
        int end = length < 0 ? rows.size() : Math.min(start + length, rows.size());
        List<Row> result = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(start, end)) {
            result.add(new Row(row));
        }
        return new ListDataSet(result);
    }

    /**
     * Flat rows: column (alias, else path as written, lower-cased) -> value. Ordered by "a,b desc"
     * (columns or paths); blank keeps store order.
     */
    public static List<Map<String, Object>> query(String entityName, String selectFields, QFilter[] filters,
            String orderBy) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        List<String[]> columns = parseSelect(selectFields);
        List<QFilter> conditions = nonNull(filters);
        // order items: path (a column's path when it names a column), descending flag
        List<String[]> orders = new ArrayList<>();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String item : orderBy.split(",")) {
                String[] parts = item.trim().split("\\s+");
                String path = parts[0];
                for (String[] column : columns) {
                    if (column[1].equals(path.toLowerCase(Locale.ROOT))) {
                        path = column[0];
                    }
                }
                orders.add(new String[]{path, parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? "desc" : "asc"});
            }
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String[] column : columns) {
            addEntry(type, column[0], entries);
        }
        for (String[] order : orders) {
            addEntry(type, order[0], entries);
        }
        for (QFilter f : conditions) {
            addEntries(type, f, entries);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object[]> sortKeys = new ArrayList<>();
        for (DynamicObject obj : EntityStore.list(entityName)) {
            for (Map<String, DynamicObject> binding : bindings(obj, entries)) {
                if (!matchesAll(obj, binding, conditions)) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                for (String[] column : columns) {
                    row.put(column[1], resolve(obj, binding, column[0]));
                }
                Object[] keys = new Object[orders.size()];
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = resolve(obj, binding, orders.get(i)[0]);
                }
                rows.add(row);
                sortKeys.add(keys);
            }
        }
        if (orders.isEmpty()) {
            return rows;
        }
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            index.add(i);
        }
        index.sort((a, b) -> {
            for (int i = 0; i < orders.size(); i++) {
                int c = compareValues(sortKeys.get(a)[i], sortKeys.get(b)[i]);
                if (c != 0) {
                    return "desc".equals(orders.get(i)[1]) ? -c : c;
                }
            }
            return 0;
        });
        List<Map<String, Object>> sorted = new ArrayList<>();
        for (int i : index) {
            sorted.add(rows.get(i));
        }
        return sorted;
    }

    /** Sort order of two values: nulls first, numbers by value, dates by time, else as text. */
    public static int compareValues(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        BigDecimal na = number(a);
        BigDecimal nb = number(b);
        if (na != null && nb != null && (a instanceof Number || b instanceof Number)) {
            return na.compareTo(nb);
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(bool(a), bool(b));
        }
        return a.toString().compareTo(b.toString());
    }

    // ---- select lists, entries and bindings

    /** Select items "path [alias]" -> {path, column name}, column names lower-cased. */
    private static List<String[]> parseSelect(String selectFields) {
        List<String[]> columns = new ArrayList<>();
        if (selectFields == null) {
            return columns;
        }
        for (String item : selectFields.split(",")) {
            String[] parts = item.trim().split("\\s+");
            if (parts[0].isEmpty()) {
                continue;
            }
            String name = parts.length > 1 ? parts[parts.length - 1] : parts[0];
            columns.add(new String[]{parts[0], name.toLowerCase(Locale.ROOT)});
        }
        return columns;
    }

    private static List<QFilter> nonNull(QFilter[] filters) {
        List<QFilter> list = new ArrayList<>();
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static void addEntries(DynamicObjectType type, QFilter filter, Set<String> entries) {
        if (filter.getProperty() != null) {
            for (String path : filter.getProperty().split(",")) {
                addEntry(type, path, entries);
            }
        }
        for (QFilter.QFilterNest nest : filter.getNests()) {
            addEntries(type, nest.getFilter(), entries);
        }
    }

    private static void addEntry(DynamicObjectType type, String path, Set<String> entries) {
        String first = path.trim().toLowerCase(Locale.ROOT).split("\\.")[0];
        IDataEntityProperty prop = type.getProperty(first);
        if (prop instanceof EntryProp || prop instanceof MulBasedataProp) {
            entries.add(first);
        }
    }

    /** Every combination of one row per entry; an empty entry gives one null row. */
    private static List<Map<String, DynamicObject>> bindings(DynamicObject obj, Collection<String> entries) {
        List<Map<String, DynamicObject>> result = new ArrayList<>();
        result.add(new HashMap<>());
        for (String entry : entries) {
            DynamicObjectCollection rows = obj.getDynamicObjectCollection(entry);
            List<DynamicObject> entryRows = rows == null || rows.isEmpty()
                    ? Collections.singletonList(null) : rows;
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> binding : result) {
                for (DynamicObject row : entryRows) {
                    Map<String, DynamicObject> b = new HashMap<>(binding);
                    b.put(entry, row);
                    next.add(b);
                }
            }
            result = next;
        }
        return result;
    }

    // ---- paths

    /** The value at the path: plain values as stored (localized text as current text), references as ids. */
    private static Object resolve(DynamicObject obj, Map<String, DynamicObject> binding, String path) {
        String[] segs = path.trim().toLowerCase(Locale.ROOT).split("\\.");
        DynamicObject cur = obj;
        int i = 0;
        if (binding.containsKey(segs[0])) {
            cur = binding.get(segs[0]);
            if (cur == null) {
                return null;
            }
            if (segs.length == 1) {
                return cur.getPkValue();
            }
            i = 1;
        }
        for (; i < segs.length; i++) {
            boolean last = i == segs.length - 1;
            IDataEntityProperty prop = cur.getDynamicObjectType().getProperty(segs[i]);
            if (prop instanceof BasedataProp) {
                long id = cur.getLong(segs[i]);
                // An empty reference gives id 0, also through "ref.id".
                if (last || i + 2 == segs.length && "id".equals(segs[i + 1])) {
                    return id;
                }
                DynamicObject next = id == 0 ? null : EntityStore.get(((BasedataProp) prop).getBaseEntityId(), id);
                if (next == null) {
                    return null;
                }
                cur = next;
            } else {
                return last ? plain(cur.get(segs[i])) : null;
            }
        }
        return null;
    }

    static Object plain(Object value) {
        if (value instanceof ILocaleString) {
            return value.toString();
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value;
    }

    /** Column type from the metadata; a path the metadata does not know is typed by its values. */
    private static String columnType(DynamicObjectType type, String path, String column,
            List<Map<String, Object>> rows) {
        String[] segs = path.trim().toLowerCase(Locale.ROOT).split("\\.");
        DynamicObjectType cur = type;
        for (int i = 0; i < segs.length && cur != null; i++) {
            boolean last = i == segs.length - 1;
            IDataEntityProperty prop = cur.getProperty(segs[i]);
            if (prop instanceof EntryProp || prop instanceof MulBasedataProp) {
                if (last) {
                    return "long";
                }
                if (i > 0) {
                    break;
                }
                cur = prop instanceof EntryProp ? ((EntryProp) prop).getItemType() : ((MulBasedataProp) prop).getItemType();
            } else if (prop instanceof BasedataProp) {
                if (last) {
                    return "long";
                }
                cur = ((BasedataProp) prop).getComplexType();
            } else if (prop instanceof FieldProp && last) {
                switch (((FieldProp) prop).getType()) {
                    case "id":
                    case "long":
                        return "long";
                    case "localetext":
                        return "text";
                    default:
                        return ((FieldProp) prop).getType();
                }
            } else {
                break;
            }
        }
        for (Map<String, Object> row : rows) {
            Object v = row.get(column);
            if (v instanceof Long) {
                return "long";
            } else if (v instanceof Integer) {
                return "int";
            } else if (v instanceof BigDecimal) {
                return "decimal";
            } else if (v instanceof Boolean) {
                return "boolean";
            } else if (v instanceof Date) {
                return "date";
            } else if (v != null) {
                return "text";
            }
        }
        return "text";
    }

    // ---- conditions

    private static boolean matchesAll(DynamicObject obj, Map<String, DynamicObject> binding, List<QFilter> filters) {
        for (QFilter f : filters) {
            if (!matches(obj, binding, f)) {
                return false;
            }
        }
        return true;
    }

    /** The filter's own condition, then its nests left to right. */
    private static boolean matches(DynamicObject obj, Map<String, DynamicObject> binding, QFilter filter) {
        boolean result = test(obj, binding, filter);
        for (QFilter.QFilterNest nest : filter.getNests()) {
            if ("or".equalsIgnoreCase(nest.getOp())) {
                result = result || matches(obj, binding, nest.getFilter());
            } else {
                result = result && matches(obj, binding, nest.getFilter());
            }
        }
        return result;
    }

    private static boolean test(DynamicObject obj, Map<String, DynamicObject> binding, QFilter filter) {
        String cp = filter.getCP() == null ? "" : filter.getCP().trim().toLowerCase(Locale.ROOT);
        Object expected = plain(filter.getValue());
        if ("ftlike".equals(cp)) {
            String text = expected == null ? "" : expected.toString().toLowerCase(Locale.ROOT);
            for (String path : filter.getProperty().split(",")) {
                Object v = resolve(obj, binding, path);
                if (v != null && v.toString().toLowerCase(Locale.ROOT).contains(text)) {
                    return true;
                }
            }
            return false;
        }
        Object actual = resolve(obj, binding, filter.getProperty());
        if (actual == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return valueEquals(actual, expected);
            case "!=":
            case "<>":
                return !valueEquals(actual, expected);
            case "in":
                for (Object item : items(filter.getValue())) {
                    if (valueEquals(actual, plain(item))) {
                        return true;
                    }
                }
                return false;
            case "like":
                return expected != null && likePattern(expected.toString()).matcher(actual.toString()).matches();
            case "<=":
                return expected != null && compareValues(actual, expected) <= 0;
            case ">=":
                return expected != null && compareValues(actual, expected) >= 0;
            default:
                // Only the compare types =, !=, <>, in, like, ftlike, <= and >= are evaluated in
                // this stub; any other, such as < or >, throws here, unlike the platform's
                // QFilter, which also accepts them.
                throw new IllegalArgumentException("Unsupported compare type: " + filter.getCP());
        }
    }

    private static Collection<?> items(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Collections.singletonList(value);
    }

    private static boolean valueEquals(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return bool(a) == bool(b);
        }
        return compareValues(a, b) == 0;
    }

    /**
     * Only % becomes a wildcard in this stub, and the whole text must match; in the SQL LIKE that
     * the platform's queries run on, _ also stands for any one character, so a pattern containing
     * _ matches less here.
     */
    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (String part : like.split("%", -1)) {
            if (regex.length() > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String) {
            try {
                return new BigDecimal(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = String.valueOf(v).trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }
}
