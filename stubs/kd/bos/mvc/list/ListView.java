// Stand-in for the host platform: the view of a list page, with its page cache, show parameter and tree.
package kd.bos.mvc.list;

import kd.bos.form.FormView;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;

public class ListView extends FormView {

    private final ListShowParameter formShowParameter = new ListShowParameter();
    private ITreeListView treeListView;

    /** The tree beside the list, or null when the list has none. */
    public ITreeListView getTreeListView() {
        return treeListView;
    }

    public void setTreeListView(ITreeListView treeListView) {
        this.treeListView = treeListView;
    }

    public ListShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
