/*
 * Builds organization tree nodes from "bos_org" rows according to an OrgTreeParam. The constructor
 * reads the org config and prepares the select fields, sort order, node name format and the
 * status/view/enable/freeze filters once, and every later query reuses them. buildRootTreeNode
 * picks one root: a virtual node, the common ancestor of the orgs in range, the view root, or the
 * org given by id. buildTreeNodes chooses a strategy by build type, infers tree shape from long
 * numbers split by the configured separator, and converts rows into TreeNode objects with leaf
 * flags, checkability and labels. build and buildRootNode flatten nodes into maps, and the static
 * updateNodeLabel recomputes the labels of an existing node from a data map.
 */
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.common.thread.BaseDataTaskType;
import kd.bos.base.common.thread.BaseDataThreadPools;
import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.entity.tree.TreeNodeLabel;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.model.OrgConfig;
import kd.bos.org.model.OrgTreeBuildType;
import kd.bos.org.model.OrgTreeNodeLabel;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.orm.impl.ORMUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * 组织树构建工具
 */
public class OrgTreeBuilder {
    private static final Log log = LogFactory.getLog(OrgTreeBuilder.class);

    /**
     * 组织树参数
     */
    private final OrgTreeParam param;
    /**
     * Field list passed to every query whose rows go through convertToTreeNode, so it has to cover
     * the columns that method and the label properties read.
     */
    private String selectFields;
    /**
     * Starts as the status condition and is ANDed with viewFilter and, unless the param includes
     * them, enable and non-freeze conditions; range, subordinate and common-root queries use it,
     * while structural lookups use viewFilter alone.
     */
    private QFilter commonFilter;
    /**
     * Restricts rows to one org view; set in initCommonFilter and used on its own where disabled
     * or frozen orgs must still be found, such as the parent lookup and the direct-subordinate
     * query.
     */
    private QFilter viewFilter;
    /**
     * Comma-separated sort fields; the in-memory sorts split it on commas, and the
     * direct-subordinate query passes it whole.
     */
    private String orderBy;
    private String orgTreeNodeNameFormat;
    private OrgConfig orgConfig;
    /**
     * Separator between segment numbers in a long number, used in splits and like patterns, and
     * its first character is used in prefix comparison.
     */
    private String longNumberSep;
    /**
     * Color applied by updateNodeLabel when no data is given to derive labels from.
     */
    private static final String DEFAULT_NODE_COLOR = "#000000";

    /**
     * @param param 组织树参数
     */
    public OrgTreeBuilder(OrgTreeParam param) {
        // Kept even when null so every public method can log and return an empty list or null
        // instead of failing; all other fields stay null in that case.
        this.param = param;
        if (param == null) {
            log.error("参数为空，构建组织树失败。");
            return;
        }
        orgConfig = OrgUnitServiceHelper.getOrgConfig();
        longNumberSep = orgConfig.getOrgSeparation().getLongNumberSep();

        // orderBy is computed first because the select field list is derived from it.
        orderBy = OrgUtils.getOrgTreeOrderByFields(param.getOrderBy());
        selectFields = OrgUtils.getOrgTreeSelectFields(this.param, orderBy);
        // May write the resolved view id back into param, so it must run after param is known and
        // before any query.
        initCommonFilter();
        orgTreeNodeNameFormat = OrgTreeUtils.getOrgTreeNodeFormat();
    }

    public Map<String, Object> buildRootNode() {
        // Returns null when no root could be found.
        return convertNodeToMap(buildRootTreeNode());
    }

    /**
     * <p>构建组织树根节点
     *
     * <pre>
     * 1.多根情况下，组织id为0时构建编号为0的默认根节点；
     * 2.需要在范围内构建根节点时，以范围内组织的最大公共长编码对应的组织为根节点；
     * 3.否则，组织id为0时查询当前视图的根组织，不为0时根据id查询组织节点。
     * </pre>
     *
     * @return 根节点
     */
    public TreeNode buildRootTreeNode() {
        if (param == null) {
            log.error("参数为空，构建组织树根节点失败。");
            return null;
        }

        // With several roots and id 0, a virtual root with id "0" is returned without querying;
        // convertToTreeNode keeps "0" as the parentid of top-level orgs in this mode, so they link
        // to this node.
        if (param.getId() == 0L && orgConfig.isMultiRoot()) {
            // 创建虚拟根节点。
            return OrgTreeUtils.getDefaultRootNode("0");
        }

        // 1. 获取根节点过滤条件
        QFilter[] rootNodeFilters;
        boolean isBuildRootNodeInRange = isBuildRootNodeInRange();
        // In-range mode: the root is the org whose long number equals the longest common segment
        // prefix of all orgs in range, e.g. "01!02!03" and "01!02!05" with separator "!" give root
        // "01!02".
        if (isBuildRootNodeInRange) {
            // 查询范围内组织的最大公共长编码作为根。
            String rootLongNumber = findMaxCommonLongNumber(true);
            if (StringUtils.isBlank(rootLongNumber)) {
                log.error("获取根组织长编码失败。");
                return null;
            }
            QFilter longNumberFilter = new QFilter("structure.longnumber", "=", rootLongNumber);
            rootNodeFilters = new QFilter[] { viewFilter, longNumberFilter };
        } else {
            // The argument is always false here, so the filters select either the view root (view
            // parent 0) or the org with the given id.
            List<QFilter> rootNodeFilter = getRootNodeFilter(isBuildRootNodeInRange);
            rootNodeFilters = rootNodeFilter.toArray(new QFilter[0]);
        }

        // 2. 查询根节点构建树节点数据
        try (DataSet rootOrg =
            QueryServiceHelper.queryDataSet("OrgTreeBuilder.buildRootTreeNode", "bos_org", selectFields, rootNodeFilters,
                "")) {
            // Only the first matching row is used; the root is opened and given a blank parentid
            // so it shows as the top of the tree.
            if (!rootOrg.hasNext()) {
                return null;
            }

            TreeNode rootNode = convertToTreeNode(rootOrg.next());
            if (rootNode == null) {
                return null;
            }
            rootNode.setIsOpened(true);
            rootNode.setParentid("");
            return rootNode;
        }
    }

