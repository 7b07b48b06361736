// Stand-in for the host platform: a query for the root organizations of a view.
package kd.bos.org.model;

public class RootOrgQuery {

    private final long viewId;

    public RootOrgQuery(long viewId) {
        this.viewId = viewId;
    }

    public long getViewId() {
        return viewId;
    }
}
