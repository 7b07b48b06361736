// Stand-in for the host platform: the place of a new organization in one view (its parent there).
package kd.bos.org.model;

public class OrgDutyView {

    /** Parent organization in the view; 0 = a root of the view. */
    private final long parentId;

    public OrgDutyView(long parentId) {
        this.parentId = parentId;
    }

    public long getParentId() {
        return parentId;
    }
}
