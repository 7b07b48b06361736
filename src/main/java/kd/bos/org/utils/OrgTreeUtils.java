/*
 * Builds and navigates organization trees for tree views and list pages: it reads organization
 * structure rows (bos_org_structure) into TreeNodes for roots and child levels, and runs a
 * lazy-loading search that expands a match's ancestors, then checks, clicks and focuses the match.
 * Search state is kept in the page cache under "_oldSearchViewSchema", "_oldSearchText",
 * "_resultTotalCacheKey" and "_searchNodes". Repeating the same text therefore moves on to the
 * next match, reading results in batches of SEARCH_BATCH_LIMIT. List row clicks decide whether to
 * focus the tree by comparing the current selection with a cached last primary key and selection
 * count. Node labels can be formatted from an application parameter.
 */
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.utils.msg.BaseMessage;
import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.list.BillList;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.OrgTreeSearchParam;
import kd.bos.org.model.RootOrgQuery;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * 组织树通用工具类
 */
public class OrgTreeUtils{

	// ==========================================
	// 公共配置项
	/**
	 * 组织树节点显示样式
	 */
	private static final String PARAM_ORG_TREENODE_FORMAT = "orgtreenodeformat";
	/**
	 * Placeholders that getOrgTreeNodeFormat puts in place of the words "number" and "name" in the
	 * parameter value; formatOrgTreeNodeName then substitutes the real values. They are lowercase,
	 * so they survive the toLowerCase applied to the format.
	 */
	private static final String FORMAT_NODE_NUMBER = "!_!number!_!";
	private static final String FORMAT_NODE_NAME = "!_!name!_!";

	/**
	 * 树节点点击参数
	 */
	private static final String LASTTIME_SELECTED_PK_CACHE = "lasttimeSelectedPKCache";
	/**
	 * Page cache keys written by focusTreeNodeAfterListRowClick and cleared together by
	 * removeListRowClickCache.
	 */
	private static final String LASTTIME_SELECTED_COUNT_CACHE = "lasttimeSelectedCountCache";

	/**
	 * 外部协作用户类型id
	 */
	private static final String NODE_ID_EXTERNAL_USER_TYPE = "externalUserType";

	/**
	 * 定制化根组织id
	 */
	public static final String CUSTOM_ROOT_ID = "rootId";

	/**
	 * 用户/员工/岗位，定制根节点，组织树初始定位编号
	 */
	public static final String PARAM_INIT_ROOT_ORG_ID = "initRootOrgId";

	/**
	 * 用户/员工/岗位，点击选择按钮，初始定位编号
	 */
	public static final String PARAM_INIT_ORG_ID = "initOrgId";

	/**
	 * 控件标识：显示全部组织
	 */
	public static final String CHECKBOX_SHOWALLORG = "showallorg";

	/**
	 * 标识：是否查询树
	 */
	public static final String ORG_TREE_TRIGGER_BY_SEARCH = "orgTreeTriggerBySearch";

	/**
	 * 懒加载搜索组织树基于ID，批量查找的size
	 */
	private static final int SEARCH_BATCH_LIMIT = 20;

	/**
	 * 无后续数据
	 */
	private static final int NONE_INDEX = -1;

	// ==========================================

	/**
	 * 根据组织编号，查找组织名称
	 */
	public static String getOrgNameByNodeId(long orgId) {
		// Only the name is read; the id column just keeps the projection explicit.
		String selectFields = "id,name";
		QFilter idQFilter = new QFilter("id", "=", orgId);
		QFilter[] qFilters = { idQFilter };
		DynamicObjectCollection orgCollection = QueryServiceHelper.query("bos_org", selectFields, qFilters);
		// No matching bos_org row returns localized fallback text, never null, so callers can
		// always show something.
		if (Utils.isListEmpty(orgCollection)) {
			return ResManager.getKDString("OrgTreeUtils_0", "bos-org-common");
		}
		return orgCollection.get(0).getString("name");
	}

	/**
	 * 获取一个默认的根组织（单根）
	 */
	public static TreeNode getDefaultRootNode(String rootId) {
		// Empty parent id marks this as a root. It is opened and given an empty child list so the
		// view shows it as expandable even before children load.
		TreeNode treeNode = new TreeNode("", rootId, ResManager.getKDString("OrgTreeUtils_0", "bos-org-common"));
		treeNode.setIsOpened(true);
		treeNode.setChildren(new ArrayList<>());
		return treeNode;
	}

	/**
	 * 初始化组织树根节点节点 <br>
	 * <p>
	 * 	重新设置根节点后，将根节点设置为打开状态，并为根节点设置一个空的子节点<br>
	 * </p>
	 */
	public static TreeNode initOrgRoot(OrgTreeParam orgTreeParam, TreeView orgTreeView, ITreeModel orgTreeModel) {
		// 定义默认根节点
		TreeNode treeRootNode = OrgUnitServiceHelper.getTreeRootNodeById(orgTreeParam);
		// When the service yields no root, the fallback virtual root "0" is returned without
		// touching the view or model, so the caller's tree keeps its old state.
		if (treeRootNode == null) {
			treeRootNode = getDefaultRootNode("0");
			return treeRootNode;
		}
		if (orgTreeView != null) {
			// The root row is hidden only for the virtual root "0"; a real organization root stays
			// visible.
			orgTreeView.setRootVisible(!"0".equals(treeRootNode.getId()));
		}

		// The model gets the root and the current node only when a model is passed; the view-only
		// call path just toggles visibility.
		if (orgTreeModel != null) {
			treeRootNode.setIsOpened(true);
			orgTreeModel.setRoot(treeRootNode);
			orgTreeModel.setCurrentNodeId(treeRootNode.getId());
			// An empty (not null) child list keeps the root expandable so lazy loading can fill it
			// later.
			if (treeRootNode.getChildren() == null) {
				treeRootNode.setChildren(new ArrayList<>());
			}
		}
		return treeRootNode;
	}

	/**
	 * 单根时，展开下级
	 */
	public static boolean expandSingleRoot(String rootId, TreeView orgTreeView, List<TreeNode> treeNodes) {
		// Returns true only when it actually clicked a node, letting callers skip their own
		// default expansion.
		if (orgTreeView == null) {
			return false;
		}

		// 只有虚根才可以跳过
		if (!"0".equals(rootId)) {
			return false;
		}
		orgTreeView.setRootVisible(false);
		// The root stays hidden even when there is nothing to expand.
		if (CollectionUtils.isEmpty(treeNodes)) {
			// 如果子节点为空，不处理
			return false;
		}

		// 跳过虚根只有展开行政组织这一种可能性
		TreeNode treeNode = null;
		// 1. 根下只有一个节点，则展开该节点
		if (treeNodes.size() != 1) {
			// 2. 根下多个节点，如果只有一个行政组织，则展开行政组织
			for (TreeNode node : treeNodes) {

				// Only numeric ids count as administrative organizations; non-numeric node ids
				// (such as the external user type node) are ignored. Example: children "100" and
				// "externalUserType" open "100"; children "100" and "200" open nothing.
				if (StringUtils.isNumeric(node.getId())) {
					if (treeNode == null) {
						treeNode = node;
					}
					else {
						// 2.1 多个行政组织
						treeNode = null;
						break;
					}
				}
			}
		}
		else {
			treeNode = treeNodes.get(0);
		}

		if (treeNode != null) {
			treeNode.setIsOpened(true);
			// Clicking the node through the view expands it and triggers the same handling as a
			// user click.
			orgTreeView.treeNodeClick(treeNode.getParentid(), treeNode.getId());
			return true;
		}
		return false;
	}