    /**
     * In-range mode applies only when the param asks for it and the cached "fixedorgrootnode"
     * parameter is not Boolean true; a missing or non-Boolean value counts as not fixed.
     */
    private boolean isBuildRootNodeInRange() {
        if (!param.isBuildRootNodeInRange()) {
            return false;
        }
        Object fixedOrgRootNode = BaseAppParameterServiceHelper.getParameterFromCache("fixedorgrootnode");
        if (!(fixedOrgRootNode instanceof Boolean)) {
            return true;
        }
        return !(Boolean)fixedOrgRootNode;
    }

    /**
     * Flattens nodes depth-first in pre-order, so every node's map precedes those of its
     * descendants; the maps carry no children and are linked only through parentid.
     */
    public List<Map<String, Object>> build() {
        List<TreeNode> treeNodes = buildTreeNodes();
        List<Map<String, Object>> treeNodeMapList = new ArrayList<>(treeNodes.size());
        for (TreeNode treeNode : treeNodes) {
            build(treeNodeMapList, treeNode);
        }
        return treeNodeMapList;
    }

    private void build(List<Map<String, Object>> treeNodeMapList, TreeNode treeNode) {
        if (treeNode == null) {
            return;
        }
        treeNodeMapList.add(convertNodeToMap(treeNode));
        List<TreeNode> children = treeNode.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        for (TreeNode childNode : children) {
            build(treeNodeMapList, childNode);
        }
    }

    /**
     * 根据构建类型获取组织树节点。
     *
     * @return 组织树节点列表
     */
    public List<TreeNode> buildTreeNodes() {
        if (param == null) {
            log.error("参数为空，构建组织树下级节点失败。");
            return new ArrayList<>(0);
        }

        // Any other build type, including null, falls through to direct children at the end.
        OrgTreeBuildType treeType = param.getTreeBuildType();
        if (OrgTreeBuildType.FILL_HIDDEN_PARENT_ALL.equals(treeType)) {
            // 全部下级
            return getTreeChildrenFillHiddenParent();
        }

        if (OrgTreeBuildType.SKIP_HIDDEN_PARENT_ALL.equals(treeType)) {
            // 全部下级，且隐藏不在范围内的上级
            return getTreeChildrenSkipHiddenParent();
        }

        // Flat list: no long number or parent restriction, and getChildren gets a null parent, so
        // every matching org is added at top level with its own parentid.
        if (OrgTreeBuildType.QUERY_ALL_AS_LIST.equals(treeType)) {
            // 全部下级查询为平铺的列表结构
            List<QFilter> filters = getSubOrgFilterByParam(null, false);
            return getChildren(filters.toArray(new QFilter[filters.size()]), null);
        }
        // 直接下级。
        return getDirectChildrenFillHiddenParent();
    }

    /**
     * 查询共同长编码。
     *
     * @param isBuildRootNodeInRange 是否正在根据范围生成树默认根节点
     * @return 共同长编码
     */
    private String findMaxCommonLongNumber(boolean isBuildRootNodeInRange) {
        // Queries the long numbers of every org matching the common and range filters and folds
        // them pairwise into one common prefix; the result stays empty when no row has a non-blank
        // long number.
        String rootLongNumber = "";
        // 查询根组织的实际自然根，如果存在跨根的，返回公共的上级。
        List<QFilter> rootNodeFilter = getRootNodeFilter(isBuildRootNodeInRange);
        try (DataSet dataSet =
            QueryServiceHelper.queryDataSet("OrgTreeBuilder.findMaxCommonLongNumber", "bos_org",
                "structure.longnumber", rootNodeFilter.toArray(new QFilter[rootNodeFilter.size()]), "")) {
            // Comparison start index taken from the first long number only, e.g. "01!02!03" with
            // "!" gives 1, so characters before it are assumed to be shared by all rows.
            int startIndex = -1;
            for (Row row : dataSet) {
                String longNumber = row.getString("structure.longnumber");
                if (StringUtils.isBlank(longNumber)) {
                    log.error("组织结构表存在异常数据：长编码为空。");
                    continue;
                }

                if (startIndex == -1) {
                    startIndex = findSecondLevelStartIndex(longNumber);
                    rootLongNumber = longNumber;
                } else {
                    // 查询最大公共编码
                    rootLongNumber = findMaxCommonLongNumber(rootLongNumber, longNumber, startIndex);
                }

                if (rootLongNumber.indexOf(longNumberSep) == -1) {
                    // 公共长编码已不含分隔符，即只剩根编码，无需继续比较。
                    return rootLongNumber;
                }
            }
        }
        return rootLongNumber;
    }

