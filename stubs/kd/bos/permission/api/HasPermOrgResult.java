// Stand-in for the host platform: the organizations a user has permission on.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

public class HasPermOrgResult {

    private final boolean allOrgPerm;
    private final List<Long> hasPermOrgs;

    /**
     * @param allOrgPerm permission on all organizations
     * @param hasPermOrgs the permitted organization ids
     */
    public HasPermOrgResult(boolean allOrgPerm, List<Long> hasPermOrgs) {
        this.allOrgPerm = allOrgPerm;
        this.hasPermOrgs = hasPermOrgs == null ? new ArrayList<>(0) : new ArrayList<>(hasPermOrgs);
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }

    public boolean hasAllOrgPerm() {
        return allOrgPerm;
    }
}
