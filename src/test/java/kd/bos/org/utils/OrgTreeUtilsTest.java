/*
 * Tests OrgTreeUtils against the seeded tree A(B(C(E)), D): root and child queries, node lookup,
 * root initialisation, lazy search, focusing the initial org and reacting to list row clicks.
 * setUp joins a TreeModel, TreeView and ListView through a TreeListView; these objects record
 * clicks, queries, expansions and notifications for the asserts. lazyTree registers a listener
 * that loads children on demand, as a host page would, before search or focus tests. Search and
 * focus keep their position between calls, so repeated calls with new parameters move through the
 * matches.
 */
package kd.bos.org.utils;

import static kd.bos.org.utils.OrgTreeTestData.A;
import static kd.bos.org.utils.OrgTreeTestData.B;
import static kd.bos.org.utils.OrgTreeTestData.C;
import static kd.bos.org.utils.OrgTreeTestData.D;
import static kd.bos.org.utils.OrgTreeTestData.E;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.utils.msg.BaseMessage;
import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.TreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.control.TreeView;
import kd.bos.list.BillList;
import kd.bos.list.TreeListView;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

class OrgTreeUtilsTest {

    /**
     * One model, tree and view per test instance, which the utilities reach through the view.
     */
    private final TreeModel model = new TreeModel();
    private final TreeView tree = new TreeView();
    private final ListView view = new ListView();

    @BeforeEach
    void setUp() {
        OrgTreeTestData.reset();
        view.setTreeListView(new TreeListView(model, tree));
    }

    @AfterEach
    void tearDown() {
        OrgUnitServiceHelper.getOrgConfig().setMultiRoot(false);
        BaseAppParameterServiceHelper.setParameter("focusorgnodeonclickrow", null);
    }

    private static String id(long id) {
        return String.valueOf(id);
    }

    private static List<String> ids(List<TreeNode> nodes) {
        return nodes.stream().map(TreeNode::getId).collect(Collectors.toList());
    }

    /** The host part: a lazy tree on view "01" whose listener loads a node's children. */
    private void lazyTree() {
        // The listener locates the expanding node in the model and fills it with its children
        // queried from view "01".
        model.setRoot(OrgTreeUtils.queryRootNode("", "01"));
        tree.setQueryChildrenListener((parentId, nodeId) -> {
            TreeNode node = OrgTreeUtils.getNode(nodeId, model);
            node.setChildren(OrgTreeUtils.queryChildNodes(nodeId, "01", null, null, node));
        });
        // Expands A as a host would when the tree first opens, so A is already queried before any
        // search.
        tree.queryTreeNodeChildren("", id(A));
    }

    @Test
    void namesAndRootsFromStructureRows() {
        assertEquals("East", OrgTreeUtils.getOrgNameByNodeId(B));
        String fallback = ResManager.getKDString("OrgTreeUtils_0", "bos-org-common");
        // An id with no structure row gets the resource text "OrgTreeUtils_0" rather than null.
        assertEquals(fallback, OrgTreeUtils.getOrgNameByNodeId(999));

        TreeNode c = OrgTreeUtils.genRootNodeByNodeId(id(C), "01");
        assertEquals("East Team", c.getText());
        assertEquals("A!B!C", c.getLongNumber());
        // C has no row in view "02", so the node gets the fallback text.
        assertEquals(fallback, OrgTreeUtils.genRootNodeByNodeId(id(C), "02").getText());

        TreeNode root = OrgTreeUtils.queryRootNode("", "01");
        assertEquals(id(A), root.getId());
        assertEquals("", root.getParentid());
        assertTrue(root.getIsOpened());
        // An empty view yields the id "-1".
        assertEquals("-1", OrgTreeUtils.queryRootNode("", "02").getId());
        assertTrue(OrgTreeUtils.isSingleRoot(1, A));
        assertFalse(OrgTreeUtils.isSingleRoot(1, B));

        OrgTreeTestData.org(200, "R", "Second", 0, null);
        assertFalse(OrgTreeUtils.isSingleRoot(1, 0));
        // A second root does not change the root unless multi-root mode is on.
        assertEquals(id(A), OrgTreeUtils.queryRootNode("", "01").getId());
        OrgUnitServiceHelper.getOrgConfig().setMultiRoot(true);
        TreeNode virtual = OrgTreeUtils.queryRootNode("", "01");
        assertEquals("0", virtual.getId());
        // In multi-root mode the virtual root "0" holds both real roots as children, each with
        // parentid "0".
        assertEquals(Arrays.asList(id(A), "200"), ids(virtual.getChildren()));
        assertEquals("0", virtual.getChildren().get(1).getParentid());
    }