    /**
     * Cuts rootLongNumber back to the longest prefix it shares with longNumber that ends at a
     * whole segment. differentChar is the first character after the shared part, or the extra
     * character of the longer string when one is a prefix of the other.
     */
    private String findMaxCommonLongNumber(String rootLongNumber, String longNumber, int startIndex) {
        int length = rootLongNumber.length();
        int differentCharIndex = -1;
        char differentChar = 0;
        // One string is a prefix candidate of the other: e.g. "01!02" vs "01!02!05" compares only
        // 5 characters, and differentChar becomes '!' at index 5.
        if (length > longNumber.length()) {
            length = longNumber.length();
            differentChar = rootLongNumber.charAt(length);
        } else if (length < longNumber.length()) {
            differentChar = longNumber.charAt(length);
        }

        for (int i = startIndex; i < length; i++) {
            char tempChar = rootLongNumber.charAt(i);
            if (tempChar != longNumber.charAt(i)) {
                // Mismatch inside the compared range: the prefix before it may end in a partial
                // segment, e.g. "01!02!03" vs "01!02!05" differ at index 7.
                differentChar = tempChar;
                differentCharIndex = i;
                break;
            }
        }

        // No mismatch: equal strings return unchanged; otherwise the cut is at the shorter length,
        // e.g. index 5 in "01!02" vs "01!02!05".
        if (differentCharIndex == -1) {
            if (longNumber.length() == rootLongNumber.length()) {
                // 当前组织和根完全相同
                return rootLongNumber;
            }
            differentCharIndex = length;
        }

        boolean isSubstringBySplit;
        // When the first differing character is the separator, the shorter string ends exactly at
        // a segment boundary and nothing more is trimmed, so "01!02" vs "01!02!05" gives "01!02".
        // Any other character means a partial segment, so "01!02" vs "01!023" is cut to "01!02"
        // and then trimmed to "01".
        if (differentChar == longNumberSep.charAt(0)) {
            isSubstringBySplit = length >= (differentCharIndex + 1);
        } else {
            isSubstringBySplit = true;
        }
        rootLongNumber = rootLongNumber.substring(0, differentCharIndex);
        if (isSubstringBySplit) {
            // 去除当前末尾未完成部分
            rootLongNumber = StringUtils.substringBeforeLast(rootLongNumber, longNumberSep);
        }
        return rootLongNumber;
    }

    /**
     * Range mode with id 0 returns the common filter plus range and custom filters. Otherwise the
     * view filter is combined with either view parent 0 (the view roots) or the given org id.
     */
    private List<QFilter> getRootNodeFilter(boolean isBuildRootNodeInRange) {
        List<QFilter> filters = new ArrayList<>(32);
        long orgId = param.getId();
        if (orgId == 0L) {
            if (isBuildRootNodeInRange) {
                filters.add(commonFilter);
                filters.addAll(getOrgFiltersByCustomFilter());
            } else {
                filters.add(viewFilter);
                QFilter parentFilter = new QFilter("structure.viewparent", "=", 0L);
                filters.add(parentFilter);
            }
        } else {
            log.info(orgId + "：根据ID创建根组织节点。");
            filters.add(viewFilter);
            QFilter orgFilter = new QFilter("id", "=", orgId);
            filters.add(orgFilter);
        }
        return filters;
    }

    /**
     * Index one before the first separator, e.g. "01!02" with "!" gives 1; a long number without a
     * separator gives -1 before the clamp, so 0.
     */
    private int findSecondLevelStartIndex(String longNumber) {
        int startIndex = longNumber.indexOf(longNumberSep) - 1;
        if (startIndex < 0) {
            startIndex = 0;
        }
        return startIndex;
    }

    // -------------------------------------------------------------------//

    /**
     * @return 查询并构造树节点列表
     */
    private List<TreeNode> getDirectChildrenFillHiddenParent() {
        // Direct children only. Which subordinates are kept and whether each is a leaf are both
        // decided by the long number leaf map built from the filtered descendants.
        List<TreeNode> treeNodeList = new ArrayList<>();

        long orgId = param.getId();
        // A single-root tree asked for id 0 just shows the view root itself, with no children
        // loaded.
        if (!orgConfig.isMultiRoot() && orgId == 0L) {
            TreeNode rootNode = buildRootTreeNode();
            if (rootNode != null) {
                treeNodeList.add(rootNode);
            }
            return treeNodeList;
        }

        DynamicObjectCollection directSubOrgCol = null;
        Future<DynamicObjectCollection> directSubOrgFuture = null;
        // The direct-subordinate query runs in the pool while this thread builds the leaf map; if
        // submission throws, the query runs here synchronously instead.
        try {
            directSubOrgFuture =
                BaseDataThreadPools.trySubmit(() -> getOrgTreeDirectSubordinate(), BaseDataTaskType.ORG_TREE_BUILDER);
        } catch (Exception e) {
            directSubOrgCol = getOrgTreeDirectSubordinate();
        }

        Object[] parentNode = getParentLongNumberAndLevel();
        // The parent org is not in the view, so nothing is shown.
        if (parentNode == null) {
            return treeNodeList;
        }

        String parentLongNumber = (String)parentNode[0];
        int parentLevel = (int)parentNode[1];
        // A top-level parent (no separator) gets no long number filter, so every matching org in
        // the view is scanned for the leaf map.
        List<QFilter> childrenFilters = getSubOrgFilterByParam(parentLongNumber, true);
        Map<String, Boolean> longNumberLeafMap = getOrgLongNumberLeafMap(parentLevel, childrenFilters);
        // Waits for the pooled query only after the leaf map is built, so the two queries overlap.
        if (directSubOrgFuture != null) {
            try {
                directSubOrgCol = directSubOrgFuture.get();
            } catch (Exception e) {
                log.error(orgId + "：查询当前组织树节点直接下级发生异常。", e);
                return treeNodeList;
            }
        }

        if (CollectionUtils.isEmpty(directSubOrgCol)) {
            log.info(orgId + "：查询当前组织树节点直接下级数量为0" + commonFilter);
            return treeNodeList;
        }

        return getDirectChildrenFillHiddenParent(directSubOrgCol, longNumberLeafMap);
    }

