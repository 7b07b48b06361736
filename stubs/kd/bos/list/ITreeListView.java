// Stand-in for the host platform: the tree beside a tree list page.
package kd.bos.list;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.form.control.TreeView;

public interface ITreeListView {

    ITreeModel getTreeModel();

    TreeView getTreeView();
}
