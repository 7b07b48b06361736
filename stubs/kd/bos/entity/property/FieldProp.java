// Stand-in for the host platform: a plain field of an entity (and the base of the other property kinds).
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {

    private final String name;
    private final String type;
    private LocaleString displayName;
    private boolean extendProp;

    /** @param type id, text, localetext, int, long, decimal, boolean, date (or basedata, mulbasedata, entry) */
    public FieldProp(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /** The display name from the metadata, else the property name. */
    public LocaleString getDisplayName() {
        return displayName != null ? displayName : new LocaleString(name);
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    /** True for properties the metadata marks as extension properties. */
    public boolean isExtendProp() {
        return extendProp;
    }

    public void setExtendProp(boolean extendProp) {
        this.extendProp = extendProp;
    }

    /** The value of a new object: 0, false, "", an empty LocaleString, or null (dates, references). */
    public Object getDefaultValue() {
        if (type == null) {
            return null;
        }
        switch (type) {
            case "id":
            case "long":
                return 0L;
            case "int":
                return 0;
            case "decimal":
                return BigDecimal.ZERO;
            case "boolean":
                return Boolean.FALSE;
            case "text":
                return "";
            case "localetext":
                return new LocaleString();
            default:
                return null;
        }
    }
}