    /**
     * Returns {longNumber, segment count}, e.g. "01!02" with "!" gives level 2. Id 0 with no long
     * number gives {null, 0}, so level 1 orgs are the direct children. Returns null when the org
     * is not found in the view.
     */
    private Object[] getParentLongNumberAndLevel() {
        String longNumber = param.getLongNumber();
        if (StringUtils.isBlank(longNumber)) {
            if (param.getId() == 0L) {
                return new Object[] { null, 0 };
            }

            // 查询当前组织的长编码
            QFilter[] filters = new QFilter[] {viewFilter, getParentFilter()};
            try (DataSet dataSet =
                QueryServiceHelper.queryDataSet("OrgTreeBuilder.getParentLongNumberAndLevel", "bos_org",
                    "structure.longnumber", filters, "")) {
                if (dataSet.hasNext()) {
                    longNumber = dataSet.next().getString("structure.longnumber");
                }
            }

            if (longNumber == null) {
                log.error(param.getId() + "：查询当前组织树节点信息失败：" + commonFilter);
                return null;
            }
        }

        String[] split = longNumber.split(Pattern.quote(longNumberSep));
        return new Object[] { longNumber, split.length };
    }

    /**
     * Id 0 selects orgs whose view parent is 0, i.e. the view roots; any other id selects that
     * org's own row in the view.
     */
    private QFilter getParentFilter() {
        long orgId = param.getId();
        QFilter parentFilter;
        if (orgId == 0L) {
            parentFilter = new QFilter("structure.viewparent", "=", orgId);
        } else {
            parentFilter = new QFilter("structure.vieworg", "=", orgId);
        }
        return parentFilter;
    }

    /**
     * Keeps only direct subordinates whose long number is a key of the leaf map, with the map's
     * leaf flag. remove() makes a duplicate long number count once and lets the loop stop early
     * once every key has been used.
     */
    private List<TreeNode> getDirectChildrenFillHiddenParent(DynamicObjectCollection directSubOrgCol,
        Map<String, Boolean> longNumberLeafMap) {
        List<TreeNode> treeNodeList = new ArrayList<>(longNumberLeafMap.size());
        if (longNumberLeafMap.isEmpty()) {
            return treeNodeList;
        }

        TreeNode node;
        String longNumber;
        Boolean isLeaf;
        try (DataSet dataSet = ORMUtil.toDataSet(directSubOrgCol)) {
            for (Row orgObj : dataSet) {
                if (longNumberLeafMap.isEmpty()) {
                    return treeNodeList;
                }

                longNumber = orgObj.getString("structure.longnumber");
                isLeaf = longNumberLeafMap.remove(longNumber);
                if (isLeaf == null) {
                    continue;
                }

                node = convertToTreeNode(orgObj);
                setLeaf(node, isLeaf);
                treeNodeList.add(node);
            }
        }
        return treeNodeList;
    }

    /**
     * The common and range filters are always applied. A null parent adds no structural
     * restriction. With includeRoot false, or a parent below top level, a like pattern such as
     * "01!02!%" limits rows to descendants and excludes the parent itself.
     */
    private List<QFilter> getSubOrgFilterByParam(String parentLongNumber, boolean includeRoot) {
        List<QFilter> childrenFilters = new ArrayList<>();
        childrenFilters.add(commonFilter);
        childrenFilters.addAll(getOrgFiltersByCustomFilter());

        if (parentLongNumber == null) {
            return childrenFilters;
        }

        if (!includeRoot || parentLongNumber.contains(longNumberSep)) {
            // 当parentLongNumber包含longNumberSep时，说明已经是根的下级，按长编码过滤下级。
            QFilter longNumberFilter = QFilter.like("structure.longnumber", parentLongNumber + longNumberSep + "%");
            childrenFilters.add(longNumberFilter);
        }
        return childrenFilters;
    }

    /**
     * A null range list adds no id condition. A non-null list adds an id "in" condition, and an
     * empty list returns at once with only that condition, skipping the custom filters.
     */
    private List<QFilter> getOrgFiltersByCustomFilter() {
        List<Long> orgRangeList = param.getOrgRangeList();
        List<QFilter> filters = new ArrayList<>();

        if (orgRangeList != null) {
            if (orgRangeList.isEmpty()) {
                filters.add(new QFilter("id", "in", orgRangeList));
                return filters;
            }
            filters.add(new QFilter("id", "in", orgRangeList));
        }

        if (Utils.isListNotEmpty(param.getCustomFilterList())) {
            filters.addAll(param.getCustomFilterList());
        }
        return filters;
    }

