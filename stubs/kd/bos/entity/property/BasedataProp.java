// Stand-in for the host platform: a reference to an object of another entity.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

public class BasedataProp extends FieldProp {

    private final String baseEntityId;

    public BasedataProp(String name, String baseEntityId) {
        super(name, "basedata");
        this.baseEntityId = baseEntityId;
    }

    /** The name of the referenced entity. */
    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** The referenced entity's type, looked up when asked (entities may refer to each other). */
    public DynamicObjectType getComplexType() {
        return EntityMetadataCache.getDataEntityType(baseEntityId);
    }
}