	/**
	 * 判断是否单根
	 *
	 * @param viewId
	 *            -- 视图FID
	 * @param rootId
	 *            -- 根组织FID
	 */
	public static boolean isSingleRoot(long viewId, long rootId) {
		// The result map is keyed by view id and then by 0L; either level missing falls back to an
		// empty set, which makes the answer false.
		Set<Long> rootIdList = OrgUnitServiceHelper.getRootOrgIds(new RootOrgQuery(viewId)).getOrDefault(viewId, new HashMap<>()).getOrDefault(0L,
				new LinkedHashSet<>());
		// Exactly one root is required. A rootId of 0 accepts any root, while a non-zero rootId
		// must be that root: roots {100} give true for 0 or 100 and false for 200.
		return rootIdList.size() == 1 && (rootId == 0 || rootIdList.contains(rootId));
	}

	/**
	 * 一个根节点的根节点
	 */
	public static TreeNode genRootNodeByNodeId(String orgId, String orgViewType) {
		// org.name is aliased to name so the row reads the same way as other structure queries
		// here.
		String selectFields = "id,org.name name,longnumber";
		// Long.valueOf throws NumberFormatException for a non-numeric orgId.
		QFilter idQFilter = new QFilter("org", "=", Long.valueOf(orgId));
		QFilter viewQFilter = OrgUtils.makeStructureViewFilter(orgViewType);
		QFilter[] qFilters = { idQFilter, viewQFilter };
		DynamicObjectCollection subOrgCollection = QueryServiceHelper.query("bos_org_structure", selectFields, qFilters);

		// No structure row in this view still yields an opened root that carries the requested id,
		// with the default text.
		if (Utils.isListEmpty(subOrgCollection)) {
			return getDefaultRootNode(orgId);
		}
		DynamicObject orgObj = subOrgCollection.get(0);
		TreeNode treeNode = new TreeNode("", orgId, orgObj.getString("name"));
		treeNode.setLongNumber(orgObj.getString("longnumber"));
		treeNode.setIsOpened(true);
		return treeNode;
	}

	/**
	 * 查询根节点（单根则是单根，多根则收敛到虚根）
	 */
	public static TreeNode queryRootNode(String parentId, String orgViewType) {
		TreeNode rootNode = null;
		// Sorting by level puts the highest-level organizations first, so the single-root branch
		// can just take element 0.
		List<TreeNode> treeNodes = queryChildNodes(parentId, orgViewType, null, "level");// 按层级升序排序
		if (Utils.isListNotEmpty(treeNodes)) {
			// The virtual root "0" is used only when multi-root is configured and more than one
			// top organization came back; otherwise the first node becomes the root.
			if (OrgUnitServiceHelper.getOrgConfig().isMultiRoot() && treeNodes.size() > 1) {
				// 如果是多根的话，取一个虚根出来，将层级在最上层的组织都放到虚根下面
				rootNode = getDefaultRootNode("0");
				rootNode.setChildren(treeNodes);
				for (TreeNode treeNode : treeNodes) {
					treeNode.setParentid("0");
				}
			}
			else {
				// 单根，取第一个按层级升序最小的即可
				rootNode = treeNodes.get(0);
			}
			// Whichever node is chosen, its parent id is cleared so it acts as the tree root.
			rootNode.setParentid("");
			rootNode.setIsOpened(true);
		}
		else {
			// 查询不到组织时，返回默认根节点
			rootNode = getDefaultRootNode("-1");
		}
		return rootNode;
	}

	/**
	 * 查询下一级节点
	 *
	 * @param parentId
	 *            -- 要查询的父组织ID
	 * @param orgViewId
	 *            -- 组织视图ID
	 * @param otherFilter
	 *            -- 其他条件
	 * @param orderBy
	 *            -- 排序方式
	 */
	@Deprecated
	public static List<TreeNode> queryChildNodes(String parentId, String orgViewId, QFilter otherFilter, String orderBy) {
		// Always returns a list, never null; an empty result gives an empty list.
		List<TreeNode> childNodes = new ArrayList<>();
		DynamicObjectCollection subOrgCollection = getSubOrgByParentId(parentId, orgViewId, otherFilter, orderBy, false);
		if (Utils.isListEmpty(subOrgCollection)) {
			return childNodes;
		}
		for (DynamicObject orgObj : subOrgCollection) {
			childNodes.add(genTreeNode(orgObj));
		}
		return childNodes;
	}

	/**
	 * Like queryChildNodes, but leaf organizations that have rows in bos_bizpartneruser also get
	 * an empty child list, so they can be expanded to show those users.
	 */
	public static List<TreeNode> queryChildNodesForUser(String parentId, String orgViewId, QFilter otherFilter, String orderBy) {
		List<TreeNode> childNodes = new ArrayList<>();
		DynamicObjectCollection subOrgCollection = getSubOrgByParentId(parentId, orgViewId, otherFilter, orderBy, false);
		if (Utils.isListEmpty(subOrgCollection)) {
			return childNodes;
		}
		// Only leaf organization ids are collected, because non-leaf nodes are already expandable
		// through genTreeNode.
		List<Long> leafOrgIds = new ArrayList<>(subOrgCollection.size());
		for (DynamicObject orgObj : subOrgCollection) {
			childNodes.add(genTreeNode(orgObj));
			if (orgObj.getBoolean("isleaf")) {
				leafOrgIds.add(orgObj.getLong("org"));
			}
		}
		if (leafOrgIds.isEmpty()) {
			return childNodes;
		}

		String selectFields = "id,org";
		QFilter orgQFilter = new QFilter("org", "in", leafOrgIds);
		QFilter[] qFilters = { orgQFilter };
		DynamicObjectCollection partnerCollection = QueryServiceHelper.query("bos_bizpartneruser", selectFields, qFilters);
		if (Utils.isListEmpty(partnerCollection)) {
			return childNodes;
		}

		// Partner org ids are read as strings so they compare directly with the string ids that
		// genTreeNode puts on the nodes.
		List<String> hasPartnerList = new ArrayList<>(partnerCollection.size());
		for (DynamicObject partnerObj : partnerCollection) {
			hasPartnerList.add(partnerObj.getString("org"));
		}
		for (TreeNode orgNode : childNodes) {
			if (hasPartnerList.contains(orgNode.getId())) {
				orgNode.setChildren(new ArrayList<>());
			}
		}
		return childNodes;
	}

