/*
 * Static helpers for organization data. They query the organization, structure, pattern,
 * business-type and view-scheme entities through the ORM, query services and cached business-data
 * loaders, and turn system or app parameters into sort fields, filters and name-uniqueness
 * exemptions. The sort helpers form a chain: getOrgSortSchema reads the configured scheme,
 * getOrgSortFields or getOrgStructureSortFields map it to field paths, getOrgTreeOrderByFields
 * puts structure.level first, and getOrgSelectFields appends the order-by fields to a select list.
 * The class keeps no mutable state of its own, but several methods change the maps, sets or
 * objects passed to them.
 */
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.base.utils.msg.OrgMessage;
import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.org.model.OrgDutyView;
import kd.bos.org.model.OrgParam;
import kd.bos.org.model.OrgTreeModel;
import kd.bos.org.model.OrgTreeParam;
import kd.bos.org.model.OrgUnit;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class OrgUtils {
	
	@Deprecated
	public static final String Org_structure = "bos_org_structure";
	
	public static final long ORG_PATTERN_GROUP_ID = 7; // 集团

	public static final long ORG_PATTERN_GROUP_COMPANY_ID = 8; // 集团公司

	public static final long ORG_PATTERN_COMPANY_ID = 1; // 公司

	public static final long ORG_PATTERN_DEPARTMENT_ID = 4; // 部门
	
	public static final String ORG_CHANGE_BIZ_PK_VALUE = "orgChangeBizPkValue";
	
	public static final long ALL_VIEW_ID = 0L;

	public static final int GENERAL_INIT_SIZE = 64;
	
	public static final String BOS_ORG_CHANGERECORD = "bos_org_changerecord";
	public static final String PARAM_ORG_API_CHANGE_DATA = "orgApiChangeData";
	public static final String PARAM_IS_ORG_API_BUILD_VIEW = "isOrgApiBuildView";

	public static final String OLD_VALUE = "oldValue";
	public static final String NEW_VALUE = "newValue";
	public static final String CHANGE_TYPE = "changetype";
	public static final String EXECUTION_DATE = "executiondate";
	public static final String EXECUTION_STATUS = "executionstatus";
	public static final String DETAIL_STATUS = "detailstatus";
	public static final String DETAIL_RESULT = "detailresult";
	public static final String TOTAL_COUNT = "totalcount";
	public static final String SUCCESS_COUNT = "successcount";
	public static final String FAIL_COUNT = "failcount";

	public static final String IS_ONLY_SHOW_DISABLED_ORG = "isOnlyShowDisabledOrg";

	public static final String CU_COLOR = "#55A0F5";

	public static final String IGNORE_ORG_NAME_UNIQUE = "ignoreorgnameunique";

	public static final String IGNORE_ORG_NAME_UNIQUE_VIEW = "ignoreorgnameuniqueview";

	public static final String DO_SYNC_TO_YUNZHIJIA_OPERATION = "doSyncToYunzhijiaOperation";

	public static final String IS_SHOW_DISABLED_NODE = "isshowdisablednode";

	public static final String BOS_ORG_HANDOVER = "bos_org_handover";
	public static final String HANDOVER_ORG = "handoverorg";
	public static final String HANDOVER_ORG_ID = "handoverOrgId";
    public static final String ORG_CHANGE_RECORD_ID = "orgChangeRecordId";
    public static final String ORG_CHANGE_OPERATION_PARAM = "orgChangeOperationParam";
    public static final String ORG_CHANGE_SEND_MESSAGE_PARAM = "orgChangeSendMessageParam";

    public static final int MESSAGE_MAX_LENGTH = 255;
	
	public static final String OPERATION_HEALTH_REPAIR_MASTERID = "OPERATION_HEALTH_REPAIR_MASTERID";

	public static final String OPERATION_HEALTH_REPAIR_ERROR = "OPERATION_HEALTH_REPAIR_ERROR";

	public static final String ORG_OPERATION_LOCK_KEY = "ORG_OPERATION_LOCK_KEY";
	
	/**
	 * 
	 * 获取组织云之家ID
	 * 
	 */
	public static List<Map<String, String>> getOrgYzjId(List<Long> lstOrgIds) {
		// Builds one single-entry map per matching row, keyed by the organization id as a string,
		// with fyzjorgid as the value. Ids that match no row are simply absent from the result. A
		// null or empty input returns an empty list without querying.
		List<Map<String, String>> lstOrgYzjIds = new ArrayList<Map<String, String>>();
		if (lstOrgIds == null || lstOrgIds.size() == 0)
			return lstOrgYzjIds;

		ORM orgORM = ORM.create();
		QFilter idFilter = new QFilter("id", "in", lstOrgIds);

		// The try-with-resources closes the DataSet even if reading a row fails.
		try (DataSet ds = orgORM.queryDataSet(OrgUtils.class.getName(), "bos_org", "id,fyzjorgid", new QFilter[] { idFilter })) { // DB[QUERY]
			Iterator<Row> iter = ds.iterator();
			while (iter.hasNext()) {
				Row row = iter.next();
				Map<String, String> mpOrg = new HashMap<String, String>();
				mpOrg.put(row.get("id").toString(), row.get("fyzjorgid").toString());
				lstOrgYzjIds.add(mpOrg);
			}
		}
		return lstOrgYzjIds;
	}

	@Deprecated
	public static void getAdminOrgFullPath(List<Map<String, String>> lstOrgIds) {
		// Rewrites each map value in place with the organization's name path in view 01, built
		// from all structure rows of that view. Null or empty input returns before any query runs.
		if (lstOrgIds == null || lstOrgIds.size() == 0)
			return;
		ORM ormOV = ORM.create();
		QFilter viewFilter = makeStructureViewFilter("01");
		List<OrgTreeModel> lstAdminOrgTree = new ArrayList<OrgTreeModel>();
		Map<String, String> mpCurOrgs = new HashMap<String, String>();

		try (DataSet ds = ormOV.queryDataSet("kd.bos.org",
				"bos_org_structure", "org.id,org.name,parent.id,parent.name", new QFilter[] { viewFilter })) { // DB[QUERY]
			Iterator<Row> iter = ds.iterator();
			while (iter.hasNext()) {
				Row row = iter.next();
				String orgId = row.get("org.id") == null ? "0" : row.get("org.id").toString();
				String orgName = row.get("org.name") == null ? "" : row.get("org.name").toString();
				String parentId = row.get("parent.id") == null ? "0" : row.get("parent.id").toString();
				String parentName = row.get("parent.name") == null ? "" : row.get("parent.name").toString();

				OrgTreeModel orgTreeModel = new OrgTreeModel(orgId, orgName, parentId, parentName);

				lstAdminOrgTree.add(orgTreeModel);

				// Only rows with a parent are kept as fallback names. A root organization
				// therefore ends up with an empty value.
				if (parentId != null && !"0".equals(parentId)) {
					mpCurOrgs.put(orgId, orgName);
				}
			}
		}

		for (Map<String, String> org : lstOrgIds) {
			for (Map.Entry<String, String> entry : org.entrySet()) {
				String sOrgID = entry.getKey();
				// Trace: C under B under root A gives getParentPath(C) = getParentPath(B) + "\C" =
				// ("" + "\B") + "\C" = "\B\C". The root's own name is never included.
				String sPath = getParentPath(lstAdminOrgTree, sOrgID, "\\");
				if (!StringUtils.isEmpty(sPath))
					sPath = sPath.substring(1);
				else {
					// An empty path means the id was not found or is a root, so the organization's
					// own name is used if it was recorded.
					String name = mpCurOrgs.get(sOrgID);
					sPath = (name == null ? "" : name);
				}
				entry.setValue(sPath);
			}
		}
	}

	// 获取上级组织路径
	private static String getParentPath(List<OrgTreeModel> lstOrg, String iOrgId, String sSplitter) {
		// Scans the list for the first row whose org id matches, ignoring case, and recurses on
		// its parent id. A row whose parent is "0" contributes nothing, and an id found in no row
		// yields an empty string. Each level is a linear scan, so the cost grows with depth times
		// list size.
		String sPath = "";
		for (OrgTreeModel org : lstOrg) {
			if (!iOrgId.equalsIgnoreCase(org.getOrgId())) {
				continue;
			}
			if (!"0".equalsIgnoreCase(org.getParentOrgId())) {
				sPath = getParentPath(lstOrg, org.getParentOrgId(), sSplitter) + sSplitter + org.getOrgName();
			} else {
				sPath = "";
			}
			break;
		}
		return sPath;
	}

	/**
	 * 获取组织业务字段名称列表
	 */
	public static List<DynamicObject> getOrgBizNameList() {
		// Queries business-type rows whose propertyname is not an empty string, straight from the
		// database rather than the cache.
		ORM ormBiz = ORM.create();
		QFilter propertyNameFilter = new QFilter("propertyname", "!=", "");
		QFilter[] filters = new QFilter[] { propertyNameFilter };
		return ormBiz.query("bos_org_biz", "id,propertyname,fname,fnumber,ffieldname,fuserdefine,isbasetype,enable",
				filters);
	}

	/**
	 * 获取全部组织业务字段列表
	 */
	public static List<DynamicObject> getAllOrgBizNameList() {
		// Null filters load every cached business-type row. An empty cache result becomes an empty
		// list, never null.
		Map<Object, DynamicObject> bizMap = BusinessDataServiceHelper.loadFromCache("bos_org_biz", null);
		if (CollectionUtils.isEmpty(bizMap)) {
			return new ArrayList<>(0);
		}
		return new ArrayList<>(bizMap.values());
	}
	
	/**
	 * 获取全部的基础BO业务字段
	 */
	public static Map<Object, DynamicObject> getAllBaseBUBizMap() {
		// All four conditions must hold: enabled, visible, base type, and category "1". An empty
		// result is replaced by an empty map so callers never receive null.
		QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
		QFilter visiableFilter = new QFilter("visiable", "=", Boolean.TRUE);
		QFilter baseFilter = new QFilter("isbasetype", "=", Boolean.TRUE);
		QFilter categoryFilter = new QFilter("category", "=", "1");
		QFilter[] filters = {enableFilter, visiableFilter, baseFilter, categoryFilter};
		Map<Object, DynamicObject> bizMap = BusinessDataServiceHelper.loadFromCache("bos_org_biz", filters);
		if (CollectionUtils.isEmpty(bizMap)) {
			return new HashMap<>(0);
		}
		return bizMap;
	}

	@Deprecated
	public static boolean addOrgUnit(List<OrgUnit> lstOrgUnits) {
		// Only a null list returns false. An empty list still reaches OrgUnitServiceHelper.add
		// with an empty parameter list and returns true.
		if (lstOrgUnits == null)
			return false;
		int count = lstOrgUnits.size();
		List<OrgParam> orgParamList = new ArrayList<>(count);
		Map<Integer, Long> patternMap = getOrgPatternMap();

		ORM orm = ORM.create();
		// Ids are generated in one batch, one per unit in list order, and written back into each
		// OrgUnit before saving. This lets the caller read the new ids from its own objects.
		long[] orgIdArr = orm.genLongIds("bos_org", count);

		int index = 0;
		for (OrgUnit orgUnit : lstOrgUnits) {
			long id = orgIdArr[index++];
			orgUnit.setId(id);

			OrgParam orgParam = new OrgParam();
			orgParamList.add(orgParam);
			orgParam.setCustomOrgId(id);
			orgParam.setNumber(orgUnit.getNumber());
			String name = orgUnit.getName();
			orgParam.setName(name);
			// The pattern is guessed from the name using the pattern map loaded once above, which
			// avoids one query per unit.
			orgParam.setOrgPatternId(matchOrgPattern(patternMap, name));

			Map<String, Object> propertyMap = new HashMap<>(1);
			propertyMap.put("fyzjorgid", orgUnit.getFyzjorgid());
			orgParam.setPropertyMap(propertyMap);

			orgParam.setDescription(orgUnit.getFcomment());

			// Every unit gets view 01 under its parent id. Accounting units also get view 10 under
			// the same parent.
			TreeMap<String, OrgDutyView> multiViewMap = new TreeMap<>();
			orgParam.setMultiViewMap(multiViewMap);
			OrgDutyView orgDutyView = new OrgDutyView(orgUnit.getParentId());
			multiViewMap.put("01", orgDutyView);
			if (orgUnit.isAccounting()) {
				orgDutyView = new OrgDutyView(orgUnit.getParentId());
				multiViewMap.put("10", orgDutyView);
			}
		}
		OrgUnitServiceHelper.add(orgParamList);
		return true;
	}

	/*
	 * 获取组织类型信息
	 */
	public static Map<Integer, Long> getOrgPatternMap() {
		// Keys are positions 1, 2, 3 and so on in ascending id order, not the ids themselves. For
		// example, pattern ids 10, 20, 30 give {1:10, 2:20, 3:30}. No rows gives an empty map.
		Map<Integer, Long> patternMap = new HashMap<>(8);
		DynamicObjectCollection col = QueryServiceHelper.query("bos_org_pattern", "id", null, "id");
		if (col == null || col.size() == 0)
			return patternMap;
		int index = 1;
		for (DynamicObject patternObj : col) {
			patternMap.put(index++, patternObj.getLong("id"));
		}
		return patternMap;
	}

	/*
	 * 根据组织名称匹配默认的组织类型
	 * 
	 * 不建议一个一个循环调用
	 */
	public static void matchOrgPattern(Map<Integer, Long> patternMap, String name, DynamicObject org) {
		// Does nothing when org is null. Otherwise it writes the matched pattern id into
		// orgpattern.
		if (org != null)
			org.set("orgpattern", matchOrgPattern(patternMap, name));
	}

	/**
	 * 根据组织名称匹配默认的组织类型
	 * 
	 * 不建议一个一个循环调用
	 */
	public static long matchOrgPattern(Map<Integer, Long> patternMap, String name) {
		// A blank name returns 0 before any pattern lookup.
		if (StringUtils.isBlank(name))
			return 0;
		// A null map triggers a fresh query on each call, which is why the method should not be
		// called in a loop without passing a map.
		if (patternMap == null) {
			patternMap = getOrgPatternMap();
		}
		// Each branch matches only when the localized keyword occurs after the first character of
		// the name (lastIndexOf > 0), so a name that starts with the keyword does not match that
		// branch. The first two keywords select position 2, the third position 1, the fourth
		// position 3, and anything else position 4 of the pattern map.
		if (name.lastIndexOf(ResManager.getKDString("OrgUtils_0", "bos-org-common")) > 0)
			return patternMap.get(2);
		else if (name.lastIndexOf(ResManager.getKDString("OrgUtils_1", "bos-org-common")) > 0)
			return patternMap.get(2);
		else if (name.lastIndexOf(ResManager.getKDString("OrgUtils_2", "bos-org-common")) > 0)
			return patternMap.get(1);
		else if (name.lastIndexOf(ResManager.getKDString("OrgUtils_3", "bos-org-common")) > 0)
			return patternMap.get(3);
		else
			return patternMap.get(4);
	}

	public static String isDisableValid(Object orgId) {
		// Returns an empty string when the organization has no unfrozen, enabled structure row in
		// the view whose id is 1 with the organization itself enabled. Otherwise it returns the
		// M00129 message.
		String errorMsg = "";
		QFilter freezeFilter = new QFilter("isfreeze", "=", Boolean.FALSE);
		QFilter viewFilter = new QFilter("view", "=", 1L);
		QFilter orgFilter = new QFilter("org", "=", orgId);

		QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
		enableFilter = enableFilter.and(new QFilter("org.enable", "=", Boolean.TRUE));
		QFilter[] filters = { freezeFilter, viewFilter, orgFilter, enableFilter };

		if (QueryServiceHelper.exists("bos_org_structure", filters))// 存在未冻结的任职关系
			errorMsg = OrgMessage.getMessage("M00129"); // 存在未冻结的任职关系
		return errorMsg;
	}
	
	/**
	 * 获取组织排序方案，默认取longnumber
	 */
	public static String getOrgSortSchema() {
		return getOrgSortSchema(true);
	}

	/**
	 * @param settingDefault
	 *            是否需要设置默认排序的方案 true：设置默认排序的方案 fasle:不设置默认排序的方案 参数存在代表返回结果是否默认是标准树排序的顺序
	 * @return 如果没有设置且需要默认方案，返回默认的排序方案 longnumber，否则返回空串
	 */
	public static String getOrgSortSchema(boolean settingDefault) {
		String orgSortScheme = "";
		// A non-blank orgsortscheme app parameter is returned verbatim. Otherwise settingDefault
		// chooses between "longnumber" and an empty string.
		Map<String, Object> paramMap = BaseAppParameterServiceHelper.getParameterFromCache();
		if (paramMap != null && !StringUtils.isBlank(paramMap.get("orgsortscheme"))) {
			orgSortScheme = paramMap.get("orgsortscheme").toString();
			return orgSortScheme;
		}

		return settingDefault ? "longnumber" : orgSortScheme;
	}

	/**
	 * 获取组织排序字段（不带"AS"别名）
	 */
	public static String getOrgSortFields() {
		return getOrgSortFields(true);
	}
	
	/**
	 * @param settingDefault
	 *            是否需要设置默认排序的方案 true：设置默认排序的方案 fasle:不设置默认排序的方案 参数存在代表返回结果是否默认是标准树排序的顺序
	 * @return 如果没有设置返回结果还是会是默认的排序字段 structure.longnumber
	 */
	public static String getOrgSortFields(boolean settingDefault) {
		// With settingDefault false and no configured scheme, this returns an empty string so
		// callers can skip sorting. Any unrecognized scheme falls back to structure.longnumber.
		// Paths are relative to the organization entity, so structure fields carry the structure.
		// prefix.
		String orgSortScheme = getOrgSortSchema(settingDefault);
		if (!settingDefault && StringUtils.isBlank(orgSortScheme)) {
			return orgSortScheme;
		}

		String sortFields = "";
		switch (orgSortScheme) {
		case "number":
			sortFields = "number";
			break;
		case "name":
			sortFields = "name";
			break;
		case "longnumber":
			sortFields = "structure.longnumber";
			break;
		case "fullname":
			sortFields = "structure.fullname";
			break;
		case "sortcode":
			sortFields = "structure.sortcode";
			break;
		case "sortnumber":
			sortFields = "structure.sortnumber";
			break;
		default:
			sortFields = "structure.longnumber";
			break;
		}
		
		return sortFields;
	}

	/**
	 * 获取组织排序字段（在bos_org_structure的业务字段）（不带"AS"别名）
	 */
	public static String getOrgStructureSortFields() {
		return getOrgStructureSortFields(true);
	}

	/**
	 * @param settingDefault
	 *            是否需要设置默认排序的方案 true：设置默认排序的方案 fasle:不设置默认排序的方案 参数存在代表返回结果是否默认是标准树排序的顺序
	 * @return 如果没有设置返回结果还是会是默认的排序字段 longnumber
	 */
	public static String getOrgStructureSortFields(boolean settingDefault) {
		// Uses the same mapping as getOrgSortFields but relative to the structure entity. The
		// organization's own fields get the org. prefix and structure fields are bare; for
		// example, "number" becomes "org.number".
		String orgSortScheme = getOrgSortSchema(settingDefault);
		if (!settingDefault && StringUtils.isBlank(orgSortScheme)) {
			return orgSortScheme;
		}

		String sortFields = "";
		switch (orgSortScheme) {
			case "number":
				sortFields = "org.number";
				break;
			case "name":
				sortFields = "org.name";
				break;
			case "longnumber":
				sortFields = "longnumber";
				break;
			case "fullname":
				sortFields = "fullname";
				break;
			case "sortcode":
				sortFields = "sortcode";
				break;
			case "sortnumber":
				sortFields = "sortnumber";
				break;
			default:
				sortFields = "longnumber";
				break;
		}
		
		return sortFields;
	}

	/**
	 * 返回组织树的排序字段（自动添加structure.level字段优先）
	 * 
	 * @param orderBy 若orderBy为空，则获取取组织排序字段
	 */
	public static String getOrgTreeOrderByFields(String orderBy) {
		// A blank orderBy is replaced by the configured sort scheme, with longnumber as the
		// default.
		if (StringUtils.isBlank(orderBy)) {
			orderBy = getOrgSortSchema();
			if (StringUtils.isBlank(orderBy)) {
				return "structure.level";
			}
		}

		// Matching ignores case. longnumber sorts by number and fullname by name, both after
		// structure.level; for example, "LongNumber" becomes "structure.level,number". Any value
		// not listed, including a comma-separated field list, collapses to "structure.level"
		// alone.
		orderBy = orderBy.toLowerCase();
		switch (orderBy) {
		case "number":
			orderBy = addStructLevelToOrderByFields("number");
			break;
		case "name":
			orderBy = addStructLevelToOrderByFields("name");
			break;
		case "longnumber":
			orderBy = addStructLevelToOrderByFields("number");
			break;
		case "fullname":
			orderBy = addStructLevelToOrderByFields("name");
			break;
		case "sortcode":
			orderBy = addStructLevelToOrderByFields("structure.sortcode");
			break;
		case "sortnumber":
			orderBy = addStructLevelToOrderByFields("structure.sortnumber");
			break;
		default:
			orderBy = "structure.level";
			break;
		}
		
		return orderBy;
	}

	/**
	 * 向排序字段添加level字段到orderBy的第一个字段（未区分视图）
	 */
	public static String addLevelToOrderByFields(String orderBy) {
		// Puts the plain level field first. It is meant for queries on entities without the
		// structure. path.
		return addStructLevelToOrderByFields("level", orderBy);
	}

	/**
	 * 向排序字段添加structure.level字段到orderBy的第一个字段（已区分视图）
	 */
	public static String addStructLevelToOrderByFields(String orderBy) {
		return addStructLevelToOrderByFields("structure.level", orderBy);
	}

	/**
	 * 向排序字段添加指定的level字段到orderBy的第一个字段
	 */
	private static String addStructLevelToOrderByFields(String fieldName, String orderBy) {
		// Traces: blank gives just the field. "number" gives "structure.level,number".
		// "number,structure.level" has ",structure.level" removed and the field prepended, giving
		// "structure.level,number". An orderBy that already starts with the field is returned
		// unchanged.
		if (StringUtils.isBlank(orderBy)) {
			return fieldName;
		}

		if (orderBy.indexOf(fieldName) == -1) {
			orderBy = fieldName + "," + orderBy;
		} else {
			String levelOrder = "," + fieldName;
			if (orderBy.indexOf(levelOrder) != -1) {
				orderBy = orderBy.replace(levelOrder, "");
				orderBy = fieldName + "," + orderBy;
			}
		}

		return orderBy;
	}

	/**
	 * 返回组织树的查询字段列表
	 */
	public static String getOrgTreeSelectFields(String orderBy) {
		return getOrgTreeSelectFields("name", orderBy);
	}
	
	/**
	 * 返回组织树的查询字段列表
	 */
	public static String getOrgTreeSelectFields(String nameProperty, String orderBy) {
		OrgTreeParam orgTreeParam = new OrgTreeParam();
		orgTreeParam.setNameProperty(nameProperty);
		return getOrgTreeSelectFields(orgTreeParam, orderBy);
	}

	/**
	 * 组织树的查询字段列表：必须加上structure.level字段
	 */
	public static String getOrgTreeSelectFields(OrgTreeParam orgTreeParam, String orderBy) {
		if (orgTreeParam == null) {
			orgTreeParam = new OrgTreeParam();
		}
		
		// A custom name property is aliased as name, so the tree always reads the label from a
		// field called name.
		String nameProperty = orgTreeParam.getNameProperty();
		if (StringUtils.isBlank(nameProperty)) {
			nameProperty = "name";
		} else {
			nameProperty += " name";
		}
		
		String selectFields = "id," 
				+ "number" + ","
				+ nameProperty + "," 
				+ "enable" + ","
				+ "status" + ","
				+ "structure.view" + ","
				+ "structure.viewparent" + ","
				+ "structure.level" + ","
				+ "structure.longnumber" + ","
				+ "structure.isleaf" + ","
				+ "structure.isfreeze" + ","
				+ "structure.isctrlunit" + ","
				+ "structure.viewenable" + ","
				+ "structure.viewstatus";
		
		// The full-name path is added only when the tree shows full names.
		if (orgTreeParam.isShowFullName()) {
			selectFields += "," + "structure.fullname";
		}
		
		// name is seeded because the name column may be an alias such as "xxx name". Without this,
		// an order-by on name would add a second name column.
		Set<String> selectFieldSet = new HashSet<>(36);
		selectFieldSet.add("name");
		
		return getOrgSelectFields(selectFields, orderBy, selectFieldSet);
	}

	/**
	 * 组织获取的查询字段列表：必须加上queryField字段
	 */
	public static String getOrgSelectFields(String selectFields, String orderBy) {
		return getOrgSelectFields(selectFields, orderBy, new HashSet<>(36));
	}
	
	/**
	 * 组织获取的查询字段列表：必须加上queryField字段
	 * @param selectFieldSet 查询字段集合（包含名称字段等）
	 */
	public static String getOrgSelectFields(String selectFields, String orderBy, Set<String> selectFieldSet) {
		// If either argument is blank, the select list is returned unchanged and the set is not
		// touched.
		if (StringUtils.isBlank(selectFields)) {
			return selectFields;
		}
		
		if (StringUtils.isBlank(orderBy)) {
			return selectFields;
		}

		// The caller's set is filled with lowercased, trimmed select fields, so the comparison
		// below ignores case and spaces. For example, select "id,Number" with orderBy
		// "structure.level, number" gives "id,Number,structure.level".
		String[] selectFieldArr = selectFields.split(",");
		for (String field : selectFieldArr) {
			selectFieldSet.add(field.toLowerCase().trim());
		}
		
		String[] orderByFieldArr = orderBy.split(",");
		StringJoiner sj = new StringJoiner(",");
		sj.add(selectFields);
		for (String field : orderByFieldArr) {
			String orderField = field.toLowerCase().trim();
			if (!selectFieldSet.contains(orderField)) {
				sj.add(orderField);
			}
		}
		
		return sj.toString();
	}
	
	/**
	 *判断是否旗舰版
	 *
	 */
	public static boolean isGalaxyUltimate() {
		return OrgUnitServiceHelper.isGalaxyUltimate();
	}

	/**
	 * 获取法人业务组织的主键列表
	 */
	public static List<Long> getCorporateOrgIds(boolean includeDisabled) {
		List<Long> orgIds = new ArrayList<>();
		// Selects business organizations whose pattern type is "1". Disabled ones are excluded
		// unless includeDisabled is true.
		QFilter patternTypeFilter = new QFilter("orgpattern.patterntype", "=", "1");
		QFilter viewFilter = new QFilter("isbizorg", "=", Boolean.TRUE);
		if (!includeDisabled) {
			QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
			viewFilter = viewFilter.and(enableFilter);
		}
		QFilter[] filters = new QFilter[] { patternTypeFilter, viewFilter };
		// The result is closed by the try-with-resources below, and a query with no matches gives
		// an empty list.
		try (DataSet ds = QueryServiceHelper.queryDataSet("OrgParamValidator.getCorporateOrg", "bos_org", "id", filters, "")) {
			for (Row row : ds) {
				orgIds.add(row.getLong("id"));
			}
		}
		
		return orgIds;
	}
	
	public static Map<String, DynamicObjectType> getOrgEntityDynamicObjectType(DynamicObject orgObj) {
		// key为字段名称，value为对应的DynamicObjectType
		Map<String, DynamicObjectType> dynamicObjectTypeMap = new HashMap<>(8);
		
		// A null organization gives an empty map.
		if (orgObj == null) {
			return dynamicObjectTypeMap;
		}
		
		// The casts require orgpattern and the structure properties view, vieworg and viewparent
		// to be basedata properties. The map keys "org" and "parent" are taken from vieworg and
		// viewparent.
		BasedataProp patternPro = (BasedataProp)orgObj.getDynamicObjectType().getProperty("orgpattern");
		dynamicObjectTypeMap.put("orgpattern", patternPro.getComplexType());
		DynamicObjectType structureType = orgObj.getDynamicObjectCollection("structure").getDynamicObjectType();
		dynamicObjectTypeMap.put("structure", structureType);
		BasedataProp viewPro = (BasedataProp)structureType.getProperty("view");
		dynamicObjectTypeMap.put("view", viewPro.getComplexType());
		BasedataProp orgPro = (BasedataProp)structureType.getProperty("vieworg");
		dynamicObjectTypeMap.put("org", orgPro.getComplexType());
		BasedataProp parentPro = (BasedataProp)structureType.getProperty("viewparent");
		dynamicObjectTypeMap.put("parent", parentPro.getComplexType());
		
		return dynamicObjectTypeMap;
	}
	
	public static Map<String, DynamicObject> getNotBaseMaintainViewMap() {
		// A view is included when any one of the three flags is false. The map is keyed by view
		// number, so a later view with the same number replaces an earlier one.
		QFilter baseMaintainFilter = new QFilter("basemaintain", "=", Boolean.FALSE);
		baseMaintainFilter = baseMaintainFilter.or(new QFilter("treetypeid.basemaintain", "=", Boolean.FALSE));
		baseMaintainFilter = baseMaintainFilter.or(new QFilter("isdefault", "=", Boolean.FALSE));
		QFilter[] filters = { baseMaintainFilter };
		Map<Object, DynamicObject> viewObjMap = BusinessDataServiceHelper.loadFromCache("bos_org_viewschema",
				"id,number,isdefault", filters);
		Map<String, DynamicObject> notBaseMaintainBizViewNumberMap;
		if (CollectionUtils.isEmpty(viewObjMap)) {
			notBaseMaintainBizViewNumberMap = new HashMap<>(0);
		} else {
			notBaseMaintainBizViewNumberMap = new HashMap<>(viewObjMap.size());
			for (Map.Entry<Object, DynamicObject> viewObjEntry : viewObjMap.entrySet()) {
				DynamicObject viewObj = viewObjEntry.getValue();
				notBaseMaintainBizViewNumberMap.put(viewObj.getString("number"), viewObj);
			}
		}
		return notBaseMaintainBizViewNumberMap;
	}
	
	/**
	 * 获取全名唯一忽略
	 */
	public static List<Long> getIgnoreFullNameUniqueViewIds() {
		// Collects the ids of views exempt from the full-name uniqueness check, driven by three
		// system parameters. Ids may repeat when several sources name the same view.
		List<Long> ignoreFullNameUniqueViewIds = new ArrayList<>(GENERAL_INIT_SIZE);

		//获取系统参数：是否忽略公司名称唯一性校验
		boolean ignoreCorporateNameUnique = isIgnoreFullNameUnique("bos_org", "ignorecorporatenameunique");
		if(ignoreCorporateNameUnique) {
			// View id 17 is added whenever the corporate-name parameter is set, independent of the
			// other two parameters.
			ignoreFullNameUniqueViewIds.add(17L);
		}
		
		boolean ignoreOrgNameUnique = false;
		List<Long> orgIgnoreFullNameUniqueViewIds = null;
		// 判断当前业务组织参数全名唯一是否忽略
		ignoreOrgNameUnique = isIgnoreFullNameUnique("bos_org", IGNORE_ORG_NAME_UNIQUE);
		if (ignoreOrgNameUnique) {// 如果业务组织忽略则获取全名唯一忽略的视图
			orgIgnoreFullNameUniqueViewIds = getIgnoreFullNameUniqueViewIds("bos_org");
			ignoreFullNameUniqueViewIds.addAll(orgIgnoreFullNameUniqueViewIds);
		}
		boolean ignoreAdminOrgNameUnique = false;
		List<Long> adminOrgIgnoreFullNameUniqueViewIds = null;
		// 判断行政组织参数全名唯一是否忽略
		ignoreAdminOrgNameUnique = isIgnoreFullNameUnique("bos_adminorg", IGNORE_ORG_NAME_UNIQUE);
		if (ignoreAdminOrgNameUnique) {// 如果行政组织忽略则获取全名唯一忽略的视图
			adminOrgIgnoreFullNameUniqueViewIds = getIgnoreFullNameUniqueViewIds("bos_adminorg");
			ignoreFullNameUniqueViewIds.addAll(adminOrgIgnoreFullNameUniqueViewIds);
		}
		// With neither organization-name parameter set, only the corporate result can be present.
		if (!ignoreOrgNameUnique && !ignoreAdminOrgNameUnique) {// 业务组织行政组织忽略系统参数都不存在的时候直接返回
			return ignoreFullNameUniqueViewIds;
		}
		// 如果业务组织或者行政组织其中一个存在忽略则获取所有的视图判断是否为忽略
		if (orgIgnoreFullNameUniqueViewIds == null || orgIgnoreFullNameUniqueViewIds.isEmpty()
				|| adminOrgIgnoreFullNameUniqueViewIds == null || adminOrgIgnoreFullNameUniqueViewIds.isEmpty()) {// 业务组织行政组织忽略视图都不为空的时候不需要进入
			// The full view scan runs unless both explicit lists are non-empty. An enabled
			// parameter whose explicit list is empty exempts every view of its category. The null
			// list of a disabled parameter is never read, because the flag is tested first.
			Map<Object, DynamicObject> viewObjMap = BusinessDataServiceHelper.loadFromCache("bos_org_viewschema",
					null);
			for (Map.Entry<Object, DynamicObject> viewEntry : viewObjMap.entrySet()) {
				DynamicObject viewObj = viewEntry.getValue();
				DynamicObject bizObj = viewObj.getDynamicObject("treetypeid");
				if (bizObj == null) {
					continue;
				}
				// Business types in category "2" are treated as administrative, and all others as
				// business organizations.
				if ("2".equals(bizObj.get("category"))) {
					if (ignoreAdminOrgNameUnique && adminOrgIgnoreFullNameUniqueViewIds.isEmpty()) {
						ignoreFullNameUniqueViewIds.add(viewObj.getLong("id"));
					 }
				} else {
					if (ignoreOrgNameUnique && orgIgnoreFullNameUniqueViewIds.isEmpty()) {
						ignoreFullNameUniqueViewIds.add(viewObj.getLong("id"));
					}
				}
			}
		}
		return ignoreFullNameUniqueViewIds;
	}

	/**
	 * 判断系统参数是否设置了忽略全名唯一
	 * @param formId
	 * @return true:忽略.false:不忽略
	 */
	private static boolean isIgnoreFullNameUnique(String formId, String propertyName) {
		// A missing parameter counts as not ignored. Any other value is unboxed as a boolean.
		Object ignoreOrgNameUnique = SystemParamServiceHelper.getBillParameter(formId, propertyName);
		if (ignoreOrgNameUnique == null) {
			return false;
		}
		return (boolean) ignoreOrgNameUnique;
	}
	
	/**
	 * 获取忽略严格组织名称（简称）唯一性校验的方案
	 * @param formId
	 */
	private static List<Long> getIgnoreFullNameUniqueViewIds(String formId) {
		// Reads the multi-select view parameter and collects each selected view id from
		// fbasedataid_id. A missing or empty selection gives an empty list, never null.
		MulBasedataDynamicObjectCollection ignoreOrgNameUniqueObjs = (MulBasedataDynamicObjectCollection)SystemParamServiceHelper.getBillParameter(formId, IGNORE_ORG_NAME_UNIQUE_VIEW);
		if (ignoreOrgNameUniqueObjs == null || ignoreOrgNameUniqueObjs.isEmpty()) {
			return new ArrayList<>(0);
		}
		
		List<Long> ignoreOrgNameUniqueViewIds = new ArrayList<>(ignoreOrgNameUniqueObjs.size());
		for (DynamicObject viewObj : ignoreOrgNameUniqueObjs) {
			ignoreOrgNameUniqueViewIds.add(viewObj.getLong("fbasedataid_id"));
		}
		return ignoreOrgNameUniqueViewIds;
	}	
	
	/**
	 * 获取组织业务字段（取缓存中）编码和对象MAP
	 */
	public static Map<String, DynamicObject> getBizNumberMap() {
		// Keys the cached business types by fnumber. A duplicate number keeps the last row
		// returned by the map iteration.
		Map<Object, DynamicObject> bizMap = BusinessDataServiceHelper.loadFromCache("bos_org_biz", null);
		Map<String, DynamicObject> numberBizMap = new HashMap<>(bizMap.size());
		for (Map.Entry<Object, DynamicObject> entry : bizMap.entrySet()) {
			DynamicObject bizObj = entry.getValue();
			numberBizMap.put(bizObj.getString("fnumber"), bizObj);
		}
		return numberBizMap;
	}
	
	/**
	 * 获取组织是否属于法人以上组织
	 * 
	 * @param orgObj 组织对象
	 */
	public static boolean isCorporation(DynamicObject orgObj) {
		if (orgObj == null) {
			return false;
		}
		
		return isCorporationPattern(orgObj.getDynamicObject("orgpattern"));
	}

	/**
	 * 判断组织类型是否为法人以上组织（法人和集团公司）
	 * 
	 * @param patternObj 组织类型对象
	 */
	public static boolean isCorporationPattern(DynamicObject patternObj) {
		
		if (patternObj == null) {
			return false;
		}
		
		// Only pattern types "1" and "2" count, and a pattern without a type returns false.
		String patternType = patternObj.getString("patterntype");
		if (Objects.equals("1", patternType)) {// 公司
			return true;
		}
		
		if (Objects.equals("2", patternType)) {// 集团公司
			return true;
		}
		
		return false;
	}

	/**
	 * 设置belongcorporation值为当前组织（若当前组织为法人业务组织则设置）
	 * 
	 * @param orgObj 组织对象
	 */
	public static boolean setBelongCorporation(DynamicObject orgObj) {

		if (orgObj == null) {
			return false;
		}
		
		// An existing value is never overwritten. The field is filled only for business
		// organizations whose pattern type is "1", which is narrower than isCorporationPattern.
		// The return value reports whether a value was set.
		if (orgObj.get("belongcorporation") != null) {
			return false;
		}
		
		if (!orgObj.getBoolean("isbizorg")) {
			return false;
		}

		DynamicObject patternObj = orgObj.getDynamicObject("orgpattern");
		if (patternObj == null) {
			return false;
		}
		
		if (!Objects.equals("1", patternObj.getString("patterntype"))) {
			return false;
		}

		// The organization becomes its own belonging corporation. Its cached record is loaded with
		// the property's complex type so the assigned object has the type the field expects.
		long corporationOrgId = orgObj.getLong("id");
		BasedataProp belongCorporationProp = (BasedataProp) orgObj.getDynamicObjectType()
				.getProperty("belongcorporation");
		orgObj.set("belongcorporation",
				BusinessDataServiceHelper.loadSingleFromCache(corporationOrgId,
						belongCorporationProp.getComplexType()));

		return true;
	}
	
	public static QFilter makeViewFilter(String orgViewNumber) {
		return makeViewFilter(orgViewNumber, "structure.view", "structure.view.number");
	}
	
	public static QFilter makeStructureViewFilter(String orgViewNumber) {
		return makeViewFilter(orgViewNumber, "view", "view.number");
	}
	
	/**
	 * 获取视图过滤条件（视图存在时按主键过滤，否则按视图编码过滤）
	 * 
	 * @param orgViewNumber
	 */
	private static QFilter makeViewFilter(String orgViewNumber, String viewField, String viewNumberField) {
		QFilter viewFilter;
		// Looks up the view by number in the cache. If found, the filter compares the view field
		// with its primary key; otherwise it falls back to comparing the number path with the
		// given number. The public overloads choose paths relative to the organization
		// (structure.view) or to the structure entity (view).
		DynamicObject viewObj = BusinessDataServiceHelper.loadSingleFromCache("bos_org_viewschema",
				"id", new QFilter[] { new QFilter("number", "=", orgViewNumber) });
		if (viewObj == null) {
			viewFilter = new QFilter(viewNumberField, "=", orgViewNumber);
		} else {
			viewFilter = new QFilter(viewField, "=", viewObj.getPkValue());
		}
		
		return viewFilter;
	}
	
	/**
	 * 判断组织业务是否有业务组织
	 * 
	 * @param bizObj
	 */
	public static boolean isBizOrg(DynamicObject bizObj) {
		if (bizObj == null) {
			return false;
		}

		// Requires category "1" and excludes the business type with id 17. A null argument returns
		// false.
		return "1".equals(bizObj.getString("category"))
				&& !Objects.equals(17L, bizObj.getLong("id"));
	}
}
