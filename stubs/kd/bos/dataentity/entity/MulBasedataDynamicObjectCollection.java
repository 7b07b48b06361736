// Stand-in for the host platform: the rows of a multi-reference field (each row holds fbasedataid).
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {

    private static final long serialVersionUID = 1L;

    public MulBasedataDynamicObjectCollection(DynamicObjectType rowType, DynamicObject parent) {
        super(rowType, parent);
    }
}
