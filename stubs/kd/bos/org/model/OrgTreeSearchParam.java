// Stand-in for the host platform: the state of a lazy organization tree search.
package kd.bos.org.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.list.ITreeListView;
import kd.bos.mvc.list.ListView;

public class OrgTreeSearchParam {

    private final String searchText;
    private final IFormView formView;
    private final IPageCache pageCache;
    private final TreeView treeView;
    /** The root is read from the model on every call, so it is always the live loaded tree. */
    private final ITreeModel treeModel;
    private final String orgViewNumber;
    private final List<String> checkNodeIds = new ArrayList<>();
    private boolean clickNode;
    private boolean searchById;
    private boolean queryBeforeExpend;
    /** null = no range restriction. */
    private List<Long> orgRangeList;

    /**
     * A search on a list page: the form view, page cache, tree control and tree model come from
     * the list view.
     */
    public OrgTreeSearchParam(String searchText, ListView view, String orgViewNumber) {
        this.searchText = searchText;
        this.orgViewNumber = orgViewNumber;
        this.formView = view;
        this.pageCache = view == null ? null : view.getPageCache();
        ITreeListView treeListView = view == null ? null : view.getTreeListView();
        this.treeView = treeListView == null ? null : treeListView.getTreeView();
        this.treeModel = treeListView == null ? null : treeListView.getTreeModel();
    }

    /** The typed text, or the organization id for by-id searches. */
    public String getSearchText() {
        return searchText;
    }

    public IFormView getFormView() {
        return formView;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    public TreeView getTreeView() {
        return treeView;
    }

    public TreeNode getRootNode() {
        return treeModel == null ? null : treeModel.getRoot();
    }

    public String getOrgViewNumber() {
        return orgViewNumber;
    }

    /** Ids of the nodes the search checked (live, mutable). */
    public List<String> getCheckNodeIds() {
        return checkNodeIds;
    }

    public boolean isClickNode() {
        return clickNode;
    }

    public void setClickNode(boolean clickNode) {
        this.clickNode = clickNode;
    }

    public boolean isSearchById() {
        return searchById;
    }

    public void setSearchById(boolean searchById) {
        this.searchById = searchById;
    }

    /** When true, the children of each ancestor are queried before it is expanded. */
    public boolean isQueryBeforeExpend() {
        return queryBeforeExpend;
    }

    public void setQueryBeforeExpend(boolean queryBeforeExpend) {
        this.queryBeforeExpend = queryBeforeExpend;
    }

    public List<Long> getOrgRangeList() {
        return orgRangeList;
    }

    public void setOrgRangeList(List<Long> orgRangeList) {
        this.orgRangeList = orgRangeList;
    }
}
