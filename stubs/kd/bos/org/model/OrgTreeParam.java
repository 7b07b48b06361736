// Stand-in for the host platform: the parameters of an organization tree build.
package kd.bos.org.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class OrgTreeParam {

    /** Org whose root or children are asked for; 0 = the view root(s). */
    private long id;
    private String orderBy;
    private boolean buildRootNodeInRange;
    private String longNumber;
    /** null = no range; empty = nothing in range. */
    private List<Long> orgRangeList;
    private List<QFilter> customFilterList = new ArrayList<>();
    /** null = direct children. */
    private OrgTreeBuildType treeBuildType;
    private long orgViewId;
    private String orgViewNumber;
    private String orgViewType;
    private boolean includeDisable;
    private boolean includeFreeze;
    private boolean checkAbleInRange;
    private boolean showFullName;
    private boolean markFreeze;
    private List<OrgTreeNodeLabel> defaultLabelList = newDefaultLabelList();
    private List<OrgTreeNodeLabel> customLabelList = new ArrayList<>();
    private boolean lockDisableType;
    private String nameProperty;

    /** The built-in labels: a freeze label on structure.isfreeze = true. */
    private static List<OrgTreeNodeLabel> newDefaultLabelList() {
        OrgTreeNodeLabel freezeLabel = new OrgTreeNodeLabel();
        freezeLabel.setProperty("structure.isfreeze");
        freezeLabel.setShowCondition(Boolean.TRUE);
        freezeLabel.setText("冻结");
        freezeLabel.setNodeColor("#999999");
        freezeLabel.setLabelColor("#FB2323");
        List<OrgTreeNodeLabel> labels = new ArrayList<>(1);
        labels.add(freezeLabel);
        return labels;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isBuildRootNodeInRange() {
        return buildRootNodeInRange;
    }

    public void setBuildRootNodeInRange(boolean buildRootNodeInRange) {
        this.buildRootNodeInRange = buildRootNodeInRange;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public List<Long> getOrgRangeList() {
        return orgRangeList;
    }

    public void setOrgRangeList(List<Long> orgRangeList) {
        this.orgRangeList = orgRangeList;
    }

    public List<QFilter> getCustomFilterList() {
        return customFilterList;
    }

    public void setCustomFilterList(List<QFilter> customFilterList) {
        this.customFilterList = customFilterList;
    }

    public OrgTreeBuildType getTreeBuildType() {
        return treeBuildType;
    }

    public void setTreeBuildType(OrgTreeBuildType treeBuildType) {
        this.treeBuildType = treeBuildType;
    }

    public long getOrgViewId() {
        return orgViewId;
    }

    public void setOrgViewId(long orgViewId) {
        this.orgViewId = orgViewId;
    }

    public String getOrgViewNumber() {
        return orgViewNumber;
    }

    public void setOrgViewNumber(String orgViewNumber) {
        this.orgViewNumber = orgViewNumber;
    }

    public String getOrgViewType() {
        return orgViewType;
    }

    public void setOrgViewType(String orgViewType) {
        this.orgViewType = orgViewType;
    }

    public boolean isIncludeDisable() {
        return includeDisable;
    }

    public void setIncludeDisable(boolean includeDisable) {
        this.includeDisable = includeDisable;
    }

    public boolean isIncludeFreeze() {
        return includeFreeze;
    }

    public void setIncludeFreeze(boolean includeFreeze) {
        this.includeFreeze = includeFreeze;
    }

    public boolean isCheckAbleInRange() {
        return checkAbleInRange;
    }

    public void setCheckAbleInRange(boolean checkAbleInRange) {
        this.checkAbleInRange = checkAbleInRange;
    }

    public boolean isShowFullName() {
        return showFullName;
    }

    public void setShowFullName(boolean showFullName) {
        this.showFullName = showFullName;
    }

    public boolean isMarkFreeze() {
        return markFreeze;
    }

    public void setMarkFreeze(boolean markFreeze) {
        this.markFreeze = markFreeze;
    }

    public List<OrgTreeNodeLabel> getDefaultLabelList() {
        return defaultLabelList;
    }

    public List<OrgTreeNodeLabel> getCustomLabelList() {
        return customLabelList;
    }

    public void setCustomLabelList(List<OrgTreeNodeLabel> customLabelList) {
        this.customLabelList = customLabelList;
    }

    public boolean isLockDisableType() {
        return lockDisableType;
    }

    public void setLockDisableType(boolean lockDisableType) {
        this.lockDisableType = lockDisableType;
    }

    public String getNameProperty() {
        return nameProperty;
    }

    public void setNameProperty(String nameProperty) {
        this.nameProperty = nameProperty;
    }
}
