// Stand-in for the host platform: a tree list companion holding its tree model and tree control.
package kd.bos.list;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.control.TreeView;

public class TreeListView implements ITreeListView {

    private final ITreeModel treeModel;
    private final TreeView treeView;

    public TreeListView(ITreeModel treeModel, TreeView treeView) {
        this.treeModel = treeModel;
        this.treeView = treeView;
    }

    @Override
    public ITreeModel getTreeModel() {
        return treeModel;
    }

    @Override
    public TreeView getTreeView() {
        return treeView;
    }
}