    @Test
    void childNodesWithLeafFlagsAndPartnerUsers() {
        // An empty parent id returns the top node, whose parentid is "".
        assertEquals("", OrgTreeUtils.queryChildNodes("", "01", null, null).get(0).getParentid());
        List<TreeNode> children = OrgTreeUtils.queryChildNodes(id(A), "01", null, null);
        assertEquals(Arrays.asList(id(B), id(D)), ids(children));
        assertEquals(id(A), children.get(0).getParentid());
        // B has children, so it gets an empty list to mark it expandable; leaf D keeps null.
        assertTrue(children.get(0).getChildren().isEmpty());
        assertNull(children.get(1).getChildren());

        // C is B's only child: frozen and filtered out, B has nothing left to expand
        OrgTreeTestData.setRow(C, "isfreeze", Boolean.TRUE);
        TreeNode parent = new TreeNode();
        children = OrgTreeUtils.queryChildNodes(id(A), "01", new QFilter("isfreeze", "=", false), null, parent);
        assertEquals(Arrays.asList(id(B), id(D)), ids(children));
        // With C filtered out B has nothing left and is treated as a leaf. The parent node is
        // filled in from A.
        assertNull(children.get(0).getChildren());
        assertEquals("Group", parent.getText());
        assertEquals("A", parent.getLongNumber());
        // Without the filter, frozen C is shown grey.
        assertEquals("#999999", OrgTreeUtils.queryChildNodes(id(B), "01", null, null).get(0).getColor());

        DynamicObject partner = BusinessDataServiceHelper.newDynamicObject("bos_bizpartneruser");
        partner.set("org", D);
        partner.set("user", 7L);
        SaveServiceHelper.save(new DynamicObject[] { partner });
        children = OrgTreeUtils.queryChildNodesForUser(id(A), "01", null, null);
        // A partner user on D makes D expandable in the per-user query, even though D has no child
        // orgs.
        assertTrue(children.get(1).getChildren().isEmpty());
    }

    @Test
    void allNodeIdsAndNodeLookup() {
        TreeNode root = new TreeNode("", "1", "r");
        TreeNode child = new TreeNode("1", "2", "c");
        child.addChild(new TreeNode("2", "3", "g"));
        root.addChild(child);
        List<String> all = new ArrayList<>(Arrays.asList("2"));
        OrgTreeUtils.getAllNodeId(root, true, all);
        // Because "2" is already in the list, neither 2 nor its child 3 is added; only 1 is.
        assertEquals(Arrays.asList("2", "1"), all);
        all.clear();
        OrgTreeUtils.getAllNodeId(root, true, all);
        // On an empty list the walk adds ids parent first: 1, 2, 3.
        assertEquals(Arrays.asList("1", "2", "3"), all);
        assertEquals("g", OrgTreeUtils.getNode(root, 3).getText());
        assertNull(OrgTreeUtils.getNode(root, " "));
        // A blank id and a null model both give null rather than throwing.
        assertNull(OrgTreeUtils.getNode(1, null));
    }

    @Test
    void initRootAndExpandSingleRoot() {
        TreeNode root = OrgTreeUtils.initOrgRoot(new OrgTreeParam(), tree, model);
        assertEquals(id(A), root.getId());
        assertTrue(tree.isRootVisible());
        assertEquals(root, model.getRoot());
        assertEquals(id(A), model.getCurrentNodeId());
        // Root A is visible, current in the model, and marked expandable with an empty child list.
        assertTrue(root.getChildren().isEmpty());

        OrgTreeParam emptyView = new OrgTreeParam();
        emptyView.setOrgViewId(2);
        TreeView untouched = new TreeView();
        // The empty view returns the virtual "0" without touching the tree, and a null model is
        // accepted.
        assertEquals("0", OrgTreeUtils.initOrgRoot(emptyView, untouched, null).getId());
        assertTrue(untouched.isRootVisible());
        OrgUnitServiceHelper.getOrgConfig().setMultiRoot(true);
        OrgTreeUtils.initOrgRoot(new OrgTreeParam(), tree, null);
        assertFalse(tree.isRootVisible());

        TreeNode n100 = new TreeNode("0", "100", "x");
        TreeNode n200 = new TreeNode("0", "200", "y");
        TreeNode external = new TreeNode("0", "externalUserType", "z");
        assertFalse(OrgTreeUtils.expandSingleRoot("100", tree, Arrays.asList(n100)));
        assertFalse(OrgTreeUtils.expandSingleRoot("0", tree, Arrays.asList(n100, n200)));
        // Only a single real root besides "externalUserType" is expanded. Two real roots return
        // false, and so does a root id other than "0".
        assertTrue(OrgTreeUtils.expandSingleRoot("0", tree, Arrays.asList(external, n200)));
        assertTrue(OrgTreeUtils.expandSingleRoot("0", tree, Arrays.asList(external)));
        // The clicks are recorded in call order: 200 first, then the external node.
        assertEquals(Arrays.asList("200", "externalUserType"), tree.getClickedIds());
        assertTrue(n200.getIsOpened());
    }

