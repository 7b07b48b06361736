/*
 * Runs the registered organization business checkers for one operation against a set of orgs and
 * views, and gathers their messages into a map keyed by org ID, then view ID. The public execute
 * loads the enabled checker registrations for the operation and views, narrows each checker to its
 * own view if it has one, and invokes it through the dispatch service of the checker's app. Each
 * checker's result is merged into one accumulated map. The call shape depends on the registered
 * method: validate is called once per view and returns a map; batchCheckBizClear is called per org
 * with view numbers; any other method is called per org with only the org ID.
 */
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import kd.bos.base.utils.IBaseCallbackHandler;
import kd.bos.base.utils.msg.OrgMessage;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.DispatchService;
import kd.bos.service.lookup.ServiceLookup;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

/**
 * 组织业务校验器工具类。
 */
public class OrgCheckerUtils {

	/**
	 * Only static members exist, so instantiation is blocked.
	 */
	private OrgCheckerUtils() {
	}

	private static final Log logger = LogFactory.getLog(OrgCheckerUtils.class);

	/**
	 * 组织业务校验器实体编码【bos_org_checkerregister】。
	 */
	public static final String ENTITY_BOS_ORG_CHECKERREGISTER = "bos_org_checkerregister";

	/**
	 * 应用字段【app】。
	 */
	public static final String APP = "app";

	/**
	 * 服务工厂。
	 */
	public static final String SERVICE_FACTORY = "servicefactory";

	/**
	 * 服务名称。
	 */
	public static final String SERVICE_NAME = "servicename";

	/**
	 * 校验方法。
	 */
	public static final String METHOD = "method";

	/**
	 * 校验业务清理方法。
	 */
	public static final String CHECK_BIZ_CLEAR = "checkBizClear";

	/**
	 * 校验方法。
	 */
	public static final String VALIDATE = "validate";

	/**
	 * 批量校验业务清理方法。
	 */
	public static final String BATCH_CHECK_BIZ_CLEAR = "batchCheckBizClear";

	/**
	 * A blank operation or an empty org or view list returns an empty map before any checker is
	 * loaded. Otherwise each checker's result is merged into one map. A checker whose call throws
	 * inside its try block is logged and contributes only what it produced before the failure.
	 */
	public static Map<Long, Map<Long, Set<String>>> execute(String operation, List<Long> orgIds, List<Long> viewIds,
			Map<String, Object> operationParams) {
		if (StringUtils.isBlank(operation)) {
			logger.debug("【组织业务校验器工具类】“操作”为空，忽略校验器校验。");
			return new HashMap<>(0);
		}
		if (CollectionUtils.isEmpty(orgIds)) {
			logger.debug("【组织业务校验器工具类】“组织ID”为空，忽略校验器校验。");
			return new HashMap<>(0);
		}
		if (CollectionUtils.isEmpty(viewIds)) {
			logger.debug("【组织业务校验器工具类】“视图ID”为空，忽略校验器校验。");
			return new HashMap<>(0);
		}
		Map<Object, DynamicObject> checkerObjMap = getBizCheckers(operation, viewIds);
		Map<Long, Map<Long, Set<String>>> orgViewErrorMap = new HashMap<>(orgIds.size());
		// A null parameter map becomes a case-insensitive map, so checkers always receive a
		// non-null map whose key lookups ignore case. A map supplied by the caller is passed on as
		// it is.
		if (operationParams == null) {
			operationParams = new CaseInsensitiveMap<>();
		}
		for (Entry<Object, DynamicObject> checkerEntry : checkerObjMap.entrySet()) {
			DynamicObject checkerObj = checkerEntry.getValue();
			// Merging uses a null handler, so it only accumulates. The same message reported for
			// the same org and view by two checkers collapses into one entry of the LinkedHashSet.
			mergeResult(orgViewErrorMap, execute(checkerObj, orgIds, getValidateViewIds(checkerObj, viewIds), operationParams), null);
		}
		logger.info("【组织业务校验器工具类】执行结果：" + orgViewErrorMap);
		return orgViewErrorMap;
	}