	/**
	 * 查询下一级节点
	 *
	 * @param parentId
	 *            -- 要查询的父组织ID
	 * @param orgViewId
	 *            -- 组织视图ID
	 * @param otherFilter
	 *            -- 其他条件
	 * @param orderBy
	 *            -- 排序
	 * @param parentNode
	 *            -- 父节点获取子节点加载时，用于存储父节点相关的信息，此参数可选
	 */
	@Deprecated
	public static List<TreeNode> queryChildNodes(String parentId, String orgViewId, QFilter otherFilter, String orderBy, TreeNode parentNode) {
		// The parent's own row is included (isIncludeCur true) so it can refresh parentNode in the
		// same query.
		DynamicObjectCollection subOrgCollection = getSubOrgByParentId(parentId, orgViewId, otherFilter, orderBy, true);
		if (Utils.isListEmpty(subOrgCollection)) {
			return new ArrayList<>(0);
		}

		int count = subOrgCollection.size();
		List<Long> notLeafOrgList = new ArrayList<>(count);

		// 缓存子节点
		List<TreeNode> nodeList = new ArrayList<>(count);

		for (DynamicObject orgObj : subOrgCollection) {
			Long orgId = orgObj.getLong("org");

			// 记录非叶子结点
			if (!orgObj.getBoolean("isleaf")) {
				notLeafOrgList.add(orgId);
			}

			// The row for the parent itself fills the supplied parentNode and is left out of the
			// returned children; without a parentNode it is returned as an ordinary node.
			if (parentNode != null && parentId.equals(Long.toString(orgId))) {
				genTreeNode(orgObj, parentNode);
			}
			else {
				nodeList.add(genTreeNode(orgObj));
			}
		}

		// Holds the ids that really have at least one child in this view under otherFilter; the
		// isleaf flag alone can show children that the filters later hide.
		Set<String> parentNodes = new HashSet<>();

		// 查询剩余有子节点的哪些组织
		if (!notLeafOrgList.isEmpty()) {
			String selectPros = "parent";
			QFilter parentIdFilter = new QFilter("parent", "in", notLeafOrgList);
			QFilter curOrgViewFilter = OrgUtils.makeStructureViewFilter(orgViewId);
			// otherFilter is applied here as well, so a node whose children are all filtered out
			// counts as having none.
			QFilter[] parentIdFilters = { parentIdFilter, curOrgViewFilter, otherFilter };
			try (DataSet parentIdSet = QueryServiceHelper.queryDataSet("kd.bos.org.utils.OrgTreeUtils.queryChildNodes",
					"bos_org_structure", selectPros, parentIdFilters, null)) {
				for (Row row : parentIdSet) {
					parentNodes.add(row.getString("parent"));
				}
			}
		}

		// 设置每个子节点是否存在子节点
		List<TreeNode> childNodes = new ArrayList<>(nodeList.size());
		// This replaces the child state genTreeNode set from isleaf: an empty list means
		// expandable, null means leaf.
		for (TreeNode node : nodeList) {
			String nodeId = node.getId();
			if (parentNodes.contains(nodeId)) {
				node.setChildren(new ArrayList<>());
			}
			else {
				node.setChildren(null);
			}
			childNodes.add(node);
		}

		return childNodes;
	}

	/**
	 * 查询下一级组织
	 *
	 * @param parentId
	 *            -- 要查询的父组织ID
	 * @param orgViewId
	 *            -- 组织视图ID
	 * @param otherFilter
	 *            -- 其他条件
	 * @param orderBy
	 *            -- 排序
	 * @param isIncludeCur
	 *            -- 是否包含当前
	 */
	public static DynamicObjectCollection getSubOrgByParentId(String parentId, String orgViewId, QFilter otherFilter, String orderBy,
			boolean isIncludeCur) {
		// A blank parentId means 0, which selects top-level rows whose parent is 0.
		long parentOrgId = 0;
		if (StringUtils.isNotBlank(parentId)) {
			parentOrgId = Long.parseLong(parentId);
		}
		// Columns are aliased (org, name, parent) because genTreeNode reads those names.
		String selectFields = "id" + ",org.id org,org.name name,parent.id parent,longNumber,isleaf,isfreeze";
		QFilter qFilter = new QFilter("parent", "=", parentOrgId);
		// 获取自己，用于lazy
		if (isIncludeCur) {
			// Adds the parent's own row with OR, so lazy loading gets the parent and its children
			// from one query.
			QFilter selfFilter = new QFilter("org", "=", parentOrgId);
			qFilter = qFilter.or(selfFilter);
		}
		QFilter viewQFilter = OrgUtils.makeStructureViewFilter(orgViewId);
		QFilter[] qFilters = { qFilter, viewQFilter, otherFilter };
		// Without an explicit order, rows sort by level and then long number, keeping siblings in
		// structure order.
		if (StringUtils.isBlank(orderBy)) {
			orderBy = "level,longNumber";
		}
		return QueryServiceHelper.query("bos_org_structure", selectFields, qFilters, orderBy);
	}

	/**
	 * Creates a fresh node and fills it through the two-argument overload, so new and existing
	 * nodes share one mapping.
	 */
	private static TreeNode genTreeNode(DynamicObject orgObj) {
		TreeNode node = new TreeNode();
		genTreeNode(orgObj, node);
		return node;
	}

	/**
	 * Copies a structure row (aliased as in getSubOrgByParentId) onto an existing node; the id is
	 * the organization id, not the structure row id.
	 */
	private static void genTreeNode(DynamicObject orgObj, TreeNode node) {
		node.setId(orgObj.getString("org"));
		node.setText(orgObj.getString("name"));

		Map<String, Object> dataMap = new HashMap<>(1);
		// A frozen structure is passed to the label update as the "structure.isfreeze" flag; other
		// rows pass an empty map.
		if (orgObj.getBoolean("isfreeze")) {
			dataMap.put("structure.isfreeze", Boolean.TRUE);
		}
		OrgTreeBuilder.updateNodeLabel(node, dataMap, null);

		String parentId = orgObj.getString("parent");
		// A parent of "0" becomes blank, so top-level nodes look like roots to getNode and
		// treeNodeClick callers.
		if ("0".equals(parentId)) {
			parentId = "";
		}
		node.setParentid(parentId);
		node.setLongNumber(orgObj.getString("longnumber"));

		// 如果不为叶子，则认为有子节点
		Boolean isLeaf = orgObj.getBoolean("isleaf");
		// Leaf rows leave the children untouched, so a reused parentNode keeps any children it
		// already had.
		if (!isLeaf) {
			node.setChildren(new ArrayList<>());
		}
	}

	/**
	 * Resolves the page cache from the form view and removes one key.
	 */
	public static void removeSearchTreeNodeCache(IFormView formView, String key) {
		removeSearchTreeNodeCache(formView.getService(IPageCache.class), key);
	}

	public static void removeSearchTreeNodeCache(IPageCache pageCache, String key) {
		pageCache.remove(key);
	}

	/**
	 * Clears every search key, including the previous text and view, so the next search starts
	 * over from offset 0.
	 */
	public static void removeAllSearchTreeNodeCache(IPageCache pageCache) {
		pageCache.remove("_searchNodes");
		pageCache.remove("_oldSearchText");
		pageCache.remove("_oldSearchViewSchema");
		pageCache.remove("_resultTotalCacheKey");
	}

	/**
	 * Clears only the paging state (offset and pending nodes) and keeps the last text and view.
	 */
	public static void removeLoopSearchTreeNodeCache(IPageCache pageCache) {
		pageCache.remove("_searchNodes");
		pageCache.remove("_resultTotalCacheKey");
	}

