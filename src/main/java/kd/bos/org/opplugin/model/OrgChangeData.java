/*
 * Immutable pair of the values before and after a change; either side may be null.
 */
package kd.bos.org.opplugin.model;

/**
 * 变更数据：变更前后的值。
 */
public class OrgChangeData {

    private final Object oldValue;

    private final Object newValue;

    public OrgChangeData(Object oldValue, Object newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
