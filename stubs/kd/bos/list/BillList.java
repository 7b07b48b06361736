// Stand-in for the host platform: the list control of a bill list page.
package kd.bos.list;

public class BillList {

    private final String entityId;

    public BillList(String entityId) {
        this.entityId = entityId;
    }

    /** Entity (form) id of the listed data, e.g. "bos_org". */
    public String getEntityId() {
        return entityId;
    }
}