	/**
	 * 根据文本框搜索组织树(懒加载)
	 */
	public static void searchFromLazyOrgTree(OrgTreeSearchParam searchParam) {
		// Blank text returns quietly. A missing form view throws, since there is no view to
		// notify; the other missing inputs show a tip and return.
		if (searchParam == null) {
			return;
		}
		String searchText = searchParam.getSearchText();
		if (StringUtils.isBlank(searchText)) {
			return;
		}

		IFormView formView = searchParam.getFormView();
		if (formView == null) {
			throw new KDBizException(BaseMessage.getMessage("M00028", ResManager.getKDString("OrgTreeUtils_2", "bos-org-common")));
		}

		TreeView treeView = searchParam.getTreeView();
		if (treeView == null) {
			formView.showTipNotification(BaseMessage.getMessage("M00028", ResManager.getKDString("OrgTreeUtils_3", "bos-org-common")));
			return;
		}

		TreeNode rootNode = searchParam.getRootNode();
		if (rootNode == null) {
			formView.showTipNotification(BaseMessage.getMessage("M00028", ResManager.getKDString("OrgTreeUtils_4", "bos-org-common")));
			return;
		}

		String orgViewNumber = searchParam.getOrgViewNumber();
		if (StringUtils.isBlank(orgViewNumber)) {
			formView.showTipNotification(BaseMessage.getMessage("M00028", ResManager.getKDString("OrgTreeUtils_5", "bos-org-common")));
			return;
		}

		IPageCache pageCache = searchParam.getPageCache();
		// Marks that the search will click a node, so the next list row click event is ignored
		// once by focusTreeNodeAfterListRowClick.
		if (searchParam.isClickNode()) {
			pageCache.put(ORG_TREE_TRIGGER_BY_SEARCH, Boolean.TRUE.toString());
		}

		// By-id searches with non-numeric text are resolved from the loaded tree alone; no paging
		// state is touched.
		if (searchNodeForStringId(searchParam)) {
			return;
		}

		List<TreeNode> treeNodes = null;
		// 视图切换，清理缓存
		if (!orgViewNumber.equals(pageCache.get("_oldSearchViewSchema"))) {
			OrgTreeUtils.removeAllSearchTreeNodeCache(pageCache);
		}
		pageCache.put("_oldSearchViewSchema", orgViewNumber);

		// 是否继续查找
		String oldSearchTextCacheKey = "_oldSearchText";
		// The old text is read before being overwritten so the comparison below sees the previous
		// search.
		String oldSearchText = pageCache.get(oldSearchTextCacheKey);
		pageCache.put(oldSearchTextCacheKey, searchText);

		int from = 0;
		// Same text as last time: resume from the cached offset and the cached unopened nodes, so
		// each repeat moves to the next match.
		if (searchText.equals(oldSearchText)) {
			// 查找的结果总数
			String fromCache = pageCache.get("_resultTotalCacheKey");
			if (StringUtils.isNotBlank(fromCache)) {
				from = Integer.parseInt(fromCache);
			}
			// 上一次的查询结果中没有展开的节点列表
			String searchNodesCache = pageCache.get("_searchNodes");
			if (StringUtils.isNotBlank(searchNodesCache)) {
				treeNodes = SerializationUtils.fromJsonStringToList(searchNodesCache, TreeNode.class);
			}
		}
		else {
			// New text: only paging state is dropped, because the new text and view are already
			// stored.
			removeLoopSearchTreeNodeCache(pageCache);
		}

		searchFromLazyOrgTree(searchParam, treeNodes, from);
	}

	/**
	 * Tries up to 1000 batches. When the pending list is empty it loads the next batch at from,
	 * then tries to open the first reachable node; searchExistsNodeFromLazyOrgTree drops nodes it
	 * cannot reach, so a miss means the batch is used up.
	 */
	private static void searchFromLazyOrgTree(OrgTreeSearchParam searchParam, List<TreeNode> treeNodes, int from) {
		// 是否找到匹配的组织
		if (treeNodes == null) {
			treeNodes = new ArrayList<>(SEARCH_BATCH_LIMIT);
		}
		boolean found = false;

		// Only a search started at offset 0 can report "no result"; a resumed search that runs out
		// reports completion instead.
		boolean firstTimeCheck = from == 0;
		for (int loopLimit = 0; loopLimit < 1_000; loopLimit++) {
			// 查询没有展开的节点列表
			if (treeNodes.isEmpty()) {
				from = searchTreeNode(searchParam, treeNodes, from);
			}
			// 打开匹配的第一个组织
			if (searchFromLazyOrgTree(searchParam, treeNodes)) {
				found = true;
				// When the match used up a full batch, the offset moves one batch ahead so the next
				// repeat loads new rows rather than re-reading this batch.
				if (treeNodes.isEmpty() && from != NONE_INDEX) {
					from += SEARCH_BATCH_LIMIT;
				}
				break;
			}
			// 没有匹配数据
			if (from == NONE_INDEX) {
				break;
			}
			from += SEARCH_BATCH_LIMIT;
		}

		// 是否找到匹配的部门
		if (found) {
			// 更新结果总数缓存
			IPageCache pageCache = searchParam.getPageCache();
			// 更新未展开的节点列表缓存
			if (treeNodes.isEmpty()) {
				// Remaining unopened nodes are serialized so the next same-text search continues
				// with them without a new query.
				pageCache.remove("_searchNodes");
			}
			else {
				pageCache.put("_searchNodes", SerializationUtils.toJsonString(treeNodes));
			}
			// A stored NONE_INDEX ends the search on the next repeat.
			pageCache.put("_resultTotalCacheKey", Integer.toString(from));
		}
		else {
			// No match in this run clears the search state and notifies the user.
			finishSearch(searchParam, firstTimeCheck);
		}
	}

	/**
	 * 根据组织树编号打开父组织
	 */
	private static boolean searchFromLazyOrgTree(OrgTreeSearchParam searchParam, List<TreeNode> treeNodes) {
		// 是否找到匹配的组织
		TreeNode node = searchExistsNodeFromLazyOrgTree(searchParam, treeNodes);
		if (node == null) {
			return false;
		}

		// 1.2、最后打开匹配的组织
		TreeView treeView = searchParam.getTreeView();
		// 1.2.1、取消选中树上节点
		treeView.uncheckNodes(treeView.getTreeState().getSelectedNodeId());
		// 1.2.2、展开一下根节点
		treeView.expand(searchParam.getRootNode().getId());
		// 1.2.3、查找出来的组织树点击一下
		if (searchParam.isClickNode()) {
			treeView.treeNodeClick(node.getParentid(), node.getId());
		}
		// 1.2.4、选上
		checkNodeForSearchFromLazyOrgTree(searchParam, node);
		// 1.2.5、并且聚焦查找到的组织
		focusNodeAfterSearch(searchParam, node);

		// 1.3、清理已经检查的部门
		if (!searchParam.isSearchById() && treeNodes != null && !treeNodes.isEmpty()) {
			// Removes the matched node so the next continuation starts from the following one;
			// by-id searches keep the list because there is only one target.
			treeNodes.remove(0);
		}

		return true;
	}

	/**
	 * For list views the tree model's current node is also set, keeping the model in step with the
	 * focused node.
	 */
	private static void focusNodeAfterSearch(OrgTreeSearchParam searchParam, TreeNode node) {
		searchParam.getTreeView().focusNode(node);

		IFormView formView = searchParam.getFormView();
		if (formView instanceof ListView) {
			ITreeListView treeListView = ((ListView) formView).getTreeListView();
			treeListView.getTreeModel().setCurrentNodeId(node.getId());
		}
	}

