/*
 * Exercises OrgTreeBuilder on the tree from OrgTreeTestData, view "01" with A(B(C(E)), D). It
 * covers root nodes as maps and TreeNodes, the direct and whole-tree build types, view resolution
 * by id, number or type, and node labels. OrgTreeParam selects the start node, build type and org
 * range. The global org config and the "fixedorgrootnode" parameter also change results, so
 * tearDown resets them.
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.entity.tree.TreeNode;
import kd.bos.org.model.OrgTreeBuildType;
import kd.bos.org.model.OrgTreeNodeLabel;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

class OrgTreeBuilderTest {

    @BeforeEach
    void setUp() {
        OrgTreeTestData.reset();
    }

    @AfterEach
    void tearDown() {
        // Multi-root mode, the long-number separator and the fixed-root parameter are shared
        // configuration changed by some tests.
        OrgUnitServiceHelper.getOrgConfig().setMultiRoot(false);
        OrgUnitServiceHelper.getOrgConfig().getOrgSeparation().setLongNumberSep("!");
        BaseAppParameterServiceHelper.setParameter("fixedorgrootnode", null);
    }

    /**
     * The org range is set only when ids are given, leaving it unset otherwise.
     */
    private static OrgTreeParam param(long id, OrgTreeBuildType type, Long... range) {
        OrgTreeParam param = new OrgTreeParam();
        param.setId(id);
        param.setTreeBuildType(type);
        if (range.length > 0) {
            param.setOrgRangeList(new ArrayList<>(Arrays.asList(range)));
        }
        return param;
    }

    private static List<String> ids(List<TreeNode> nodes) {
        return nodes == null ? null : nodes.stream().map(TreeNode::getId).collect(Collectors.toList());
    }

    @Test
    void rootNodeOfTheViewAsAMap() {
        // Id 0 starts from the view's root, A. It has children, so isleaf is FALSE, and as the top
        // node its parentid is "".
        Map<String, Object> root = new OrgTreeBuilder(param(0, null)).buildRootNode();
        assertEquals(A, root.get("id"));
        assertEquals("", root.get("parentid"));
        assertEquals("A", root.get("longnumber"));
        assertEquals("A", root.get("number"));
        assertEquals("Group", root.get("text"));
        assertEquals(Boolean.FALSE, root.get("isleaf"));
    }

    @Test
    void rootNodeVirtualInRangeByIdOrMissing() {
        assertEquals("A!B", new OrgTreeBuilder(param(B, null)).buildRootTreeNode().getLongNumber());

        // With range E and B and buildRootNodeInRange, the root is B, the nearest node covering
        // both, opened. Setting "fixedorgrootnode" forces the view root A instead.
        OrgTreeParam inRange = param(0, null, E, B);
        inRange.setBuildRootNodeInRange(true);
        TreeNode common = new OrgTreeBuilder(inRange).buildRootTreeNode();
        assertEquals(String.valueOf(B), common.getId());
        assertTrue(common.getIsOpened());
        BaseAppParameterServiceHelper.setParameter("fixedorgrootnode", Boolean.TRUE);
        assertEquals(String.valueOf(A), new OrgTreeBuilder(inRange).buildRootTreeNode().getId());

        OrgTreeParam emptyView = param(0, null);
        emptyView.setOrgViewNumber("02");
        // View "02" has no orgs, so there is no root; a null parameter also yields null.
        assertNull(new OrgTreeBuilder(emptyView).buildRootTreeNode());
        assertNull(new OrgTreeBuilder(null).buildRootNode());

        OrgUnitServiceHelper.getOrgConfig().setMultiRoot(true);
        // In multi-root mode the root is the virtual node "0".
        assertEquals("0", new OrgTreeBuilder(param(0, null)).buildRootTreeNode().getId());
    }

    @Test
    void directChildrenHideDisabledAndFrozenUnlessIncluded() {
        OrgTreeTestData.org(105, "F", "Frozen", A, null);
        OrgTreeTestData.setRow(105, "isfreeze", Boolean.TRUE);
        OrgTreeTestData.org(106, "G", "Gone", A, Collections.singletonMap("enable", Boolean.FALSE));

        // Frozen F and disabled G are hidden by default, leaving B (which has children, so not a
        // leaf) and D (a leaf).
        List<TreeNode> children = new OrgTreeBuilder(param(A, null)).buildTreeNodes();
        assertEquals(Arrays.asList(String.valueOf(B), String.valueOf(D)), ids(children));
        assertFalse(children.get(0).isLeaf());
        assertTrue(children.get(1).isLeaf());
        assertEquals(String.valueOf(A), children.get(0).getParentid());

        OrgTreeParam all = param(A, null);
        all.setIncludeDisable(true);
        all.setIncludeFreeze(true);
        all.setMarkFreeze(true);
        children = new OrgTreeBuilder(all).buildTreeNodes();
        assertEquals(4, children.size());
        // Marking frozen nodes colours them grey and adds one label.
        TreeNode frozen = children.stream().filter(n -> "105".equals(n.getId())).findFirst().get();
        assertEquals("#999999", frozen.getColor());
        assertEquals(1, frozen.getLabelPara().size());

        // Building from id 0 returns the view root itself as the only node.
        assertEquals(ids(Collections.singletonList(new OrgTreeBuilder(param(0, null)).buildRootTreeNode())),
            ids(new OrgTreeBuilder(param(0, null)).buildTreeNodes()));
    }

    @Test
    void allChildrenFillHiddenParents() {
        // a dot separator is taken literally
        OrgUnitServiceHelper.getOrgConfig().getOrgSeparation().setLongNumberSep(".");
        OrgTreeTestData.reset();
        // only E is in range: its ancestors B and C are filled in under A
        List<Map<String, Object>> maps = new OrgTreeBuilder(param(A, OrgTreeBuildType.FILL_HIDDEN_PARENT_ALL, E)).build();
        assertEquals(Arrays.asList(B, C, E), maps.stream().map(m -> m.get("id")).collect(Collectors.toList()));
        // E's parent is its real parent C, which was filled in even though C is not in the range.
        assertEquals(String.valueOf(C), maps.get(2).get("parentid"));
        assertEquals("E", maps.get(2).get("number"));
        assertEquals(Boolean.TRUE, maps.get(2).get("isleaf"));
        assertEquals(Boolean.FALSE, maps.get(0).get("isleaf"));
    }

    @Test
    void allChildrenSkipHiddenParents() {
        // C is outside the range and skipped, so E hangs directly under B. Its long number is
        // rebuilt without C ("A!B!E" rather than "A!B!C!E").
        OrgTreeParam param = param(A, OrgTreeBuildType.SKIP_HIDDEN_PARENT_ALL, B, E, D);
        param.setCheckAbleInRange(true);
        List<TreeNode> nodes = new OrgTreeBuilder(param).buildTreeNodes();
        assertEquals(Arrays.asList(String.valueOf(B), String.valueOf(D)), ids(nodes));
        TreeNode e = nodes.get(0).getChildren().get(0);
        assertEquals(String.valueOf(E), e.getId());
        assertEquals(String.valueOf(B), e.getParentid());
        assertEquals("A!B!E", e.getLongNumber());
        assertNull(e.getChildren());
    }

    @Test
    void allAsFlatListAndViewChoice() {
        List<TreeNode> flat = new OrgTreeBuilder(param(0, OrgTreeBuildType.QUERY_ALL_AS_LIST)).buildTreeNodes();
        // The flat list is ordered by level first, then long number within a level.
        assertEquals(Arrays.asList("A", "A!B", "A!D", "A!B!C", "A!B!C!E"),
            flat.stream().map(TreeNode::getLongNumber).collect(Collectors.toList()));
        assertEquals("", flat.get(0).getParentid());

        OrgTreeParam byNumber = param(0, OrgTreeBuildType.QUERY_ALL_AS_LIST);
        byNumber.setOrgViewNumber("02");
        assertTrue(new OrgTreeBuilder(byNumber).buildTreeNodes().isEmpty());
        // The view number "02" resolves to id 2 on the parameter itself.
        assertEquals(2L, byNumber.getOrgViewId());
        OrgTreeParam byType = param(0, null);
        byType.setOrgViewType("02");
        // Constructing the builder alone resolves the view type to an id.
        new OrgTreeBuilder(byType);
        assertEquals(2L, byType.getOrgViewId());
        byType.setOrgViewId(0);
        byType.setOrgViewType("09");
        assertNull(new OrgTreeBuilder(byType).buildRootTreeNode());
        // The unknown type "09" leaves the id at -17, which finds no root.
        assertEquals(-17L, byType.getOrgViewId());
    }

    @Test
    void nodeLabelsFromADataMap() {
        TreeNode node = new TreeNode("", "1", "x");
        OrgTreeBuilder.updateNodeLabel(node, Collections.singletonMap("structure.isfreeze", Boolean.TRUE), null);
        // A frozen flag in the data map makes the node grey with label show type 1 and a red
        // label.
        assertEquals("#999999", node.getColor());
        assertEquals(1, node.getLabelShowType());
        assertEquals("#FB2323", node.getLabelPara().get(0).getColor());

        OrgTreeBuilder.updateNodeLabel(node, new HashMap<>(), null);
        // The node keeps state between calls, so an empty map must reset the colour to black and
        // clear the labels.
        assertEquals("#000000", node.getColor());
        assertTrue(node.getLabelPara().isEmpty());

        OrgTreeParam param = new OrgTreeParam();
        param.setLockDisableType(true);
        OrgTreeNodeLabel disabled = label("enable", Boolean.FALSE, "#111111", false);
        disabled.setDisableType(true);
        param.setCustomLabelList(Arrays.asList(disabled, label("enable", Boolean.FALSE, "#222222", true)));
        OrgTreeBuilder.updateNodeLabel(node, Collections.singletonMap("enable", Boolean.FALSE), param);
        assertTrue(node.isDisabled());
        assertEquals("#111111", node.getColor());
        // Both custom labels match enable = FALSE, yet only one label is shown. The disable-type
        // label's colour wins, and lockDisableType disables the node.
        assertEquals(1, node.getLabelPara().size());
    }

    private static OrgTreeNodeLabel label(String property, Object condition, String color, boolean singleOne) {
        OrgTreeNodeLabel label = new OrgTreeNodeLabel();
        label.setProperty(property);
        label.setShowCondition(condition);
        label.setNodeColor(color);
        label.setSingleOne(singleOne);
        return label;
    }
}