    @Test
    void showAllOrgCheckBoxRebuildsTheTree() {
        view.getPageCache().put("_parentIdCacheKey", "x");
        OrgTreeUtils.fireClickShowAllOrgCheckBox(view, new OrgTreeParam());
        // Without PARAM_INIT_ROOT_ORG_ID nothing is rebuilt.
        assertEquals(0, tree.getDeleteAllCount());

        view.getFormShowParameter().setCustomParam(OrgTreeUtils.PARAM_INIT_ROOT_ORG_ID, id(B));
        OrgTreeUtils.fireClickShowAllOrgCheckBox(view, new OrgTreeParam());
        assertEquals(1, tree.getDeleteAllCount());
        // With B as the initial root, the tree is still rebuilt from the view root A. A is added
        // and clicked, and the parent-id cache key is removed.
        assertEquals(Arrays.asList(id(A)), ids(tree.getAddedNodes()));
        assertEquals(Arrays.asList(id(A)), tree.getClickedIds());
        assertEquals(id(A), model.getRoot().getId());
        assertNull(view.getPageCache().get("_parentIdCacheKey"));
    }

    @Test
    void lazySearchLoadsAncestorsAndMovesToTheNextMatch() {
        lazyTree();
        OrgTreeSearchParam search = new OrgTreeSearchParam("team", view, "01");
        // "team" matches C ("East Team") and E ("Deep Team"), and C is found first. Only B needs
        // querying, because lazyTree already queried A.
        OrgTreeUtils.searchFromLazyOrgTree(search);
        assertEquals(id(C), tree.getTreeState().getFocusNodeId());
        assertEquals(Arrays.asList(id(C)), tree.getTreeState().getSelectedNodeId());
        assertEquals(Arrays.asList(id(A), id(B)), tree.getQueriedIds());
        assertEquals(id(C), model.getCurrentNodeId());

        OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("team", view, "01"));
        // A new search parameter with the same text moves to the next match, E, and only C is
        // queried for it.
        assertEquals(id(E), tree.getTreeState().getFocusNodeId());
        assertEquals(Arrays.asList(id(A), id(B), id(C)), tree.getQueriedIds());
        assertEquals(Arrays.asList(id(E)), tree.getTreeState().getSelectedNodeId());