	/**
	 * Returns an empty map when the checker or its app is missing. Exceptions thrown inside the
	 * try block are caught, logged at info level with message M00075 and reported with it for
	 * every org and view, so one failing checker does not stop the rest.
	 */
	private static Map<Long, Map<Long, Set<String>>> execute(DynamicObject checkerObj, List<Long> orgIds,
			List<Long> viewIds, Map<String, Object> operationParams) {
		if (checkerObj == null) {
			return new HashMap<>(0);
		}
		DynamicObject appObj = checkerObj.getDynamicObject(APP);
		if (appObj == null) {
			logger.debug("【组织业务校验器工具类】" + checkerObj.getString("number") + "：应用ID为空，忽略校验器校验。");
			return new HashMap<>(0);
		}
		Map<Long, Map<Long, Set<String>>> orgViewErrorMap = new HashMap<>(orgIds.size());
		String factory = checkerObj.getString(SERVICE_FACTORY).trim();
		String appId = appObj.getString("number");
		String serviceName = checkerObj.getString(SERVICE_NAME).trim();
		String method = checkerObj.getString(METHOD);
		try {
			// The service is located by the app's number, so the call goes to whichever service
			// app hosts that app.
			DispatchService service = ServiceLookup.lookup(DispatchService.class, ServiceLookup.getServiceAppId(appId));
			// validate receives (viewId, orgIds, params) once per view. Only a Map result is
			// merged; any other return value is ignored, and the map's generic types are not
			// checked at run time.
			if (VALIDATE.equals(method)) {
				for (Long viewId : viewIds) {
					Object result = service.invoke(factory, serviceName, method,
							viewId, orgIds, operationParams);
					if (result instanceof Map) {
						mergeResult(orgViewErrorMap, (Map<Long, Map<Long, Set<String>>>) result);
					}
				}
			} else {
				// A non-blank return is one message for that org and is copied onto every view in
				// viewIds. Example: viewIds [5, 7] and a return of "in use" for org 100 give {100:
				// {5: [in use], 7: [in use]}}.
				boolean multiView = BATCH_CHECK_BIZ_CLEAR.equals(method);
				for (Long orgId : orgIds) {
					Object error;
					if (multiView) {// 业务清理方法，orgId需要校验Id
						error = service.invoke(factory, serviceName, method, orgId, getViewNumberById(viewIds));
					} else {
						error = service.invoke(factory, serviceName, method, orgId);
					}
					putError(orgViewErrorMap, error, orgId, viewIds);
				}
			}
		} catch (Exception e) {
			String errorMsg = OrgMessage.getMessage("M00075", checkerObj.getString("number"), e.getMessage());
			logger.info("【组织业务校验器工具类】" + errorMsg);
			for (Long orgId : orgIds) {
				putError(orgViewErrorMap, errorMsg, orgId, viewIds);
			}
		}
		return orgViewErrorMap;
	}

	/**
	 * Matches enabled registrations for the operation whose view is one of the requested views or
	 * 0. Adding 0 also picks up checkers registered without a view. The copy leaves the caller's
	 * list unchanged. Records are read through the business data cache, keyed by primary key.
	 */
	private static Map<Object, DynamicObject> getBizCheckers(String operation, List<Long> viewIds) {
		// select
		String selectFields = "id,number,view,operation,app,servicefactory,servicename,method";
		// filter
		QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
		QFilter opFilter = new QFilter("operation", "=", operation);
		// 增加视图为空的校验器
		List<Long> allViewIds = new ArrayList<>(viewIds);
		allViewIds.add(0L);
		QFilter viewFilter = new QFilter("view", "in", allViewIds);
		QFilter[] filters = new QFilter[] { enableFilter, opFilter, viewFilter };
		return BusinessDataServiceHelper.loadFromCache(ENTITY_BOS_ORG_CHECKERREGISTER, selectFields, filters);
	}