	/**
	 * 是否直接查找字符串ID的节点
	 */
	private static boolean searchNodeForStringId(OrgTreeSearchParam searchParam) {
		// Only by-id searches with non-numeric text are handled here; numeric ids go through the
		// paged database query.
		if (!searchParam.isSearchById()) {
			return false;
		}

		String searchText = searchParam.getSearchText();
		if (StringUtils.isNumeric(searchText)) {
			return false;
		}

		TreeView treeView = searchParam.getTreeView();
		TreeNode rootNode = searchParam.getRootNode();

		TreeNode node = OrgTreeUtils.getNode(rootNode, searchText);
		if (node == null) {
			// Ids with the external user type prefix may not be loaded yet, so that branch is
			// loaded under the root and the lookup is retried against the refreshed root.
			if (searchText.startsWith(NODE_ID_EXTERNAL_USER_TYPE)) {
				treeView.queryTreeNodeChildren(rootNode.getId(), NODE_ID_EXTERNAL_USER_TYPE);
				rootNode = searchParam.getRootNode();
				node = OrgTreeUtils.getNode(rootNode, searchText);
			}
			// A node that still cannot be found falls back to the root, so the method always ends
			// with some node focused.
			if (node == null) {
				node = rootNode;
			}
		}
		else {
			// A found node's parent is expanded first when closed, so the node becomes visible.
			TreeNode parentNode = OrgTreeUtils.getNode(rootNode, node.getParentid());
			if (parentNode != null && !parentNode.getIsOpened()) {
				treeView.expand(parentNode.getId());
				parentNode.setIsOpened(true);
			}
		}
		treeView.expand(node.getId());
		checkNodeForSearchFromLazyOrgTree(searchParam, node);

		if (searchParam.isClickNode()) {
			treeView.treeNodeClick(node.getParentid(), node.getId());
		}

		focusNodeAfterSearch(searchParam, node);
		// Always true, which stops the caller from running the batch search.
		return true;
	}

	private static void checkNodeForSearchFromLazyOrgTree(OrgTreeSearchParam searchParam, TreeNode node) {
		// The id is recorded in the parameter's check list even for disabled nodes; only the
		// visual check is skipped for them.
		searchParam.getCheckNodeIds().add(node.getId());
		TreeView treeView = searchParam.getTreeView();
		treeView.uncheckNodes(treeView.getTreeState().getSelectedNodeId());
		if (!node.isDisabled()) {
			treeView.checkNode(node);
		}
	}

	private static void finishSearch(OrgTreeSearchParam searchParam, boolean noResult) {
		IPageCache pageCache = searchParam.getPageCache();
		// Removing the old text as well means the next search, even with the same text, starts
		// again from offset 0.
		OrgTreeUtils.removeLoopSearchTreeNodeCache(pageCache);
		pageCache.remove("_oldSearchText");
		// By-id lookups end silently, without notifications or resetting focus.
		if (searchParam.isSearchById()) {
			return;
		}

		if (noResult) {
			searchParam.getFormView().showTipNotification(BaseMessage.getMessage("M00030"));
		}
		else {
			searchParam.getFormView().showSuccessNotification(BaseMessage.getMessage("M00029"));
		}

		TreeView treeView = searchParam.getTreeView();
		TreeNode rootNode = searchParam.getRootNode();
		// Resets selection and focus to the root unless the root is already focused, so the tree
		// does not stay on the last match.
		if (!Objects.equals(rootNode.getId(), treeView.getTreeState().getFocusNodeId())) {
			// 1.2.1、取消选中树上节点
			treeView.uncheckNodes(treeView.getTreeState().getSelectedNodeId());
			treeView.treeNodeClick(rootNode.getParentid(), rootNode.getId());

			// 激活根节点
			focusNodeAfterSearch(searchParam, rootNode);
		}
	}

	/**
	 * 搜索已经展示在树上的
	 */
	private static TreeNode searchExistsNodeFromLazyOrgTree(OrgTreeSearchParam searchParam, List<TreeNode> treeNodes) {
		// Tests the head of treeNodes. If it cannot be reached after expanding, it and its
		// descendants are dropped and the method recurses, so it returns null only once the list
		// is empty.
		if (CollectionUtils.isEmpty(treeNodes)) {
			return null;
		}

		// 1、先尝试展开父组织节点（无论父组织节点是否之前展开过）
		TreeNode node = treeNodes.get(0);
		String parentId = node.getParentid();
		TreeNode parentNode = OrgTreeUtils.getNode(searchParam.getRootNode(), parentId);
		// 1.1、已经加载过父节点
		if (isChildNode(parentNode, node)) {
			List<String> loopController = new ArrayList<>();
			List<TreeNode> unExpendNodes = new ArrayList<>();
			// The ancestors are gathered root-first (unExpendNodes) instead of being expanded one
			// by one on the way up, so expansion runs top-down below.
			OrgTreeUtils.expandParentNode(searchParam, parentId, loopController, unExpendNodes, false);

			for (TreeNode treeNode : unExpendNodes) {
				if (searchParam.isQueryBeforeExpend()) {
					searchParam.getTreeView().queryTreeNodeChildren(treeNode.getParentid(), treeNode.getId());
				}
				expandNode(searchParam.getTreeView(), treeNode);
			}
		}
		else {
			// 1.2、否则从服务端读取父组织，并展开
			queryTreeNodeWithParent(searchParam, node);
		}

		// 2、再次尝试获取
		node = OrgTreeUtils.getNode(searchParam.getRootNode(), node.getId());
		// 2.1、如果还取不到，则不处理当前节点和该节点的下级节点
		if (node == null) {
			TreeNode removeNode = treeNodes.remove(0);
			// Adding "!" limits the match to true descendants. Example: removing "A!B" also drops
			// "A!B!C" but keeps "A!BC".
			String subNodeLongNumber = removeNode.getLongNumber() + "!";
			// 在列表中删除下级，避免反复搜索
			List<TreeNode> removeSubNodes = new ArrayList<>(treeNodes.size());
			for (TreeNode subNode : treeNodes) {
				if (subNode.getLongNumber() != null && subNode.getLongNumber().startsWith(subNodeLongNumber)) {
					removeSubNodes.add(subNode);
				}
			}
			treeNodes.removeAll(removeSubNodes);

			// 2.2、继续测试下一个节点
			return searchExistsNodeFromLazyOrgTree(searchParam, treeNodes);
		}

		return node;
	}