        // no further match: done, back on the root
        OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("team", view, "01"));
        assertEquals(Arrays.asList(BaseMessage.getMessage("M00029")), view.getSuccessNotifications());
        assertEquals(id(A), tree.getTreeState().getFocusNodeId());
        OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("nothing", view, "01"));
        // A text with no match gives the M00030 tip instead of M00029.
        assertEquals(Arrays.asList(BaseMessage.getMessage("M00030")), view.getTipNotifications());
    }

    @Test
    void lazySearchPagesThroughMoreThanOneBatchAndEnds() {
        List<String> shops = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Twenty-five matches under D, enough to need more than one batch.
            OrgTreeTestData.org(300 + i, "S" + i, "Shop " + i, D, null);
            shops.add(id(300 + i));
        }
        lazyTree();
        List<String> focused = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("shop", view, "01"));
            focused.add(tree.getTreeState().getFocusNodeId());
        }
        // Sorting ignores the order of visits; every shop must be focused exactly once.
        assertEquals(shops, focused.stream().sorted().collect(Collectors.toList()));
        assertTrue(view.getSuccessNotifications().isEmpty());
        OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("shop", view, "01"));
        assertEquals(Arrays.asList(BaseMessage.getMessage("M00029")), view.getSuccessNotifications());
    }

    @Test
    void lazySearchWithMissingParameters() {
        assertThrows(KDBizException.class,
            () -> OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("x", null, "01")));
        ListView bare = new ListView();
        // A view without a tree list view only gets the OrgTreeUtils_3 tip.
        OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("x", bare, "01"));
        OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("x", view, "01"));
        lazyTree();
        OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam("x", view, " "));
        OrgTreeUtils.searchFromLazyOrgTree(new OrgTreeSearchParam(" ", view, "01"));
        // The three calls on the prepared view leave two tips in all, and no search clicks any
        // node.
        assertEquals(Arrays.asList(tip("OrgTreeUtils_3")), bare.getTipNotifications());
        assertEquals(Arrays.asList(tip("OrgTreeUtils_4"), tip("OrgTreeUtils_5")), view.getTipNotifications());
        assertTrue(tree.getClickedIds().isEmpty());
    }

    @Test
    void focusInitOrgByIdAndSwallowOneRowClick() {
        lazyTree();
        // The initial org id is read from the page cache.
        view.getPageCache().put(OrgTreeUtils.PARAM_INIT_ORG_ID, id(E));
        OrgTreeUtils.focusInitOrgTreeNode(view, "01");
        OrgTreeUtils.focusInitOrgTreeNode(view, "01");
        // The second call finds nothing left to do, so E is clicked only once, after A, B and C
        // were queried to reach it.
        assertEquals(Arrays.asList(id(E)), tree.getClickedIds());
        assertEquals(id(E), tree.getTreeState().getFocusNodeId());
        assertEquals(Arrays.asList(id(A), id(B), id(C)), tree.getQueriedIds());

        // the search's click swallows the next row click once
        assertFalse(OrgTreeUtils.focusTreeNodeAfterListRowClick(click("list", 1), view.getPageCache()));
        assertTrue(OrgTreeUtils.focusTreeNodeAfterListRowClick(click("list", 1), view.getPageCache()));

        OrgTreeSearchParam byStringId = new OrgTreeSearchParam("nope", view, "01");
        byStringId.setSearchById(true);
        OrgTreeUtils.searchFromLazyOrgTree(byStringId);
        // A search by id that matches nothing leaves A as the only check node id.
        assertEquals(Arrays.asList(id(A)), byStringId.getCheckNodeIds());
    }

    @Test
    void expandParentNodesUpToAnExpandedOne() {
        lazyTree();
        tree.queryTreeNodeChildren(id(A), id(B));
        tree.queryTreeNodeChildren(id(B), id(C));
        OrgTreeUtils.expandParentNode(tree, model, id(C), new ArrayList<>());
        // Walking up from C expands C, then B, then A.
        assertEquals(Arrays.asList(id(C), id(B), id(A)), tree.getExpandedIds());

        // E is queried and expanded, the walk stops at the expanded C
        OrgTreeSearchParam search = new OrgTreeSearchParam("x", view, "01");
        search.setQueryBeforeExpend(true);
        OrgTreeUtils.expandParentNode(search, id(E), new ArrayList<>());
        assertEquals(Arrays.asList(id(C), id(B), id(A), id(E)), tree.getExpandedIds());
        assertEquals(Arrays.asList(id(A), id(B), id(C), id(E)), tree.getQueriedIds());
    }

    @Test
    void rowClickFocusBySelectionAndBillListParameter() {
        // The first click with a new selection focuses the tree; repeating the same selection does
        // not.
        assertTrue(OrgTreeUtils.focusTreeNodeAfterListRowClick(click("list", 1), view.getPageCache()));
        assertFalse(OrgTreeUtils.focusTreeNodeAfterListRowClick(click("list", 1), view.getPageCache()));
        // Adding a key changes the selection, so it focuses again.
        assertTrue(OrgTreeUtils.focusTreeNodeAfterListRowClick(click("list", 2, 1), view.getPageCache()));
        // four rows, two distinct keys: as many as before
        assertFalse(OrgTreeUtils.focusTreeNodeAfterListRowClick(click("list", 1, 1, 2, 2), view.getPageCache()));
        assertFalse(OrgTreeUtils.focusTreeNodeAfterListRowClick(
            new ListRowClickEvent("list", null, new ListSelectedRowCollection()), view.getPageCache()));

        // A bos_org bill list does not focus by default; the "focusorgnodeonclickrow" parameter
        // changes which lists do.
        assertFalse(OrgTreeUtils.focusTreeNodeAfterListRowClick(click(new BillList("bos_org"), 3), view.getPageCache()));
        BaseAppParameterServiceHelper.setParameter("focusorgnodeonclickrow", "bos_user,bos_org");
        assertTrue(OrgTreeUtils.focusTreeNodeAfterListRowClick(click(new BillList("bos_adminorg"), 4), view.getPageCache()));
        assertFalse(OrgTreeUtils.focusTreeNodeAfterListRowClick(click(new BillList("bos_dept"), 5), view.getPageCache()));
    }

    private static String tip(String key) {
        // Wraps the resource text of the key in the M00028 message, the form the tips take.
        return BaseMessage.getMessage("M00028", ResManager.getKDString(key, "bos-org-common"));
    }

    private static ListRowClickEvent click(Object source, Object... pks) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object pk : pks) {
            rows.add(new ListSelectedRow(pk));
        }
        // The first row becomes the clicked row, so at least one key is required.
        return new ListRowClickEvent(source, rows.get(0), rows);
    }
}
