// Stand-in for the host platform: a plain tree model holding the root node and the current node id.
package kd.bos.entity.datamodel;

import kd.bos.entity.tree.TreeNode;

public class TreeModel implements ITreeModel {

    private TreeNode root;
    private Object currentNodeId;

    @Override
    public TreeNode getRoot() {
        return root;
    }

    @Override
    public void setRoot(TreeNode root) {
        this.root = root;
    }

    @Override
    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    @Override
    public void setCurrentNodeId(Object nodeId) {
        this.currentNodeId = nodeId;
    }
}
