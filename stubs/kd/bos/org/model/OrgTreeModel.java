// Stand-in for the host platform: a flat (organization, parent) pair of an organization tree.
package kd.bos.org.model;

public class OrgTreeModel {

    private final String orgId;
    private final String orgName;
    /** "0" for a root. */
    private final String parentOrgId;

    public OrgTreeModel(String orgId, String orgName, String parentOrgId, String parentOrgName) {
        this.orgId = orgId;
        this.orgName = orgName;
        this.parentOrgId = parentOrgId;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getParentOrgId() {
        return parentOrgId;
    }
}
