// Stand-in for the host platform: an entry (a collection of rows with their own fields).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntryProp extends FieldProp {

    private final DynamicObjectType itemType;

    public EntryProp(String name, DynamicObjectType itemType) {
        super(name, "entry");
        this.itemType = itemType;
    }

    /** The row type of the entry. */
    public DynamicObjectType getItemType() {
        return itemType;
    }
}
