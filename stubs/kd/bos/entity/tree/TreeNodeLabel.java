// Stand-in for the host platform: a label shown beside a tree node.
package kd.bos.entity.tree;

public class TreeNodeLabel {

    private String color;
    private String label;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
