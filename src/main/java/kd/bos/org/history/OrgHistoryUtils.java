/*
 * Keeps dated history copies of organizations and their structure rows, and closes the current
 * copy when the source is deleted. The save paths pass ids to DynamicObjectUtils.saveHistory with
 * a callback that turns an array of source objects into history objects. Each history object is
 * valid from today until the date Utils.getEndDate returns. The delete paths find history rows
 * whose range covers today and set their end date to today, then save them. Org paths and
 * structure-delete paths hand work to BaseDataThreadPools under the ORG_HISTORY task type. Bulk
 * paths split ids with BaseBatchHandler, and every write stamps the current user and time from
 * RequestContext.
 */
package kd.bos.org.history;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.common.thread.BaseDataTaskType;
import kd.bos.base.common.thread.BaseDataThreadPools;
import kd.bos.base.utils.BaseBatchHandler;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.utils.DynamicObjectUtils;
import kd.bos.org.utils.Utils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class OrgHistoryUtils {
	/**
	 * Written to only by saveOrgDeleteHistory, which logs how many ids it was asked to close.
	 */
	private static final Log logger = LogFactory.getLog(OrgHistoryUtils.class);
	
	public static void saveOrgHistory(List<Long> orgIds) {
		// A null or empty list returns before any task is submitted.
		if (CollectionUtils.isEmpty(orgIds)) {
			return;
		}
		BaseDataThreadPools.tryExecuteIncludeRequestContext(() -> {
			OrgHistoryUtils.save(orgIds);
		},BaseDataTaskType.ORG_HISTORY);
	}

	public static void save(List<Long> orgIds) {
		// The callback contract is positional: args[0] must be a DynamicObject array and args[1] a
		// boolean, or the casts throw ClassCastException.
		DynamicObjectUtils.saveHistory("bos_org",orgIds,(args)->{
			DynamicObject[] objArr=(DynamicObject[])args[0];
			boolean includeExtendProp=(boolean)args[1];
			return OrgHistoryUtils.copyOrgToHistory(objArr,includeExtendProp);
		});
	}

	/**
	 * Each batch is closed with the date from Utils.getDate(0). That date is computed inside the
	 * lambda, so every batch reads it afresh when it runs.
	 */
	public static void saveOrgDeleteHistory(List<Long> orgIds) {
		if (CollectionUtils.isEmpty(orgIds)) {
			return;
		}
		logger.info("保存组织删除历史：" + orgIds.size());
		BaseDataThreadPools.tryExecuteIncludeRequestContext(() -> {
			BaseBatchHandler.handle(orgIds,(batchList)->{
				OrgHistoryUtils.updateOrgHistory(batchList, Utils.getDate(0));
			});
		},BaseDataTaskType.ORG_HISTORY);
	}

	/**
	 * Builds history objects in memory without saving them. An empty id list, or ids that load
	 * nothing, yields an empty array, never null.
	 */
	public static DynamicObject[] genOrgHistoryObject(List<Long> orgIds) {
		if(Utils.isListEmpty(orgIds)) {
			return new DynamicObject[0];
		}
		// The blank bos_org object is created only to obtain its entity type for the load by
		// primary keys.
		DynamicObject orgType = BusinessDataServiceHelper.newDynamicObject("bos_org");
		DynamicObject[] orgArr = BusinessDataServiceHelper.load(
				orgIds.toArray(new Object[orgIds.size()]), orgType.getDataEntityType());
		if(orgArr==null || orgArr.length==0) {
			return new DynamicObject[0];
		}
		return copyOrgToHistory(orgArr,orgIds);
	}

	/**
	 * Always delegates with extension properties included.
	 */
	public static DynamicObject[] copyOrgToHistory(DynamicObject[] orgArr, List<Long> orgIds) {
		return copyOrgToHistory(orgArr, true);
	}
	private static DynamicObject[] copyOrgToHistory(DynamicObject[] orgArr, boolean includeExtendProp) {
		Date today = Utils.getDate(0);
		Date endDate = Utils.getEndDate();

		// The key map handed to DynamicObjectUtils.copy pairs the source field id with the history
		// field org, so each history row records which org it came from.
		Map<String, String> transKeyMap = new HashMap<>(1);
		transKeyMap.put("id", "org");

		DynamicObject[] orgHistoryArr = new DynamicObject[orgArr.length];
		int index = 0;

		// User and time are read once, so every row built in one call carries the same audit
		// stamp.
		long curUserId = RequestContext.get().getCurrUserId();
		Date curTime = Calendar.getInstance().getTime();
		
		// Whether the bos_org_history type carries extension properties follows the flag, so the
		// copy only fills fields that type has.
		DynamicObjectType orgHistoryType= DynamicObjectUtils.getDynamicObjectType("bos_org_history",includeExtendProp);
		for (DynamicObject org : orgArr) {
			DynamicObject history= new DynamicObject(orgHistoryType);
			DynamicObjectUtils.copy(org, history, transKeyMap);
			
			history.set("creator", curUserId);
			history.set("createtime", curTime);
			history.set("modifier", curUserId);
			history.set("modifytime", curTime);
			
			history.set("startdate", today);
			history.set("enddate", endDate);
			
			// The structure entries copied along with the org get the same audit values and
			// validity range as the header row.
			DynamicObjectCollection col = history.getDynamicObjectCollection("structure");
			for (DynamicObject structureObj : col) {
				structureObj.set("viewcreator", curUserId);
				structureObj.set("viewcreatetime", curTime);
				structureObj.set("viewmodifier", curUserId);
				structureObj.set("viewmodifytime", curTime);
				structureObj.set("viewstartdate", today);
				structureObj.set("viewenddate", endDate);
			}
			// The result has the same length and order as the input array.
			orgHistoryArr[index++] = history;
		}

		return orgHistoryArr;
	}

	/**
	 * Picks the currently valid version of each org: startdate <= today <= enddate. For example, a
	 * row running from the first of a month to the end date matches on any later day and is closed
	 * as of today.
	 */
	private static List<Long> updateOrgHistory(List<Long> orgIds, Date today) {
		String selectFields = "id,org,startdate,enddate,modifier,modifytime";

		QFilter orgFilter = new QFilter("org", "in", orgIds);
		QFilter startDateFilter = new QFilter("startdate", "<=", today);
		QFilter endDateFilter = new QFilter("enddate", ">=", today);
		QFilter[] filters = new QFilter[] { orgFilter, startDateFilter, endDateFilter };

		// Only the listed fields are loaded, so only these fields are changed and written by the
		// save below.
		DynamicObject[] orgArr = BusinessDataServiceHelper.load("bos_org_history", selectFields, filters);
		if(orgArr==null || orgArr.length==0) {
			return new ArrayList<>(0);
		}
		
		List<Long> oldOrgIds=new ArrayList<>(orgArr.length);

		long curUserId = RequestContext.get().getCurrUserId();
		Date curTime = Calendar.getInstance().getTime();
		
		for (DynamicObject orgHistory : orgArr) {

			orgHistory.set("modifier", curUserId);
			orgHistory.set("modifytime", curTime);

			Date startdate = orgHistory.getDate("startdate");
			// Keeps startdate no later than the new enddate. A row whose start compares after
			// today would otherwise end before it began, so both dates become today.
			if (startdate != null && startdate.compareTo(today) > 0) {
				orgHistory.set("startdate", today);
			}
			orgHistory.set("enddate", today);
			
			// One entry per closed row, so an org with several matching rows appears more than
			// once.
			oldOrgIds.add(orgHistory.getLong("org"));
		}

		SaveServiceHelper.save(orgArr);
		return oldOrgIds;
	}


	public static void saveOrgStructureHistory(List<Long> orgIds) {
		// A null view number means no view filter, so structure rows in every view are covered.
		saveOrgStructureHistory(null,orgIds);
	}

	public static void saveOrgStructureHistory(String orgViewNumber,List<Long> orgIds) {
		// Per batch, org ids are first turned into structure primary keys (optionally limited to
		// one view) and then saved as history. The lookup must come first because
		// saveOrgStructureHistoryById expects structure keys, not org ids.
		BaseBatchHandler.handle(orgIds,(batchList)->{
			List<Long> ids=OrgHistoryUtils.getOrgStructurePkByOrgId(orgViewNumber,batchList);
			OrgHistoryUtils.saveOrgStructureHistoryById(ids);
		});
	}
	/**
	 * Uses the same callback contract as save, applied to bos_org_structure.
	 */
	public static void saveOrgStructureHistoryById(List<Long> ids){
		DynamicObjectUtils.saveHistory("bos_org_structure",ids,(args)->{
			DynamicObject[] objArr=(DynamicObject[])args[0];
			boolean includeExtendProp=(boolean)args[1];
			return OrgHistoryUtils.copyOrgStructureToHistory(objArr,includeExtendProp);
		});
	}
	public static void saveOrgStructureDeleteHistory(List<Long> orgIds) {
		saveOrgStructureDeleteHistory(null,orgIds);
	}
	public static void saveOrgStructureDeleteHistory(String orgViewNumber,List<Long> orgIds) {
		// Resolves the org ids to history row keys, not live structure keys, because closing acts
		// on bos_org_structure_history.
		BaseBatchHandler.handle(orgIds,(batchList)->{
			List<Long> ids=OrgHistoryUtils.getOrgStructureHistoryPkByOrgId(orgViewNumber,batchList);
			OrgHistoryUtils.saveOrgStructureDeleteHistoryById(ids);
		});
	}
	public static void saveOrgStructureDeleteHistoryById(List<Long> ids){
		// The ids here are history primary keys. An empty batch returns early inside
		// updateOrgStructureHistory.
		BaseDataThreadPools.tryExecuteIncludeRequestContext(() -> {
			BaseBatchHandler.handle(ids,(batchList)->{
				OrgHistoryUtils.updateOrgStructureHistory(batchList, Utils.getDate(0));
			});
		},BaseDataTaskType.ORG_HISTORY);
	}
	/**
	 * A blank or null view number leaves the filter on org only. Returns structure ids, or an
	 * empty list when the query finds nothing.
	 */
	private static List<Long> getOrgStructurePkByOrgId(String orgViewNumber,List<Long> orgIds) {
		String selectFields = "id";
		QFilter orgFilter = new QFilter("org", "in", orgIds);
		if(StringUtils.isNotBlank(orgViewNumber)) {
			QFilter viewFilter = new QFilter("view.number", "=",orgViewNumber);
			orgFilter=orgFilter.and(viewFilter);
		}
	
		QFilter[] filters = new QFilter[] { orgFilter};
	
		DynamicObjectCollection orgCol = QueryServiceHelper.query("bos_org_structure", selectFields, filters);
		if(Utils.isListEmpty(orgCol)) {
			return new ArrayList<>(0);
		}
		List<Long> ids=new ArrayList<>(orgCol.size());
		for(DynamicObject org:orgCol) {
			ids.add(org.getLong("id"));
		}
		return ids;
	}
	
	private static List<Long> getOrgStructureHistoryPkByOrgId(String orgViewNumber,List<Long> orgIds) {
		String selectFields = "id";
		QFilter orgFilter = new QFilter("org", "in", orgIds);
		if(StringUtils.isNotBlank(orgViewNumber)) {
			QFilter viewFilter = new QFilter("view.number", "=",orgViewNumber);
			orgFilter=orgFilter.and(viewFilter);
		}
		
		// The date filter keeps only history rows valid today, so rows that are already closed are
		// not closed again.
		Date today = Utils.getDate(0);
		QFilter startDateFilter = new QFilter("startdate", "<=", today);
		QFilter endDateFilter = new QFilter("enddate", ">=", today);
		QFilter[] filters = new QFilter[] { orgFilter,startDateFilter,endDateFilter };
	
		DynamicObjectCollection orgCol = QueryServiceHelper.query("bos_org_structure_history", selectFields, filters);
		if(Utils.isListEmpty(orgCol)) {
			return new ArrayList<>(0);
		}
		List<Long> ids=new ArrayList<>(orgCol.size());
		for(DynamicObject org:orgCol) {
			ids.add(org.getLong("id"));
		}
		return ids;
	}

	/**
	 * Same flow as genOrgHistoryObject, but for structure rows keyed by their own ids.
	 */
	public static DynamicObject[] genOrgStructureHistoryObject(List<Long> ids) {
		if(Utils.isListEmpty(ids)) {
			return new DynamicObject[0];
		}
		DynamicObject type = BusinessDataServiceHelper.newDynamicObject("bos_org_structure");
		DynamicObject[] sourceArr = BusinessDataServiceHelper.load(
					ids.toArray(new Object[ids.size()]), type.getDataEntityType());
		if(sourceArr==null || sourceArr.length==0) {
			return new DynamicObject[0];
		}
		return copyOrgStructureToHistory(sourceArr,ids);
	}

	public static DynamicObject[] copyOrgStructureToHistory(DynamicObject[] orgArr, List<Long> ids) {
		return copyOrgStructureToHistory(orgArr, true);
	}
	/**
	 * Unlike the org copy, no entry collection is stamped here; only the header audit and validity
	 * fields are set.
	 */
	private static DynamicObject[] copyOrgStructureToHistory(DynamicObject[] orgArr, boolean includeExtendProp) {
		Date today = Utils.getDate(0);
		Date endDate = Utils.getEndDate();

		Map<String, String> transKeyMap = new HashMap<>(1);
		// The same id-to-org field pairing is passed to DynamicObjectUtils.copy as in the org
		// copy.
		transKeyMap.put("id", "org");
		DynamicObject[] orgHistoryArr = new DynamicObject[orgArr.length];
		int index = 0;

		long curUserId = RequestContext.get().getCurrUserId();
		Date curTime = Calendar.getInstance().getTime();
		DynamicObjectType dynamicObjectType= DynamicObjectUtils.getDynamicObjectType("bos_org_structure_history",includeExtendProp);
		for (DynamicObject org : orgArr) {
			DynamicObject history= new DynamicObject(dynamicObjectType);
			DynamicObjectUtils.copy(org, history, transKeyMap);
			
			history.set("creator", curUserId);
			history.set("createtime", curTime);
			history.set("modifier", curUserId);
			history.set("modifytime", curTime);
			
			history.set("startdate", today);
			history.set("enddate", endDate);

			orgHistoryArr[index++] = history;
		}

		return orgHistoryArr;
	}

	private static List<Long> updateOrgStructureHistory(List<Long> ids, Date today) {
		
		// Guards the query below against an empty in-list.
		if(Utils.isListEmpty(ids)) {
			return new ArrayList<>(0);
		}
		String selectFields = "id,startdate,enddate,modifier,modifytime";

		QFilter orgFilter = new QFilter("id", "in", ids);
		// The validity filter is applied again, so rows closed since the key lookup are skipped
		// rather than given a later end date.
		QFilter startDateFilter = new QFilter("startdate", "<=", today);
		QFilter endDateFilter = new QFilter("enddate", ">=", today);
		QFilter[] filters = new QFilter[] { orgFilter, startDateFilter, endDateFilter };

		DynamicObject[] orgArr = BusinessDataServiceHelper.load("bos_org_structure_history", selectFields, filters);
		if(orgArr==null ||orgArr.length==0 ) {
			return new ArrayList<>(0);
		}
		
		List<Long> oldIds=new ArrayList<>(orgArr.length);

		long curUserId = RequestContext.get().getCurrUserId();
		Date curTime = Calendar.getInstance().getTime();
		for (DynamicObject orgHistory : orgArr) {
			orgHistory.set("modifier", curUserId);
			orgHistory.set("modifytime", curTime);

			Date startdate = orgHistory.getDate("startdate");
			// Same start-date clamp as in updateOrgHistory, keeping startdate <= enddate.
			if (startdate != null && startdate.compareTo(today) > 0) {
				orgHistory.set("startdate", today);
			}
			orgHistory.set("enddate", today);
			// Unlike updateOrgHistory, this collects the history row ids, not org ids.
			oldIds.add(orgHistory.getLong("id"));
		}

		SaveServiceHelper.save(orgArr);
		return oldIds;
	}
	

	

}