	/**
	 * With no view object the checker covers every requested view; otherwise it covers only its
	 * own view. Example: requested [5, 7] and a checker bound to view 7 give [7].
	 */
	private static List<Long> getValidateViewIds(DynamicObject checkerObj, List<Long> viewIds) {
		DynamicObject viewObj = checkerObj.getDynamicObject("view");
		if (viewObj == null) {
			return viewIds;
		}
		List<Long> validateViewIds = new ArrayList<>(1);
		validateViewIds.add(viewObj.getLong("id"));
		return validateViewIds;
	}

	/**
	 * Numbers come out in the order of the loaded map, not the order of viewIds, and IDs with no
	 * view schema record add nothing. The contains check compares each primary key with the Long
	 * IDs using equals.
	 */
	private static List<String> getViewNumberById(List<Long> viewIds) {
		List<String> viewNumberList = new ArrayList<>(viewIds.size());
		Map<Object, DynamicObject> viewObjMap = BusinessDataServiceHelper.loadFromCache(viewIds.toArray(new Object[0]),
				"bos_org_viewschema");
		for (Entry<Object, DynamicObject> entry : viewObjMap.entrySet()) {
			DynamicObject viewObj = entry.getValue();
			if (viewIds.contains(viewObj.getPkValue())) {
				viewNumberList.add(viewObj.getString("number"));
			}
		}
		return viewNumberList;
	}

	/**
	 * A blank result means the org passed, so no org bucket is created. Otherwise error.toString()
	 * goes under every given view, and the buckets are created on first use.
	 */
	private static void putError(Map<Long, Map<Long, Set<String>>> orgViewErrorMap, Object error, long orgId,
			List<Long> viewIds) {
		if (StringUtils.isBlank(error)) {
			return;
		}
		Map<Long, Set<String>> viewErrorMap = orgViewErrorMap.computeIfAbsent(orgId, v -> new HashMap<>(OrgUtils.GENERAL_INIT_SIZE));
		for (Long viewId : viewIds) {
			viewErrorMap.computeIfAbsent(viewId, v -> new LinkedHashSet<>(4)).add(error.toString());
		}
	}

	/**
	 * 合并错误信息。
	 * 
	 * @param originalMap
	 *            原始MAP。
	 * @param currentMap
	 *            当前MAP。
	 */
	public static void mergeResult(Map<Long, Map<Long, Set<String>>> originalMap,
			Map<Long, Map<Long, Set<String>>> currentMap) {
		mergeResult(originalMap, currentMap, null);
	}

	/**
	 * 合并错误信息。
	 * 
	 * @param originalMap
	 *            原始MAP。
	 * @param currentMap
	 *            当前MAP。
	 * @param customHandler
	 *            自定义错误处理器。
	 */
	public static void mergeResult(Map<Long, Map<Long, Set<String>>> originalMap,
			Map<Long, Map<Long, Set<String>>> currentMap, IBaseCallbackHandler customHandler) {
		// Adds every non-empty message set from currentMap into originalMap and passes each
		// message to customHandler if one is given. Empty org or view entries are skipped, so they
		// never create empty buckets. With a null originalMap only the handler runs. Messages
		// already present in the original set are not duplicated, but the handler still receives
		// them.
		if (currentMap == null) {
			return;
		}
		for (Entry<Long, Map<Long, Set<String>>> orgEntry : currentMap.entrySet()) {
			Map<Long, Set<String>> viewErrorMap = orgEntry.getValue();
			if (CollectionUtils.isEmpty(viewErrorMap)) {
				continue;
			}
			for (Entry<Long, Set<String>> viewEntry : viewErrorMap.entrySet()) {
				Set<String> errorList = viewEntry.getValue();
				if (CollectionUtils.isEmpty(errorList)) {
					continue;
				}
				if (originalMap != null) {
					Map<Long, Set<String>> oriViewErrorMap = originalMap.computeIfAbsent(orgEntry.getKey(),
							v -> new HashMap<>(OrgUtils.GENERAL_INIT_SIZE));
					oriViewErrorMap.computeIfAbsent(viewEntry.getKey(), v -> new LinkedHashSet<>()).addAll(errorList);
				}
				if (customHandler != null) {
					for (String error : errorList) {
						customHandler.handle(error);
					}
				}
			}
		}
	}

}