    /**
     * 查询符合条件的组织长编码，并推算直接下级节点是否为叶子。
     *
     * @param parentLevel 父级长编码级次
     * @param childrenFilters 子级过滤条件
     * @return 长编码与是否叶子的映射
     */
    private Map<String, Boolean> getOrgLongNumberLeafMap(int parentLevel, List<QFilter> childrenFilters) {

        try (DataSet ds = QueryServiceHelper.queryDataSet("OrgTreeBuilder.getOrgLongNumberLeafMap", "bos_org",
            "structure.longnumber", childrenFilters.toArray(new QFilter[childrenFilters.size()]), "")) {

            // 叶子只能通过下级长编码推算。
            int directSubOrgLevel = parentLevel + 1;

            List<String> longNumberList = new ArrayList<>(1000);
            String rowLongNumber;
            for (Row row : ds) {
                rowLongNumber = row.getString("structure.longnumber");
                longNumberList.add(rowLongNumber);
            }

            OrgTreeLeafBuilder builder = new OrgTreeLeafBuilder(directSubOrgLevel, longNumberSep);
            return builder.build(longNumberList);
        }
    }

    // -------------------------------------------------------------------//

    /**
     * 获取组织树的直接下级。
     *
     * @return 组织树的直接下级。
     */
    private DynamicObjectCollection getOrgTreeDirectSubordinate() {
        // 过滤视图和当前节点。
        QFilter parentFilter = new QFilter("structure.viewparent", "=", param.getId());
        QFilter[] filters = new QFilter[] {viewFilter, parentFilter};
        // Only the view and parent conditions apply, so disabled, frozen or out-of-range children
        // come back too. getDirectChildrenFillHiddenParent drops any whose long number is missing
        // from the leaf map, and the rows keep this query's sort order.
        return QueryServiceHelper.query("OrgTreeBuilder.getOrgTreeDirectSubordinate", "bos_org", selectFields, filters,
            orderBy);
    }

    /**
     * 通过查询不在范围内的上级的全部下级，在内存中构造组织树。
     *
     * @return 获取的组织树下级节点
     */
    private List<TreeNode> getTreeChildrenFillHiddenParent() {
        // Loads every org in the view under the parent and keeps only those whose "number" is
        // among the segment numbers of matching orgs and their ancestors. Ancestors outside the
        // filters are therefore filled in, so the visible orgs stay connected.
        Object[] parentOrgNode = getParentLongNumberAndLevel();
        if (parentOrgNode == null) {
            return new ArrayList<>(0);
        }

        String parentLongNumber = (String)parentOrgNode[0];
        // 查询范围内组织及其上级的编码。
        Future<Set<String>> numberFuture = null;
        Set<String> orgNumbers = null;
        try {
            // The number set is computed in the pool while the subtree query runs; if submission
            // throws, it is computed here instead.
            numberFuture = BaseDataThreadPools.trySubmit(() -> getSubOrgNumbers(parentLongNumber),
                BaseDataTaskType.ORG_TREE_BUILDER);
        } catch (Exception e) {
            orgNumbers = getSubOrgNumbers(parentLongNumber);
        }

        QFilter longNumberFilter = null;
        // The like filter is used only for a parent below top level. For a top-level or null
        // parent the slot stays null, and the view filter alone selects the rows.
        if (StringUtils.isNotBlank(parentLongNumber) && parentLongNumber.indexOf(longNumberSep) > -1) {
            longNumberFilter = QFilter.like("structure.longnumber", parentLongNumber + longNumberSep + "%");
        }

        QFilter[] filters = new QFilter[] {viewFilter, longNumberFilter};

        List<TreeNode> treeNodeList;
        Map<String, TreeNode> orgNodeMap;
        try (DataSet dataSet =
            QueryServiceHelper.queryDataSet("OrgTreeBuilder.getTreeChildrenFillHiddenParent", "bos_org",
                selectFields, filters, "")) {
            // Sorting decides nesting: addChild attaches a node only to a parent already seen, so
            // a node whose parent comes later, or is not loaded, becomes a top-level entry.
            try (DataSet orderDataSet = dataSet.orderBy(orderBy.split(","))) {
                // Any failure, including one from the pooled task, lands in the catch below and
                // yields an empty list.
                orgNumbers = numberFuture != null ? numberFuture.get()
                    : (orgNumbers != null ? orgNumbers : new HashSet<>(0));

                orgNodeMap = new HashMap<>(orgNumbers.size());
                treeNodeList = new ArrayList<>(orgNumbers.size());
                for (Row orgObj : orderDataSet) {
                    if (!orgNumbers.contains(orgObj.getString("number"))) {
                        continue;
                    }

                    TreeNode treeNode = convertToTreeNode(orgObj);
                    addChild(treeNode, treeNodeList, orgNodeMap);
                }
            }
        } catch (Exception e) {
            log.error("获取补齐隐藏上级的构造树全部下级失败：" + e.getMessage(), e);
            return new ArrayList<>(0);
        }
        return treeNodeList;
    }

    /**
     * Collects every segment of every matching long number, then removes the parent's own
     * segments. E.g. parent "01" and row "01!02!03" with "!" give {02, 03}.
     */
    private Set<String> getSubOrgNumbers(String parentLongNumber) {
        List<QFilter> childrenFilters = getSubOrgFilterByParam(parentLongNumber, true);

        Set<String> numbersIncludeParent = new HashSet<>(1000);
        Pattern longNumberSepPattern = Pattern.compile(longNumberSep, Pattern.LITERAL);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("OrgTreeBuilder.getSubOrgNumbers", "bos_org",
            "structure.longnumber", childrenFilters.toArray(new QFilter[childrenFilters.size()]), "")) {
            String subLongNumber;
            String[] numbers;
            for (Row row : dataSet) {
                subLongNumber = row.getString("structure.longnumber");
                numbers = longNumberSepPattern.split(subLongNumber);
                for (String number : numbers) {
                    numbersIncludeParent.add(number);
                }
            }
        }