	/**
	 * True only when parentNode is loaded and lists a child with the same id; a null or childless
	 * parent gives false.
	 */
	private static boolean isChildNode(TreeNode parentNode, TreeNode node) {
		if (parentNode == null || CollectionUtils.isEmpty(parentNode.getChildren())) {
			return false;
		}
		for (TreeNode child : parentNode.getChildren()) {
			if (node.getId().equals(child.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据节点ID展开父档案
	 *
	 * @param id
	 * @param loopController
	 *            -- 递归控制条件 如果 loopController中包含了id，则返回
	 */
	public static void expandParentNode(OrgTreeSearchParam searchParam, String id, List<String> loopController) {
		// Public entry point: passes null for unExpendNodes so each ancestor is expanded as soon
		// as it is found.
		if (searchParam == null) {
			return;
		}
		expandParentNode(searchParam, id, loopController, null, searchParam.isQueryBeforeExpend());
	}

	/**
	 * Walks up from id through parent ids. A null loopController does nothing, and ids already
	 * visited stop the walk, which guards against parent cycles.
	 */
	private static void expandParentNode(OrgTreeSearchParam searchParam, String id, List<String> loopController, List<TreeNode> unExpendNodes,
			boolean isQueryBeforeExpend) {
		if (searchParam == null) {
			return;
		}
		if (StringUtils.isBlank(id)) {
			return;
		}
		if (loopController == null || loopController.contains(id)) {
			return;
		}

		TreeNode rootNode = searchParam.getRootNode();
		if (rootNode == null) {
			return;
		}

		loopController.add(id);
		TreeNode treeNode = getNode(rootNode, id);
		// The walk stops at a node missing from the loaded tree or already marked expanded.
		if (treeNode == null || treeNode.isExpend()) {
			return;
		}

		if (isQueryBeforeExpend) {
			searchParam.getTreeView().queryTreeNodeChildren(treeNode.getParentid(), treeNode.getId());
		}

		if (unExpendNodes == null) {
			expandNode(searchParam.getTreeView(), treeNode);
		}
		else {
			// Inserting at index 0 while walking upward leaves the list ordered from the highest
			// ancestor down.
			unExpendNodes.add(0, treeNode);
		}

		// 递归
		expandParentNode(searchParam, treeNode.getParentid(), loopController, unExpendNodes, isQueryBeforeExpend);
	}

	/**
	 * 根据节点ID展开父档案
	 *
	 * @param id
	 * @param loopController
	 *            -- 递归控制条件 如果 loopController中包含了id，则返回
	 */
	public static void expandParentNode(TreeView treeView, ITreeModel treeModel, String id, List<String> loopController) {
		// Same upward walk using the model's root. Each ancestor is expanded at once, so expansion
		// runs bottom-up, with no collection step.
		if (treeView == null) {
			return;
		}
		if (treeModel == null) {
			return;
		}
		if (StringUtils.isBlank(id)) {
			return;
		}
		if (loopController == null || loopController.contains(id)) {
			return;
		}

		TreeNode rootNode = treeModel.getRoot();
		if (rootNode == null) {
			return;
		}

		loopController.add(id);
		TreeNode treeNode = getNode(rootNode, id);
		if (treeNode == null || treeNode.isExpend()) {
			return;
		}

		expandNode(treeView, treeNode);

		// 递归
		expandParentNode(treeView, treeModel, treeNode.getParentid(), loopController);
	}

	/**
	 * The expanded flag set here is what stops later expandParentNode walks at this node.
	 */
	private static void expandNode(TreeView treeView, TreeNode treeNode) {
		treeView.expand(treeNode.getId());
		treeNode.setExpend(true);
	}

	/**
	 * 查找无层级的树节点
	 *
	 * @param from
	 *            -- 查找的分页信息，如果需要再继续查找下面的
	 */
	private static int searchTreeNode(OrgTreeSearchParam searchParam, List<TreeNode> treeNodes, int from) {
		// 1、根节点id
		searchRootNodeId(searchParam, treeNodes);
		// 搜索到根节点
		if (!treeNodes.isEmpty() || from == NONE_INDEX) {
			// Searching by the root's id, or an offset already at NONE_INDEX, ends without
			// querying.
			return NONE_INDEX;
		}

		// 2、加载解析的节点
		String searchText = searchParam.getSearchText();
		String orgViewNumber = searchParam.getOrgViewNumber();

		QFilter viewFilter = OrgUtils.makeViewFilter(orgViewNumber);
		// The view filter's value may be an id or a number, and getNumberRange picks its filter
		// column from that type.
		Object orgViewId = viewFilter.getValue();

		QFilter nodeFilter;
		// ID查找
		if (searchParam.isSearchById()) {
			// Long.valueOf is reached only with numeric text, because non-numeric by-id searches
			// were already handled by searchNodeForStringId.
			nodeFilter = new QFilter("id", "=", Long.valueOf(searchText));
		}
		else {
			nodeFilter = QFilter.ftlike(searchText, "number", "name");
		}
		Set<String> numberRange = getNumberRange(searchParam, orgViewId);
		// With an organization range, matches are limited to numbers appearing in the range
		// organizations' long numbers, that is, the range organizations and their ancestors.
		if (numberRange != null) {
			nodeFilter = nodeFilter.and(new QFilter("number", "in", numberRange));
		}
		QFilter[] filters = { viewFilter, nodeFilter };

		String orderBy = OrgUtils.getOrgTreeOrderByFields(null);
		String selectFields = getSearchTreeNodeFields(orderBy);
		// 搜索结果分页查找
		try (DataSet ds = ORM.create().queryDataSet("OrgTreeUtils.searchTreeNodeDataSet", "bos_org", selectFields, filters, orderBy, from,
				SEARCH_BATCH_LIMIT)) {
			for (Row row : ds) {
				// 行政组织id
				String orgId = row.getString("id");
				// Nodes use the structure view parent and long number, which the later expansion
				// needs to find the ancestor chain.
				TreeNode treeNode = new TreeNode(row.getString("structure.viewparent"), orgId, row.getString("name"));
				treeNode.setExpend(true);
				String longNumber = row.getString("structure.longnumber");
				treeNode.setLongNumber(longNumber);
				treeNodes.add(treeNode);
			}
		}

		// 不足一批则查找完成
		return treeNodes.size() < SEARCH_BATCH_LIMIT ? NONE_INDEX : from;
	}

	/**
	 * Null means no range restriction. An empty set is still returned when the range matches no
	 * structure rows, so the "in" filter then matches nothing.
	 */
	private static Set<String> getNumberRange(OrgTreeSearchParam searchParam, Object orgViewId) {
		if (searchParam.getOrgRangeList() == null) {
			return null;
		}
		Set<String> numberRange = new HashSet<>();
		QFilter viewFilter = orgViewId instanceof Long ? new QFilter("view", "=", orgViewId)
				: new QFilter("view.number", "=", orgViewId);
		QFilter orgIdRange = new QFilter("org", "in", searchParam.getOrgRangeList());
		QFilter[] filters = { viewFilter, orgIdRange };

		// Every segment of each long number is kept. Example: "A!B!C" adds A, B and C, so
		// ancestors of range organizations are searchable too.
		try (DataSet ds = ORM.create().queryDataSet("OrgTreeUtils.getNumberRange", "bos_org_structure", "longnumber", filters, "")) {
			for (Row row : ds) {
				String longNumber = row.getString("longnumber");
				if (longNumber == null) {
					continue;
				}

				// 拆分longnumber字段
				String[] numbers = longNumber.split("!");
				for (String number : numbers) {
					numberRange.add(number);
				}
			}
		}

		return numberRange;
	}

	private static String getSearchTreeNodeFields(String orderBy) {
		// A set drops order-by fields that repeat the fixed columns; the column order in the
		// select list does not matter.
		Set<String> fields = new HashSet<>(16);
		fields.add("id");
		fields.add("number");
		fields.add("name");
		// 为构建树，需要：
		// structure.viewparent：当前组织所在视图的父组织ID
		// structure.longnumber：长编码
		fields.add("structure.viewparent");
		fields.add("structure.longnumber");
		// 排序字段同时加上查询
		String[] orderFields = orderBy.split(",");
		for (String orderField : orderFields) {
			fields.add(orderField);
		}

		StringJoiner fieldsJoiner = new StringJoiner(",");
		fields.stream().forEach(field -> fieldsJoiner.add(field));
		return fieldsJoiner.toString();
	}

	/**
	 * Only for by-id searches: the root itself matches when its id equals the text, and
	 * searchTreeNode then stops without querying.
	 */
	private static void searchRootNodeId(OrgTreeSearchParam searchParam, List<TreeNode> treeNodes) {
		if (!searchParam.isSearchById()) {
			return;
		}
		TreeNode rootNode = searchParam.getRootNode();
		if (rootNode.getId().equals(searchParam.getSearchText())) {
			treeNodes.add(rootNode);
		}
	}

	/**
	 * Loads and expands the ancestors of node top-down, using structure rows ordered by long
	 * number.
	 */
	private static void queryTreeNodeWithParent(OrgTreeSearchParam searchParam, TreeNode node) {
		TreeView treeView = searchParam.getTreeView();
		String orgViewNumber = searchParam.getOrgViewNumber();

		// Filters by view number here, unlike searchTreeNode, which may filter by view id.
		QFilter viewFilter = new QFilter("view.number", "=", orgViewNumber);
		List<String> longNumList = getParentNumbers(searchParam, node, viewFilter);

		if (longNumList.isEmpty()) {
			return;
		}
		String selectFields = "id,org,parent";

		QFilter numberFilter = new QFilter("org.number", "in", longNumList);
		QFilter[] filters = { numberFilter, viewFilter };
		try (DataSet ds = QueryServiceHelper.queryDataSet("OrgTreeUtils.queryTreeNodeWithParent", "bos_org_structure", selectFields,
				filters, "longnumber")) {
			// 按长编码顺序逐级展开父组织
			TreeNode parentNode = searchParam.getRootNode();
			for (Row row : ds) {
				String orgId = row.getString("org");
				// Each lookup starts from the previous level's node. Once one level is missing,
				// parentNode stays null, so every deeper level is queried from the server.
				parentNode = getNode(parentNode, orgId);
				// 未加载子节点时查询子节点
				if (parentNode == null || parentNode.getChildren() == null || parentNode.getChildren().isEmpty()
						|| node.getParentid().equals(orgId)) {
					String parentId = row.getString("parent");
					treeView.queryTreeNodeChildren(parentId, orgId);
				}
				treeView.expand(orgId);
			}
		}
	}

	private static List<String> getParentNumbers(OrgTreeSearchParam searchParam, TreeNode node, QFilter viewFilter) {
		List<String> longNumList = new ArrayList<>();
		// A blank long number is loaded from the structure row in this view and cached on the node
		// for later calls.
		String longNumber = node.getLongNumber();
		if (StringUtils.isBlank(longNumber)) {
			// 当前组织ID
			QFilter orgFilter = new QFilter("org", "=", Long.valueOf(node.getId()));
			QFilter[] filters = { viewFilter, orgFilter };
			DynamicObject structObj = BusinessDataServiceHelper.loadSingleFromCache("bos_org_structure", "longnumber", filters);
			if (structObj != null) {
				longNumber = structObj.getString("longnumber");
				node.setLongNumber(longNumber);
			}
		}

		if (StringUtils.isNotBlank(longNumber)) {
			// 搜索父组织,去掉当前组织
			String[] numbers = longNumber.split("!");
			// 非虚根且父节点不是根节点时，跳过第一级组织
			String rootNodeId = searchParam.getRootNode().getId();
			// Example for "A!B!C": under the virtual root "0" the result is [A, B]; under a real
			// root that is not the node's parent it is [B]. The last segment (the node itself) is
			// always dropped.
			boolean isMultiRoot = Objects.equals(rootNodeId, "0");
			int startIndex = isMultiRoot || Objects.equals(rootNodeId, node.getParentid()) ? 0 : 1;
			for (int i = startIndex; i < numbers.length - 1; i++) {
				longNumList.add(numbers[i]);
			}
		}
		return longNumList;
	}

	public static TreeNode getNode(Object nodeId, ITreeModel treeModel) {
		if (treeModel == null) {
			return null;
		}
		return getNode(treeModel.getRoot(), nodeId);
	}

	/**
	 * A null root or blank id returns null; otherwise the id is compared as a string through
	 * TreeNode.getTreeNode.
	 */
	public static TreeNode getNode(TreeNode rootNode, Object nodeId) {
		if (rootNode == null) {
			return null;
		}
		if (StringUtils.isBlank(nodeId)) {
			return null;
		}
		return rootNode.getTreeNode(nodeId.toString());
	}

	/**
	 * 列表行点击后，判断树节点是否需要聚焦<br>
	 *
	 * <p>
	 * 单选时，判断当前行是否与上一次选中的行不同<br>
	 * 多选时，判断当前选中的数量和上一次选中的数量是否相差1<br>
	 * </p>
	 */
	public static boolean focusTreeNodeAfterListRowClick(ListRowClickEvent evt, IPageCache pageCache) {
		// Returns whether the list's tree should focus the clicked row's organization, and updates
		// the cached selection state as a side effect.
		if (evt == null || pageCache == null) {
			return false;
		}
		// 兼容列表查询组织树的操作
		Object triggerAfterSearch = pageCache.get(ORG_TREE_TRIGGER_BY_SEARCH);
		// The flag set by a clicking search suppresses exactly one row-click focus, then is
		// removed.
		if (triggerAfterSearch != null) {
			pageCache.remove(ORG_TREE_TRIGGER_BY_SEARCH);
			return false;
		}

		ListSelectedRow row = evt.getCurrentListSelectedRow();
		// 没有当前行时清理缓存
		if (row == null) {
			removeListRowClickCache(pageCache);
			return false;
		}

		// 上一次选中的数量
		String lasttimeSelectedCountCache = pageCache.get(LASTTIME_SELECTED_COUNT_CACHE);
		int lasttimeSelectedCount = 0;
		if (StringUtils.isNotBlank(lasttimeSelectedCountCache)) {
			lasttimeSelectedCount = Integer.parseInt(lasttimeSelectedCountCache);
		}

		// 获取一下当前选中的列表数据
		ListSelectedRowCollection listSelectedRowCollection = evt.getListSelectedRowCollection();
		int currentSelectedCount = 0;
		if (!CollectionUtils.isEmpty(listSelectedRowCollection)) {
			currentSelectedCount = listSelectedRowCollection.size();
		}
		// The new count is cached before the decision, so the next click compares against this
		// click.
		pageCache.put(LASTTIME_SELECTED_COUNT_CACHE, Integer.toString(currentSelectedCount));

		boolean focus = false;
		// 当前行主键
		String pk = row.getPrimaryKeyValue().toString();

		// 如果是单选模式
		if (currentSelectedCount == 1) {
			// 单选时
			String lasttimeSelectedPKCache = pageCache.get(LASTTIME_SELECTED_PK_CACHE);
			if (!pk.equals(lasttimeSelectedPKCache)) {
				focus = true;
			}
		}
		else if (Math.abs(currentSelectedCount - lasttimeSelectedCount) == 1) {
			focus = true;
		}
		else {
			// 按去重后的主键数量判断
			Set<Object> pkSet = new HashSet<>(listSelectedRowCollection.size());
			for (ListSelectedRow selectedRow : listSelectedRowCollection) {
				pkSet.add(selectedRow.getPrimaryKeyValue());
			}
			currentSelectedCount = pkSet.size();
			focus = Math.abs(currentSelectedCount - lasttimeSelectedCount) == 1;
		}
		pageCache.put(LASTTIME_SELECTED_PK_CACHE, pk);

		// 判断focus是否需要聚焦
		if (focus) {
			// 非单据列表直接聚焦；否则按参数配置的实体判断
			focus = focusOrgNodeOnClickRowParam(evt.getSource());
		}
		return focus;
	}

	/**
	 * Sources that are not a BillList always focus. A BillList focuses only if its entity id is
	 * listed in the comma-separated "focusorgnodeonclickrow" parameter, and listing bos_org also
	 * covers bos_adminorg.
	 */
	private static boolean focusOrgNodeOnClickRowParam(Object billList) {
		if (!(billList instanceof BillList)) {
			return true;
		}

		Object focusOrgNodeOnClickRowParam = BaseAppParameterServiceHelper.getParameterFromCache("focusorgnodeonclickrow");
		if (focusOrgNodeOnClickRowParam == null) {
			return false;
		}

		String entityId = ((BillList) billList).getEntityId();
		String[] entityIdArr = focusOrgNodeOnClickRowParam.toString().split(",");
		for (String paramEntityId : entityIdArr) {
			// 配置了当前的这个实体就可以聚焦
			if (Objects.equals(entityId, paramEntityId)) {
				return true;
			}
			// 配置了组织时，行政组织也聚焦
			if (Objects.equals("bos_org", paramEntityId) && Objects.equals("bos_adminorg", entityId)) {
				return true;
			}
		}
		return false;
	}

	public static void removeListRowClickCache(IPageCache pageCache) {
		pageCache.remove(LASTTIME_SELECTED_PK_CACHE);
		pageCache.remove(LASTTIME_SELECTED_COUNT_CACHE);
	}

	/**
	 * 获取组织树显示配置
	 */
	public static String getOrgTreeNodeFormat() {
		// Example: a parameter "number name" becomes "!_!number!_! !_!name!_!"; no parameter gives
		// an empty format.
		Object orgTreeNodeFormatParam = BaseAppParameterServiceHelper.getParameterFromCache(PARAM_ORG_TREENODE_FORMAT);
		return orgTreeNodeFormatParam == null ? ""
				: orgTreeNodeFormatParam.toString().trim().replace("number", FORMAT_NODE_NUMBER).replace("name", FORMAT_NODE_NAME);
	}

	/**
	 * 格式化组织树显示名称
	 */
	public static String formatOrgTreeNodeName(String number, String name) {
		String format = getOrgTreeNodeFormat();
		return formatOrgTreeNodeName(number, name, format);
	}

	/**
	 * 格式化组织树显示名称
	 */
	public static String formatOrgTreeNodeName(String number, String name, String format) {
		// A blank name or format returns the name unchanged.
		if (StringUtils.isBlank(name) || StringUtils.isBlank(format)) {
			return name;
		}
		format = format.toLowerCase(Locale.ENGLISH);
		// A format that is only the name marker, or has no name marker, also returns the plain
		// name.
		if (FORMAT_NODE_NAME.equals(format) || format.indexOf(FORMAT_NODE_NAME) == -1) {
			return name;
		}
		// Example: format "!_!number!_! - !_!name!_!" with number "01" and name "Sales" gives "01
		// - Sales".
		name = format.replace(FORMAT_NODE_NAME, name);
		if (StringUtils.isNotBlank(number) && format.indexOf(FORMAT_NODE_NUMBER) != -1) {
			name = name.replace(FORMAT_NODE_NUMBER, number);
		}
		return name;
	}

	/**
	 * 遍历树节点中的所有id
	 *
	 * @param treeNode
	 * @param allChild
	 *            是否遍历下级节点
	 * @param allNodeIds
	 */
	public static void getAllNodeId(TreeNode treeNode, boolean allChild, List<String> allNodeIds) {
		// Adds ids depth-first. An id already in the list is skipped along with its subtree, and
		// allChild false adds only the given node.
		if (treeNode == null) {
			return;
		}
		if (allNodeIds == null) {
			return;
		}
		if (allNodeIds.contains(treeNode.getId())) {
			return;
		}
		allNodeIds.add(treeNode.getId());
		if (!allChild || treeNode.getChildren() == null) {
			return;
		}
		for (TreeNode child : treeNode.getChildren()) {
			getAllNodeId(child, true, allNodeIds);
		}
	}

	/**
	 * Runs once per initOrgId value: the cache key is removed before the lookup, so a later call
	 * does nothing.
	 */
	public static void focusInitOrgTreeNode(ListView view, String orgViewNumber) {
		if (Objects.isNull(view)) {
			return;
		}
		// 从pageCache中获取行政组织id
		IPageCache pageCache = view.getPageCache();
		String initOrgId = pageCache.get(PARAM_INIT_ORG_ID);
		if (StringUtils.isBlank(initOrgId)) {
			return;
		}
		// 只定位一次，获取后移除
		pageCache.remove(PARAM_INIT_ORG_ID);
		ITreeListView treeListView = view.getTreeListView();
		if (Objects.isNull(treeListView)) {
			return;
		}
		ITreeModel treeModel = treeListView.getTreeModel();
		if (Objects.isNull(treeModel)) {
			return;
		}
		// 判断当前根节点是否与初始化id一致
		TreeNode rootNode = treeModel.getRoot();
		if (Objects.isNull(rootNode)) {
			// 找不到根节点，不处理
			return;
		}
		String rootId = rootNode.getId();
		// Matching the current root needs no search, since the root is already shown.
		if (initOrgId.equals(rootId)) {
			// 与树一致 ，不再重复查询
			return;
		}

		// A by-id search that clicks the node, so the list refreshes for that organization.
		OrgTreeSearchParam searchParam = new OrgTreeSearchParam(initOrgId, view, orgViewNumber);
		// 设置ById
		searchParam.setSearchById(true);
		// 设置点击节点
		searchParam.setClickNode(true);
		// 查询
		OrgTreeUtils.searchFromLazyOrgTree(searchParam);
	}

	/**
	 * 触发选中显示所有的行政组织复选框
	 *
	 * @param view
	 *            界面视图
	 */
	public static void fireClickShowAllOrgCheckBox(ListView view, OrgTreeParam orgTreeParam) {
		// Rebuilds the list's tree from orgTreeParam, but only when the form was opened with the
		// initRootOrgId custom parameter.
		if (Objects.isNull(view) || Objects.isNull(orgTreeParam)) {
			return;
		}

		ITreeListView treeListView = view.getTreeListView();
		if (Objects.isNull(treeListView)) {
			return;
		}

		TreeView treeView = treeListView.getTreeView();
		if (Objects.isNull(treeView)) {
			return;
		}

		ITreeModel treeModel = treeListView.getTreeModel();
		if (Objects.isNull(treeModel)) {
			return;
		}

		Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();
		Object paramInitRootOrgId = customParams.get(PARAM_INIT_ROOT_ORG_ID);
		if (paramInitRootOrgId == null) {
			return;
		}

		TreeNode root = initOrgRoot(orgTreeParam, treeView, treeModel);
		if (root == null) {
			return;
		}

		// Old nodes are deleted before the new root is added, so the view does not show two roots.
		treeView.deleteAllNodes();

		// The cached "_parentIdCacheKey" entry belongs to the old tree and is dropped with it.
		removeSearchTreeNodeCache(view.getPageCache(), "_parentIdCacheKey");

		treeModel.setRoot(root);
		treeView.addNode(root);
		treeModel.setCurrentNodeId(root.getId());
		// Clicking the new root makes the list reload for it.
		treeView.treeNodeClick(root.getParentid(), root.getId());
	}
}
