// Stand-in for the host platform: a rule that labels tree nodes whose property equals a condition.
package kd.bos.org.model;

public class OrgTreeNodeLabel {

    private String property;
    private Object showCondition;
    private String text;
    private String nodeColor;
    private String labelColor;
    private boolean singleOne;
    private boolean disableType;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public Object getShowCondition() {
        return showCondition;
    }

    public void setShowCondition(Object showCondition) {
        this.showCondition = showCondition;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNodeColor() {
        return nodeColor;
    }

    public void setNodeColor(String nodeColor) {
        this.nodeColor = nodeColor;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    /** Skipped when another label was already added. */
    public boolean isSingleOne() {
        return singleOne;
    }

    public void setSingleOne(boolean singleOne) {
        this.singleOne = singleOne;
    }

    /** Marks a "disabled" label; with OrgTreeParam.isLockDisableType it disables the node. */
    public boolean isDisableType() {
        return disableType;
    }

    public void setDisableType(boolean disableType) {
        this.disableType = disableType;
    }
}
