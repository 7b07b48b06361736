/*
 * Builds a nested tree in one pass from a flat list of org maps, each holding an id and a parent
 * key. Each node is placed under its parent in a "children" map keyed by child id, and the input
 * maps are changed in place. order() returns only the roots, in input order. A parent that arrives
 * after its children claims them from a cache of nodes grouped by parent id. ids is filled only by
 * order(), in input order, so getIds is meaningful only after that call. The static helpers walk
 * the resulting nested maps.
 */
package kd.bos.org.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.utils.msg.BaseMessage;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;

/**
 * 机构按照上下级关系排序树形结构数据。
 */
public class OrgTreeOrder {

    private static final Log log = LogFactory.getLog(OrgTreeOrder.class);
    private final List<Map<String, Object>> param;
    private final List<Long> ids;
    /**
     * The default parent key can be replaced through the second constructor.
     */
    private String parentKey = "parentId";

    public OrgTreeOrder(List<Map<String, Object>> param) {
        this.param = param;
        if (this.param == null){
            ids = new ArrayList<>(0);
        }else{
            ids = new ArrayList<>(param.size());
        }
    }

    public OrgTreeOrder(List<Map<String, Object>> param, String parentKey) {
        this.param = param;
        if (this.param == null){
            ids = new ArrayList<>(0);
        }else{
            ids = new ArrayList<>(param.size());
        }
        this.parentKey = parentKey;
    }

    /**
     * Throws KDBizException when an id is blank or the parent key holds null. Parent and id values
     * are matched with HashMap equality, so a parent value of String "5" never finds a parent
     * whose id is Long 5.
     */
    public Map<Object, Map<String, Object>> order() {
        if (CollectionUtils.isEmpty(this.param)) {
            return new HashMap<>(0);
        }
        log.info("开始执行组织树按照上下级排序。");
        int count = this.param.size();
        Map<Object, Map<String, Object>> orgLevelMap = new LinkedHashMap<>(count);// 最内层是没有子的直接集合
        Map<Object, Map<String, Object>> allNodeMap = new HashMap<>(count); // 为了解决待添加的子不一定是最内层的集合
        Map<Object, List<Map<String, Object>>> parentNodeMap = new HashMap<>(count); // 缓存父级
        for (Map<String, Object> orgMap : this.param) {
            Object id = orgMap.get("id");
            if (StringUtils.isBlank(id)) {
                throw new KDBizException(BaseMessage.getMessage("M00015", ResManager.getKDString("OrgTreeOrder_0", "bos-org-common")));
            }
            ids.add(Long.valueOf(id.toString()));
            Object parentId = orgMap.get(parentKey);
            if (parentId == null) {
                throw new KDBizException(BaseMessage.getMessage("M00015", ResManager.getKDString("OrgTreeOrder_1", "bos-org-common")));
            }
            // A blank parent value is replaced, only for the lookup below, by "0" or 0L to match
            // its type.
            if (StringUtils.isBlank(parentId)) {
            	if (parentId instanceof String) {
            		parentId = "0";
				} else {
					parentId = 0L;
				}
            }
            // 找当前节点的父级
            Map<String, Object> parentMap = allNodeMap.get(parentId);
            // Example: input [B with parent A, A with parent 0]. B finds no parent, so it becomes
            // a root and is cached under A. A then claims B from the cache, B is removed from the
            // roots, and the result is {A} with B in A's children.
            if (parentMap == null) {
                // 在最内层，直接加入集合
                orgLevelMap.put(id, orgMap);
            } else {
                addChild(parentMap, orgMap);
            }
            // 找下级
            acceptChildren(orgLevelMap, orgMap, parentNodeMap);
            // 记录每个节点
            allNodeMap.put(id, orgMap);
        }
        log.info("完成执行组织树按照上下级排序：" + orgLevelMap.keySet());
        return orgLevelMap;
    }

    public List<Long> getIds() {
        return ids;
    }

