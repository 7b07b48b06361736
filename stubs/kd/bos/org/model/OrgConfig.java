// Stand-in for the host platform: the organization configuration (multi-root flag, separators).
package kd.bos.org.model;

public class OrgConfig {

    private volatile boolean multiRoot;
    private final OrgSeparation orgSeparation = new OrgSeparation();

    /** True when the organization tree may have several roots. */
    public boolean isMultiRoot() {
        return multiRoot;
    }

    public void setMultiRoot(boolean multiRoot) {
        this.multiRoot = multiRoot;
    }

    public OrgSeparation getOrgSeparation() {
        return orgSeparation;
    }
}
