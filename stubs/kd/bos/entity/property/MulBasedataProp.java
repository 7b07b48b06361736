// Stand-in for the host platform: a multi-reference field (rows with id and fbasedataid).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataProp extends FieldProp {

    private final DynamicObjectType itemType;

    public MulBasedataProp(String name, String baseEntityId) {
        super(name, "mulbasedata");
        itemType = new DynamicObjectType(name);
        itemType.addProperty(new FieldProp("id", "id"));
        itemType.addProperty(new BasedataProp("fbasedataid", baseEntityId));
    }

    /** The row type: id and the reference fbasedataid. */
    public DynamicObjectType getItemType() {
        return itemType;
    }
}