    /**
     * Depth-first search over a node tree built by order(). Returns a shallow copy of the matching
     * node, whose children map is shared, or an empty map when nothing matches. ids must be Long,
     * or the cast throws ClassCastException.
     */
    public static Map<String, Object> find(Map<String, Object> orgDataMap, long orgId) {
        if (orgDataMap == null) {
            return new HashMap<String, Object>(0);
        }
        Map<String, Object> dataMap = new HashMap<>(orgDataMap.size());
        Long id = (Long) orgDataMap.get("id");
        if (id == null) {
            return dataMap;
        }
        if (id == orgId) {
            dataMap.putAll(orgDataMap);
            return dataMap;
        }
        Map<Object, Map<String, Object>> childrenMap = (Map<Object, Map<String, Object>>) orgDataMap.get("children");
        if (CollectionUtils.isEmpty(childrenMap)) {
            return dataMap;
        }
        for (Map<String, Object> subOrg : childrenMap.values()) {
            dataMap = find(subOrg, orgId);
            if (!dataMap.isEmpty()) {
                break;
            }
        }
        return dataMap;
    }

    /**
     * Appends the direct children, or with findAll every descendant in pre-order, meaning each
     * child before its own children.
     */
    public static void findChildren(Map<String, Object> orgDataMap, List<Map<String, Object>> children,
            boolean findAll) {
        if (orgDataMap == null || children == null) {
            return;
        }
        Map<Object, Map<String, Object>> childrenMap = (Map<Object, Map<String, Object>>) orgDataMap.get("children");
        if (CollectionUtils.isEmpty(childrenMap)) {
            return;
        }
        for (Map<String, Object> subOrg : childrenMap.values()) {
            children.add(subOrg);
            if (findAll) {
                findChildren(subOrg, children, findAll);
            }
        }
    }

    /**
     * A child without an id is skipped together with its whole subtree, because the recursion is
     * never reached for it.
     */
    public static void findChildrenId(Map<String, Object> orgDataMap, List<Long> orgIds, boolean findAll) {
        if (orgDataMap == null || orgIds == null) {
            return;
        }
        Map<Object, Map<String, Object>> childrenMap = (Map<Object, Map<String, Object>>) orgDataMap.get("children");
        if (CollectionUtils.isEmpty(childrenMap)) {
            return;
        }
        for (Map<String, Object> subOrg : childrenMap.values()) {
            Long orgId = (Long) subOrg.get("id");
            if (orgId == null) {
                continue;
            }
            orgIds.add(orgId);
            if (findAll) {
                findChildrenId(subOrg, orgIds, findAll);
            }
        }
    }

    /**
     * Attaches children already cached under this node's id and removes them from the roots, since
     * they now have a parent. The node is then cached under its own parent value, so a parent that
     * arrives later can claim it.
     */
    private void acceptChildren(Map<Object, Map<String, Object>> orgLevelMap, Map<String, Object> nodeMap,
            Map<Object, List<Map<String, Object>>> parentNodeMap) {
        List<Map<String, Object>> subNodes = parentNodeMap.remove(nodeMap.get("id"));
        List<Object> subNodeIds = addChildren(nodeMap, subNodes);
        for (Object subNodeId : subNodeIds) {
            orgLevelMap.remove(subNodeId);
        }
        Object parentId = nodeMap.get(this.parentKey);
        subNodes = parentNodeMap.get(parentId);
        if (subNodes == null) {
            subNodes = new ArrayList<>();
            parentNodeMap.put(parentId, subNodes);
        }
        subNodes.add(nodeMap);
    }

    private void addChild(Map<String, Object> nodeMap, Map<String, Object> childNodeMap) {
        addChildren(nodeMap, Collections.singletonList(childNodeMap));
    }

    /**
     * The LinkedHashMap keeps the order in which children are attached. A child with an id already
     * present replaces the earlier entry. The returned ids let the caller remove these children
     * from the roots.
     */
    private List<Object> addChildren(Map<String, Object> nodeMap, List<Map<String, Object>> children) {
        if (children == null) {
            return new ArrayList<>(0);
        }
        Map<Object, Map<String, Object>> childrenMap = (Map<Object, Map<String, Object>>) nodeMap.get("children");
        if (childrenMap == null) {
            childrenMap = new LinkedHashMap<>(children.size());// 保持添加顺序
            nodeMap.put("children", childrenMap);
        }
        List<Object> ids = new ArrayList<>(children.size());
        for (Map<String, Object> childNodeMap : children) {
            Object id = childNodeMap.get("id");
            childrenMap.put(id, childNodeMap);
            ids.add(id);
        }
        return ids;
    }
}