        if (StringUtils.isNotBlank(parentLongNumber)) {
            numbersIncludeParent.removeAll(Arrays.asList(longNumberSepPattern.split(parentLongNumber)));
        }
        return numbersIncludeParent;
    }

    /**
     * Returns the first matching row as a node: the org itself for a non-zero id, or a view root
     * for id 0; null when none is found.
     */
    private TreeNode getParentOrgNode() {
        // 查询当前组织节点数据。
        QFilter[] filters = new QFilter[] {viewFilter, getParentFilter()};

        try (DataSet dataSet = QueryServiceHelper.queryDataSet("OrgTreeBuilder.getParentOrgNode", "bos_org",
            selectFields, filters, "")) {
            if (!dataSet.hasNext()) {
                return null;
            }
            return convertToTreeNode(dataSet.next());
        }
    }

    /**
     * 获取树结构，不在范围内的上级被跳过，其下级挂到最近的可见上级下。
     *
     * @return 获取的组织树下级节点
     */
    private List<TreeNode> getTreeChildrenSkipHiddenParent() {
        // Multi-root with id 0 loads only view roots that match the filters, flat and without a
        // parent. Otherwise every matching descendant of the parent org is loaded, and orgs
        // between them that fail the filters are skipped, with descendants reattached upward.
        TreeNode parentOrgNode = null;
        List<QFilter> childrenFilters;
        if (param.getId() == 0L && orgConfig.isMultiRoot()) {
            childrenFilters = getSubOrgFilterByParam(null, false);
            childrenFilters.add(getParentFilter());
        } else {
            parentOrgNode = getParentOrgNode();
            if (parentOrgNode == null) {
                return new ArrayList<>(0);
            }

            String parentLongNumber = parentOrgNode.getLongNumber();
            childrenFilters = getSubOrgFilterByParam(parentLongNumber, false);
        }
        return getChildren(childrenFilters.toArray(new QFilter[childrenFilters.size()]), parentOrgNode);
    }

    /**
     * With a null parent, each row becomes a top-level node and keeps its stored leaf flag. With a
     * parent, nodes are rewired to the nearest loaded ancestor, and leaf flags are recomputed by
     * addChild.
     */
    private List<TreeNode> getChildren(QFilter[] filters, TreeNode parentOrgNode) {
        List<TreeNode> treeNodeList = new ArrayList<>(OrgUtils.GENERAL_INIT_SIZE);

        try (DataSet dataSet = QueryServiceHelper.queryDataSet("OrgTreeBuilder.getTreeChildrenSkipHiddenParent",
            "bos_org", selectFields, filters, "")) {
            try (DataSet orderDataSet = dataSet.orderBy(orderBy.split(","))) {
                // 组织长编码和TreeNode的映射
                Map<String, TreeNode> longnumberNodeMap = new HashMap<>(OrgUtils.GENERAL_INIT_SIZE);
                Map<String, TreeNode> orgNodeMap = new HashMap<>(OrgUtils.GENERAL_INIT_SIZE);

                for (Row orgObj : orderDataSet) {
                    if (orgObj == null) {
                        continue;
                    }

                    TreeNode treeNode = convertToTreeNode(orgObj);
                    if (parentOrgNode == null) {
                        // 没有需要忽略的上级
                        treeNodeList.add(treeNode);
                        continue;
                    }

                    String nodeLongnumber = orgObj.getString("structure.longnumber");
                    // The map is keyed by the row's stored long number, while
                    // findParentByLongnumber rewrites the node's own long number; lookups
                    // therefore use stored numbers, and new long numbers are built from rewritten
                    // ones.
                    longnumberNodeMap.put(nodeLongnumber, treeNode);
                    if (!parentOrgNode.getId().equals(treeNode.getId())) {
                        // 只有当前节点不是隐藏父时才查找parent节点
                        findParentByLongnumber(treeNode, nodeLongnumber, longnumberNodeMap, parentOrgNode);
                    }

                    // Uses the parentid just set by findParentByLongnumber; that parent must
                    // already be in orgNodeMap, which the sort order is relied on to ensure.
                    addChild(treeNode, treeNodeList, orgNodeMap);
                }
            }
        }
        return treeNodeList;
    }

    /**
     * Marks the node as a leaf and turns its parent into a non-leaf when a child arrives, so leaf
     * flags reflect the loaded tree rather than the stored flag. A node whose parent is not yet in
     * the map goes into the top-level list.
     */
    private void addChild(TreeNode treeNode, List<TreeNode> treeNodeList, Map<String, TreeNode> orgNodeMap) {
        // 添加为叶子，是否叶子在构造树后根据是否有儿子判断。
        setLeaf(treeNode, true);

        TreeNode parentNode = orgNodeMap.get(treeNode.getParentid());
        if (parentNode == null) {
            treeNodeList.add(treeNode);
        } else {
            setLeaf(parentNode, false);
            parentNode.addChild(treeNode);
        }

        orgNodeMap.put(treeNode.getId(), treeNode);
    }

    /**
     * 根据长编码查找隐藏的上级
     *
     * @param currentNode
     *            当前节点
     * @param longnumber
     *            当前节点长编码
     * @param longnumberNodeMap 长编码-节点映射关系
     * @param firstNode 第一个根节点
     */
    private void findParentByLongnumber(TreeNode currentNode, String longnumber,
        Map<String, TreeNode> longnumberNodeMap, TreeNode firstNode) {
        // 获取当前组织长编码的上级长编码
        String parentLongnumber = StringUtils.substringBeforeLast(longnumber, longNumberSep);
        // Walks up the stored long number one segment at a time until it finds a loaded node. E.g.
        // parent "01" with "01!02" hidden and a row "01!02!03": "01!02" is not loaded, so the walk
        // recurses; "01" has no separator, so the node hangs under the parent with long number
        // "01!03".
        TreeNode parentNode = longnumberNodeMap.get(parentLongnumber);
        String number = StringUtils.substringAfterLast(currentNode.getLongNumber(), longNumberSep);
        if (StringUtils.isBlank(parentNode)) {
            if (parentLongnumber.indexOf(longNumberSep) == -1) {// 是根节点，设成第一个根节点的子节点。
                currentNode.setParentid(firstNode.getId());
                // 第一个根节点的长编码+当前编码
                currentNode.setLongNumber(firstNode.getLongNumber() + longNumberSep + number);
            } else {// 不是根节点继续递归
                findParentByLongnumber(currentNode, parentLongnumber, longnumberNodeMap, firstNode);
            }
        } else {
            currentNode.setParentid(parentNode.getId());
            // 父组织长编码+当前编码
            currentNode.setLongNumber(parentNode.getLongNumber() + longNumberSep + number);
        }
    }

    // -------------------------------------------------------------------//

    private void initCommonFilter() {
        // The view is resolved in priority order: explicit id, view number, default view of the
        // view type, else view 1. The chosen id is written back into param where it is known.
        commonFilter = new QFilter("status", "=", "C");

        // view
        long orgViewId = param.getOrgViewId();
        if (orgViewId != 0L) {
            viewFilter = new QFilter("structure.view", "=", orgViewId);
        } else if (StringUtils.isNotBlank(param.getOrgViewNumber())) {
            viewFilter = OrgUtils.makeViewFilter(param.getOrgViewNumber());
            // The id is written back only when makeViewFilter produced a Long value.
            if (viewFilter.getValue() instanceof Long) {
                param.setOrgViewId((Long)viewFilter.getValue());
            }
        } else if (StringUtils.isNotBlank(param.getOrgViewType())) {
            String orgViewType = param.getOrgViewType();
            QFilter[] filters =
                new QFilter[] {new QFilter("treetype", "=", orgViewType), new QFilter("isdefault", "=", true)};
            // 按视图类型取默认视图
            DynamicObject viewObj =
                BusinessDataServiceHelper.loadSingleFromCache("bos_org_viewschema", "id", filters);

            long viewId = viewObj != null ? viewObj.getLong("id") : -17L;
            viewFilter = new QFilter("structure.view", "=", viewId);
            param.setOrgViewId(viewId);
        } else {
            long viewId = 1L;
            param.setOrgViewId(viewId);
            viewFilter = new QFilter("structure.view", "=", viewId);
        }
        commonFilter = commonFilter.and(viewFilter);

        // enable
        if (!param.isIncludeDisable()) {
            commonFilter = commonFilter.and(new QFilter("enable", "=", true));
            // 组织视图上的状态。
            commonFilter = commonFilter.and(new QFilter("structure.viewenable", "=", true));
        }

        // isfreeze
        if (!param.isIncludeFreeze()) {
            // 不包含冻结组织。
            commonFilter = commonFilter.and(new QFilter("structure.isfreeze", "=", false));
        }
    }

    /**
     * Reads the fields of one row into a node: formatted text, stored leaf flag, checkability,
     * optional full name, and labels.
     */
    private TreeNode convertToTreeNode(Row orgObj) {
        if (orgObj == null) {
            return null;
        }
        TreeNode treeNode = new TreeNode();
        String number = orgObj.getString("number");
        String name = orgObj.getString("name");
        treeNode.setId(orgObj.getString("id"));
        Long parentId = orgObj.getLong("structure.viewparent");
        // In a single-root tree a top-level org gets a blank parentid so it displays as a root. In
        // multi-root mode it keeps "0", e.g. view parent 0 becomes "0" and links to the virtual
        // root.
        treeNode.setParentid(
            (!orgConfig.isMultiRoot() && parentId == 0L) ? "" : Long.toString(parentId));
        // 格式化后。
        treeNode.setText(OrgTreeUtils.formatOrgTreeNodeName(number, name, orgTreeNodeNameFormat));
        treeNode.setLongNumber(orgObj.getString("structure.longnumber"));
        // 是否是叶子节点
        treeNode.setLeaf(orgObj.getBoolean("structure.isleaf"));

        // Every node is checkable unless range checking is on and a non-null range list does not
        // contain the row's id.
        if (!param.isCheckAbleInRange() || param.getOrgRangeList() == null
            || param.getOrgRangeList().contains(orgObj.getLong("id"))) {
            // 不限制范围或在范围内的置可选中。
            treeNode.setCheckable(true);
        } else {
            // 限制范围且不在范围内的不可选中。
            treeNode.setCheckable(false);
        }

        if (param.isShowFullName()) {
            treeNode.setLongText(orgObj.getString("structure.fullname"));
        }

        addNodeLabel(param, treeNode, orgObj);
        return treeNode;
    }

    /**
     * The id is parsed as a Long, so nodes must have numeric ids. "number" is the segment after
     * the last separator of the node's long number, which may be a rewritten long number from
     * findParentByLongnumber.
     */
    private Map<String, Object> convertNodeToMap(TreeNode treeNode) {
        if (treeNode == null) {
            return null;
        }

        Map<String, Object> node = new HashMap<>(16);
        node.put("id", Long.valueOf(treeNode.getId()));
        String longNumber = treeNode.getLongNumber();
        String number = longNumber == null || !longNumber.contains(longNumberSep) ? longNumber
                : StringUtils.substringAfterLast(longNumber, longNumberSep);
        node.put("number", number);
        // 显示名
        String text = treeNode.getText();
        node.put("name", text);
        node.put("text", text);

        node.put("parentid", treeNode.getParentid());
        node.put("longnumber", longNumber);
        node.put("isleaf", treeNode.isLeaf());
        node.put("checkable", treeNode.isCheckable());
        if (param.isShowFullName()) {
            node.put("fullname", treeNode.getLongText());
        }
        return node;
    }

    /**
     * A leaf gets null children. A non-leaf keeps its existing children or gets an empty list, so
     * it always has a non-null list when addChild attaches to it.
     */
    private void setLeaf(TreeNode treeNode, boolean isLeaf) {
        treeNode.setLeaf(isLeaf);
        if (isLeaf) {
            treeNode.setChildren(null);
        } else if (treeNode.getChildren() == null) {
            treeNode.setChildren(new ArrayList<>());
        }
    }

    // -------------------------------------------------------------------//

    /**
     * 更新节点标签。
     *
     * @param treeNode 节点
     * @param dataMap 用户数据
     * @param param 用于定义标签生成规则的参数
     */
    public static void updateNodeLabel(TreeNode treeNode, Map<String, Object> dataMap, OrgTreeParam param) {
        if (treeNode == null) {
            return;
        }

        // Color and labels are reset first, so stale values never survive a refresh.
        treeNode.setColor(null);
        if (treeNode.getLabelPara() != null) {
            treeNode.getLabelPara().clear();
        }

        if (dataMap == null || dataMap.isEmpty()) {
            treeNode.setColor(DEFAULT_NODE_COLOR);
            return;
        }

        // Without a param, a default one with freeze marking enabled is used, so the default
        // labels still apply.
        if (param == null) {
            param = new OrgTreeParam();
            param.setMarkFreeze(true);
        }

        // 标签
        addNodeLabel(param, treeNode, dataMap);
    }

    /**
     * Default (freeze) labels are evaluated before custom ones. The label list and show type 1 are
     * set only when at least one label matched; otherwise the node's labels are left as they are.
     */
    private static void addNodeLabel(OrgTreeParam param, TreeNode treeNode, Object dataObj) {
        List<TreeNodeLabel> labelParas = new ArrayList<>(16);

        if (param.isMarkFreeze()) {
            // 标记冻结。
            addNodeLabel(param, treeNode, dataObj, labelParas, param.getDefaultLabelList());
        }

        addNodeLabel(param, treeNode, dataObj, labelParas, param.getCustomLabelList());
        if (!labelParas.isEmpty()) {
            treeNode.setLabelPara(labelParas);
            treeNode.setLabelShowType(1);
        }
    }

    private static void addNodeLabel(OrgTreeParam param, TreeNode treeNode, Object dataObj,
        List<TreeNodeLabel> labelParas, List<OrgTreeNodeLabel> labelList) {
        for (OrgTreeNodeLabel label : labelList) {
            // A single-only label is skipped once any label has already been added, and only the
            // first matching label sets the node color, because the color is only filled while
            // still null.
            if (label.isSingleOne() && !labelParas.isEmpty()) {
                continue;
            }

            Object labelPropValue = getLabelPropValue(dataObj, label.getProperty(), label.getShowCondition());
            // 显示条件等于属性值
            if (!Objects.equals(label.getShowCondition(), labelPropValue)) {
                continue;
            }

            if (label.isDisableType() && param.isLockDisableType()) {
                // 锁定禁用类型标签的节点。
                treeNode.setDisabled(true);
            }
            if (treeNode.getColor() == null) {
                treeNode.setColor(label.getNodeColor());
            }

            TreeNodeLabel treeNodeLabel = new TreeNodeLabel();
            treeNodeLabel.setColor(label.getLabelColor());
            treeNodeLabel.setLabel(label.getText());
            labelParas.add(treeNodeLabel);
        }
    }

    /**
     * For a Row with a Boolean show condition, getBoolean is used so the value compares equal to
     * the condition through Objects.equals. Map values are read raw, and any other data type
     * throws KDBizException.
     */
    private static Object getLabelPropValue(Object dataObj, String property, Object showCondition) {
        Object value;
        if (dataObj instanceof Row) {
            Row dataRow = (Row)dataObj;
            if (showCondition instanceof Boolean) {
                value = dataRow.getBoolean(property);
            } else {
                value = dataRow.get(property);
            }
        } else if (dataObj instanceof Map) {
            Map<?, ?> dataMap = (Map<?, ?>) dataObj;
            value = dataMap.get(property);
        } else {
            throw new KDBizException(
                "OrgTreeBuilder.addNodeLabel: the type of value object must be kd.bos.algo.Row or java.util.Map");
        }
        return value;
    }
}
