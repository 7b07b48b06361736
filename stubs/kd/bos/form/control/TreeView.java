// Stand-in for the host platform: a tree control that records what it is told to show.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import kd.bos.entity.tree.TreeNode;

public class TreeView {

    private boolean rootVisible = true;
    private final List<String> expandedIds = new ArrayList<>();
    private final List<String> selectedIds = new ArrayList<>();
    private final List<String> clickedIds = new ArrayList<>();
    private final List<String> queriedIds = new ArrayList<>();
    private final List<TreeNode> addedNodes = new ArrayList<>();
    private int deleteAllCount;
    private String focusNodeId;
    /** Host part: loads the children of (parentId, nodeId) into the model's node. */
    private BiConsumer<String, String> queryChildrenListener;

    public void setQueryChildrenListener(BiConsumer<String, String> queryChildrenListener) {
        this.queryChildrenListener = queryChildrenListener;
    }

    public void setRootVisible(boolean visible) {
        this.rootVisible = visible;
    }

    public boolean isRootVisible() {
        return rootVisible;
    }

    public void expand(String nodeId) {
        expandedIds.add(nodeId);
    }

    /** A click on the node: recorded, and the node gets the focus. */
    public void treeNodeClick(String parentId, String nodeId) {
        clickedIds.add(nodeId);
        focusNodeId = nodeId;
    }

    /** Asks the host part's listener to load the children of the node. */
    public void queryTreeNodeChildren(String parentId, String nodeId) {
        queriedIds.add(nodeId);
        if (queryChildrenListener != null) {
            queryChildrenListener.accept(parentId, nodeId);
        }
    }

    public TreeState getTreeState() {
        return new TreeState(new ArrayList<>(selectedIds), focusNodeId);
    }

    public void uncheckNodes(List<String> nodeIds) {
        if (nodeIds != null) {
            selectedIds.removeAll(new ArrayList<>(nodeIds));
        }
    }

    public void checkNode(TreeNode node) {
        if (!selectedIds.contains(node.getId())) {
            selectedIds.add(node.getId());
        }
    }

    public void focusNode(TreeNode node) {
        focusNodeId = node.getId();
    }

    public void deleteAllNodes() {
        addedNodes.clear();
        deleteAllCount++;
    }

    public void addNode(TreeNode node) {
        addedNodes.add(node);
    }

    /** Expanded ids, in call order. */
    public List<String> getExpandedIds() {
        return expandedIds;
    }

    /** Clicked ids, in call order. */
    public List<String> getClickedIds() {
        return clickedIds;
    }

    /** Ids whose children were queried, in call order. */
    public List<String> getQueriedIds() {
        return queriedIds;
    }

    /** Nodes added since the last deleteAllNodes. */
    public List<TreeNode> getAddedNodes() {
        return addedNodes;
    }

    public int getDeleteAllCount() {
        return deleteAllCount;
    }
}
