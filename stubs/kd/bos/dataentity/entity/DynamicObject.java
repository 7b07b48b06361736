// Stand-in for the host platform: a data object whose values are kept by property name.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;

/**
 * Values by lower-cased property name. References hold the referenced DynamicObject (an id-only
 * object when set by id), entries and multi-references a live collection. Equality is identity.
 */
public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private final DataEntityState state = new DataEntityState();
    private DynamicObject parent;

    /** A new object: defaults per property, empty entry collections, id 0. */
    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            String key = key(p.getName());
            if (p instanceof EntryProp) {
                values.put(key, new DynamicObjectCollection(((EntryProp) p).getItemType(), this));
            } else if (p instanceof MulBasedataProp) {
                values.put(key, new MulBasedataDynamicObjectCollection(((MulBasedataProp) p).getItemType(), this));
            } else if (p instanceof FieldProp) {
                values.put(key, ((FieldProp) p).getDefaultValue());
            }
        }
    }

    /** The raw value (case-insensitive name); "x_id" gives the id of reference x; unknown names give null. */
    public Object get(String prop) {
        String key = key(prop);
        if (values.containsKey(key)) {
            return values.get(key);
        }
        if (key.endsWith("_id")) {
            String base = key.substring(0, key.length() - 3);
            Object ref = values.get(base);
            if (type.getProperty(base) instanceof BasedataProp || ref instanceof DynamicObject) {
                return toLong(ref);
            }
        }
        return null;
    }

    /**
     * Sets a value. A reference takes a DynamicObject, an id (Number or numeric String, kept as an
     * id-only object of the referenced type) or null; an entry takes the rows to hold.
     */
    public void set(String prop, Object value) {
        String key = key(prop);
        IDataEntityProperty p = type.getProperty(prop);
        if (p instanceof BasedataProp) {
            values.put(key, toReference((BasedataProp) p, value));
        } else if (p instanceof EntryProp || p instanceof MulBasedataProp) {
            DynamicObjectCollection rows = (DynamicObjectCollection) values.get(key);
            if (value != rows) {
                rows.clear();
                if (value != null) {
                    for (Object row : (Collection<?>) value) {
                        rows.add((DynamicObject) row);
                    }
                }
            }
        } else if (p instanceof FieldProp) {
            values.put(key, convert(((FieldProp) p).getType(), values.get(key), value));
        } else {
            values.put(key, value);
        }
    }

    /** Text of a value: a localized text in the current language, a reference as its id, null stays null. */
    public String getString(String prop) {
        Object v = get(prop);
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    public long getLong(String prop) {
        return toLong(get(prop));
    }

    public int getInt(String prop) {
        return (int) toLong(get(prop));
    }

    public boolean getBoolean(String prop) {
        Object v = get(prop);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        if (v instanceof String) {
            return "true".equalsIgnoreCase(((String) v).trim()) || "1".equals(((String) v).trim());
        }
        return false;
    }

    public Date getDate(String prop) {
        Object v = get(prop);
        return v instanceof Date ? (Date) v : null;
    }

    /** The referenced object, or null; a bare id in a reference gives an id-only object. */
    public DynamicObject getDynamicObject(String prop) {
        Object v = get(prop);
        if (v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        IDataEntityProperty p = type.getProperty(prop);
        if (v != null && p instanceof BasedataProp) {
            return toReference((BasedataProp) p, v);
        }
        return null;
    }

    /** The live rows of an entry or multi-reference, or null. */
    public DynamicObjectCollection getDynamicObjectCollection(String prop) {
        Object v = get(prop);
        return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v : null;
    }

    public ILocaleString getLocaleString(String prop) {
        Object v = get(prop);
        return v instanceof ILocaleString ? (ILocaleString) v : null;
    }

    /** The id as a Long, 0L when new. */
    public Object getPkValue() {
        return toLong(values.get("id"));
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    /** The owning object of an entry row, else null. */
    public DynamicObject getParent() {
        return parent;
    }

    void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    private static String key(String prop) {
        return prop.toLowerCase(Locale.ROOT);
    }

    private static long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return (Long) ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        if (v instanceof String && StringUtils.isNotBlank(v)) {
            return new BigDecimal(((String) v).trim()).longValue();
        }
        return 0L;
    }

    private static DynamicObject toReference(BasedataProp p, Object value) {
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        long id = toLong(value);
        if (id == 0L) {
            return null;
        }
        DynamicObject ref = new DynamicObject(p.getComplexType());
        ref.set("id", id);
        return ref;
    }

    /** Brings a value to the field type's form (numbers by type, text into a localized text). */
    private static Object convert(String fieldType, Object old, Object value) {
        if (value == null || fieldType == null) {
            return value;
        }
        switch (fieldType) {
            case "id":
            case "long":
                return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : value;
            case "int":
                return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : value;
            case "decimal":
                return value instanceof Number && !(value instanceof BigDecimal)
                        ? new BigDecimal(value.toString()) : value;
            case "boolean":
                return value instanceof String ? Boolean.valueOf(((String) value).trim()) : value;
            case "localetext":
                if (value instanceof ILocaleString) {
                    return value;
                }
                LocaleString text = new LocaleString();
                if (value instanceof Map) {
                    ((Map<?, ?>) value).forEach((k, v) -> text.put(String.valueOf(k), v == null ? null : v.toString()));
                } else {
                    if (old instanceof Map) {
                        ((Map<?, ?>) old).forEach((k, v) -> text.put(String.valueOf(k), v == null ? null : v.toString()));
                    }
                    text.setLocaleValue(value.toString());
                }
                return text;
            default:
                return value;
        }
    }
}
