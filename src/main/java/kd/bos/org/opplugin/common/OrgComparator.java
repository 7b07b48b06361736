/*
 * Builds the change data for an organization save. The orgs to save are compared with their
 * before-save copies and edited in place: structure rows are renumbered and given view-org
 * objects, default views and the view-17 row are added, and new orgs and rows get keys and audit
 * fields. Differences are recorded in the OrgChangeDataProvider taken from the OrgOpContext.
 * compare() is the only entry point and calls init() first; init sets the provider, user,
 * timestamp and parent cache that every helper shares. Missing database copies are loaded into
 * sourceOrgMap only after the per-org loop, so the loop's default-view checks see only the source
 * orgs given to the constructor.
 */
package kd.bos.org.opplugin.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.opplugin.model.OrgChangeData;
import kd.bos.org.opplugin.model.OrgChangeDataProvider;
import kd.bos.org.opplugin.model.OrgOpContext;
import kd.bos.org.utils.DynamicObjectUtils;
import kd.bos.org.utils.OrgTreeOrder;
import kd.bos.org.utils.OrgUtils;
import kd.bos.orm.ORM;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * Instances are meant for one compare() run: topNewOrgUnitIds and defaultRootParentTypeObj are
 * cached on first use and never cleared.
 */
public class OrgComparator {

    private static final Log logger = LogFactory.getLog(OrgComparator.class);

    /**
     * Supplies the change-data provider, the data provider (views by id, view lookup by structure
     * row) and the config provider (multi-root flag).
     */
    private final OrgOpContext orgOpContext;

    /**
     * 保存之前库表中的组织信息
     */
    private final Map<Object, DynamicObject> sourceOrgMap;

    /**
     * 保存时的目标组织信息
     */
    private final Collection<DynamicObject> targetOrgList;

    /**
     * Set by init(); every recorded change, new org id and view modification goes through it, so
     * it is null until compare() runs with a non-empty target list.
     */
    private OrgChangeDataProvider changeDataProvider;

    /**
     * Built lazily by getTopNewOrgUnitIds() and then reused; addStructureObj only checks whether
     * an org id is in it.
     */
    private List<Long> topNewOrgUnitIds;

    /**
     * Read once in init() so every new org and structure row in one run gets the same creator and
     * modifier.
     */
    private long currentUserId;

    /**
     * Captured once in init(); all create and modify times set in one run are identical.
     */
    private Date currentDate;

    /**
     * 本次新增的组织的组织视图组织对象，键为视图ID，值为新增组织在该视图的组织ID及父ID
     */
    private Map<Long, Map<Long, DynamicObject>> findParentViewOrgObjMap;

    /**
     * 组织注册资本字段名
     */
    private static final String REGISTERED_CAPITAL = "registeredcapital";

    /**
     * 组织注册资本大数字段名
     */
    private static final String BIG_REGISTERED_CAPITAL = "bigregisteredcapital";

    /**
     * 默认父级类型对象
     */
    private DynamicObject defaultRootParentTypeObj;

    /**
     * sourceOrgMap is kept by reference, so loadSourceOrg's additions also appear in the caller's
     * map. Lookups box a long id, so its keys must be Long values equal to the org ids.
     */
    public OrgComparator(OrgOpContext orgOpContext, Map<Object, DynamicObject> sourceOrgMap,
        Collection<DynamicObject> targetOrgList) {
        this.orgOpContext = orgOpContext;
        // Null inputs become empty mutable collections, so later putAll, iteration and size calls
        // need no null checks.
        this.sourceOrgMap = sourceOrgMap == null ? new HashMap<>(0) : sourceOrgMap;
        this.targetOrgList = targetOrgList == null ? new ArrayList<>(0) : targetOrgList;
    }

    public void compare() {

        // Returns before init(), so an empty or null target list leaves the provider fields null
        // and records nothing.
        if (CollectionUtils.isEmpty(targetOrgList)) {
            return;
        }

        // 准备数据
        init();

        int count = targetOrgList.size();

        // 待加载的源组织信息ID集合
        List<Long> needLoadIds = new ArrayList<>(count);
        // 该部分组织在库表中存在，后续做变更数据比较
        Map<Long, DynamicObject> fromDataBaseOrgMap = new HashMap<>(count);
        // 该部分组织是本次需要保存的新增数据，后续做新增数据处理
        List<DynamicObject> addNewOrgList = new ArrayList<>(count);
        // 新增的组织结构集合，后续做新增数据处理
        List<DynamicObject> newStructureObjList = new ArrayList<>(count * 64);

        // 保存新创建的组织的组织对象（组织结构视图组织字段的类型为组织），主键统一预置后再补充赋值
        Map<DynamicObject, List<DynamicObject>> addNewViewOrgMap =
            new HashMap<>(count);
        // Both types are taken from the first target and used for every key generation and cache
        // load, so all targets are handled as one entity type.
        IDataEntityType orgEntityType = null;
        DynamicObjectType orgDynamicObjectType = null;
        for (DynamicObject orgObj : targetOrgList) {
            long id = orgObj.getLong("id");
            if (orgEntityType == null) {
                orgEntityType = orgObj.getDataEntityType();
            }
            if (orgDynamicObjectType == null) {
                orgDynamicObjectType = orgObj.getDynamicObjectType();
            }
            // Orgs loaded from the database go to the comparison path; all others are treated as
            // new and receive keys later.
            boolean orgFromDatabase = orgObj.getDataEntityState().getFromDatabase();
            if (orgFromDatabase) {
                fromDataBaseOrgMap.put(id, orgObj);
                // 缓存中没有组织信息
                if (!sourceOrgMap.containsKey(id)) {
                    // 需要加载旧的数据
                    needLoadIds.add(id);
                }
            } else {
                // A new org has no database copy, so its registered capital is converted from its
                // own values only.
                addNewOrgList.add(orgObj);

                // 转换注册资本字段
                convertDeprecatedProperty(null, orgObj);
            }

            // 新增的结构视图，手动加入结构视图结合以便处理里面的组织对象，其它结构迭代更新原集合即可
            DynamicObjectCollection structureCol = orgObj.getDynamicObjectCollection("structure");
            // 缓存已有的组织视图
            Map<Long, DynamicObject> currentViewStructMap =
                new HashMap<>(structureCol.size());
            // seq is renumbered from 1 in collection order, overwriting stored values. Rows
            // appended later continue the count: for three rows and one default view, the rows get
            // 1, 2, 3, the default view gets 4, and a view-17 row would get 5.
            int seq = 1;
            boolean hasCorporationView = false;
            for (DynamicObject structureObj : structureCol) {
                // Only rows not loaded from the database need a generated key; existing rows keep
                // theirs.
                if (!structureObj.getDataEntityState().getFromDatabase()) {
                    newStructureObjList.add(structureObj);
                }
                structureObj.set("seq", seq++);

                // 准备组织视图的组织对象
                prepareViewOrg(orgObj, structureObj, addNewViewOrgMap);

                // 组织视图与数据库中的进一步对比
                DynamicObject viewObj = structureObj.getDynamicObject("view");
                // Rows without a view are kept but are not indexed by view; if two rows share a
                // view id, the later one wins in the map.
                if (viewObj != null) {
                    long viewId = viewObj.getLong("id");
                    currentViewStructMap.put(viewId, structureObj);
                    // Any row already on view 17 stops addCorporationView from adding another.
                    if (viewId == 17L) {
                        hasCorporationView = true;
                    }
                }
            }
            // 补充默认视图
            Map<Long, DynamicObject> dbViewStructureMap = getDbViewStructureMap(orgFromDatabase, orgObj);
            // addDefaultView appends its rows to structureCol through addNew and returns them.
            // They are new rows, so they also join the keying list.
            List<DynamicObject> defaultViews = addDefaultView(structureCol, dbViewStructureMap, currentViewStructMap);
            for (DynamicObject defaultView : defaultViews) {
                defaultView.set("seq", seq++);
            }
            newStructureObjList.addAll(defaultViews);

            // 补充法人组织视图
            if (!hasCorporationView) {
                // Receives the next seq and adds its row to newStructureObjList itself.
                addCorporationView(orgObj, newStructureObjList, seq, addNewViewOrgMap);
            }
        }

        // 从缓存中加载需要对比的原数据
        loadSourceOrg(needLoadIds, orgDynamicObjectType);

        // 准备新增的组织
        prepareAddNewOrg(addNewOrgList, orgEntityType, addNewViewOrgMap);

        // 准备新增的组织结构
        prepareAddNewStructure(newStructureObjList);

        // 从库表中的组织信息对比组织与组织属性信息
        compareFromDataBase(fromDataBaseOrgMap);
    }

    /**
     * 准备数据
     */
    private void init() {
        // Taken from the context on each compare() so helpers never reach the context for it.
        this.changeDataProvider = this.orgOpContext.getChangeDataProvider();
        // 当前日期
        this.currentDate = new Date();
        // 当前用户ID
        this.currentUserId = RequestContext.get().getCurrUserId();
        // 按视图缓存的父级视图组织对象
        this.findParentViewOrgObjMap = new HashMap<>(OrgUtils.GENERAL_INIT_SIZE);
    }

    /**
     * 加载原始数据
     * 
     * @param ids 组织ID
     */
    private void loadSourceOrg(List<Long> ids, DynamicObjectType orgDynamicObjectType) {
        // Missing ids stay absent from sourceOrgMap; compareFromDataBase then skips those orgs.
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        // Loaded with the first target's type. A null result is ignored, and no other failure
        // handling is done here.
        Map<Object, DynamicObject> orgObjMap =
            BusinessDataServiceHelper.loadFromCache(ids.toArray(new Object[ids.size()]), orgDynamicObjectType);
        if (orgObjMap != null) {
            sourceOrgMap.putAll(orgObjMap);
        }
    }

    /**
     * 准备新增组织视图的视图组织值
     * 生成额外的组织对象来解决组织结构视图组织字段的自动主键预置问题
     *
     * @param orgObj 组织
     * @param emptyPkViewOrgMap 保存的是以组织为索引的视图组织对象集合
     */
    private void prepareViewOrg(DynamicObject orgObj, DynamicObject structureObj,
        Map<DynamicObject, List<DynamicObject>> emptyPkViewOrgMap) {
        // A row that already has a vieworg is left untouched, so existing rows keep their stored
        // value.
        if (structureObj.get("vieworg") != null) {
            return;
        }

        // Builds a fresh object of the vieworg property's own type and copies the org's fields
        // into it, because that type can differ from the org's type.
        BasedataProp orgPro = (BasedataProp)structureObj.getDynamicObjectType().getProperty("vieworg");
        DynamicObject viewOrgObj = new DynamicObject(orgPro.getComplexType());
        // 先做内存复制，后预置主键
        DynamicObjectUtils.copy(orgObj, viewOrgObj);
        long id = orgObj.getLong("id");
        // An id of 0 means the org has no key yet. The copy is queued under the org object so
        // prepareAddNewOrg can set its id once one is generated.
        if (id == 0L) {
            emptyPkViewOrgMap.computeIfAbsent(orgObj, k -> new ArrayList<>()).add(viewOrgObj);
        } else {
            viewOrgObj.set("id", id);
        }
        structureObj.set("vieworg", viewOrgObj);
    }

    /**
     * 准备新增组织的主键
     * 更新新增组织视图组织的主键（必须有组织视图的组织值缓存）
     * 补录更新实体通用字段
     *
     * @param emptyPkObjList 待预置组织主键的列表
     * @param orgEntityType 组织类型缓存
     * @param emptyViewOrgMap 组织视图的视图组织与新增组织的关联集合
     */
    private void prepareAddNewOrg(List<DynamicObject> emptyPkObjList, IDataEntityType orgEntityType,
        Map<DynamicObject, List<DynamicObject>> emptyViewOrgMap) {
        // All new orgs share one batch of ids and pair with them by list index. An org with a
        // preset id keeps it, and its generated id goes unused. For three orgs where the second
        // already has id 42, they end up with ids[0], 42 and ids[2].
        int size = emptyPkObjList.size();
        if (size == 0) {
            return;
        }

        logger.info("【组织结构分录构建类】执行组织主键预置" + size);
        long[] ids = ORM.create().genLongIds(orgEntityType, size);
        for (int i = 0; i < size; i++) {
            DynamicObject orgObj = emptyPkObjList.get(i);
            long id = orgObj.getLong("id");
            if (id == 0L) {
                id = ids[i];
                orgObj.set("id", id);
            }

            // Every org in the list is registered as new with the provider, whether its id was
            // preset or generated.
            changeDataProvider.getAddNewOrgIds().add(id);

            // 需要同步为一致
            if (orgObj.getLong("masterid") == 0L) {
                orgObj.set("masterid", id);
            }

            // 预置通用字段
            if (orgObj.get("creator") == null) {
                orgObj.set("creator", this.currentUserId);
                orgObj.set("createtime", this.currentDate);
                orgObj.set("modifier", this.currentUserId);
                orgObj.set("modifytime", this.currentDate);
            }

            // 需要修正对应的视图组织值
            List<DynamicObject> viewObjList = emptyViewOrgMap.get(orgObj);
            if (viewObjList != null) {
                for (DynamicObject viewOrgObj : viewObjList) {
                    viewOrgObj.set("id", id);
                }
            }
        }
    }

    /**
     * 准备新增组织结构的主键
     * 补录更新实体通用字段
     *
     * @param addNewStructureObjList 新增的组织结构集合
     */
    private void prepareAddNewStructure(List<DynamicObject> addNewStructureObjList) {
        // Rows that already have an id do not use up a generated one, because idIndex advances
        // only on use. For four rows where the second is preset, they get ids[0], their own id,
        // ids[1] and ids[2], and ids[3] stays unused.
        if (addNewStructureObjList.isEmpty()) {
            return;
        }

        logger.info("【组织结构分录构建类】执行组织结构主键预置" + addNewStructureObjList.size());
        long[] ids = ORM.create().genLongIds("bos_org_structure", addNewStructureObjList.size());
        int idIndex = 0;
        for (DynamicObject structureObj : addNewStructureObjList) {

            // 获取视图字段并修正当前视图的值
            changeDataProvider.modifyView(structureObj, true);

            long id = structureObj.getLong("id");
            if (id == 0L) {
                id = ids[idIndex++];
                structureObj.set("id", id);
                // viewmasterid follows the row id only when this method generates the id; a preset
                // id leaves viewmasterid as it is.
                structureObj.set("viewmasterid", id);
            }

            // 预置通用字段
            if (structureObj.get("viewcreator") == null) {
                structureObj.set("viewcreator", this.currentUserId);
                structureObj.set("viewcreatetime", this.currentDate);
                structureObj.set("viewmodifier", this.currentUserId);
                structureObj.set("viewmodifytime", this.currentDate);
            }
        }
    }

    /**
     * 从库表中的组织同组织属性信息对比
     * 
     * @param fromDataBaseOrgMap 库表中已有的组织
     */
    private void compareFromDataBase(Map<Long, DynamicObject> fromDataBaseOrgMap) {
        // Without source data there is nothing to compare against, so changes are recorded only
        // when both maps have entries.
        if (fromDataBaseOrgMap.isEmpty() || sourceOrgMap.isEmpty()) {
            return;
        }

        logger.info("【组织保存操作】执行组织信息变更比较", fromDataBaseOrgMap.size());
        for (Entry<Long, DynamicObject> entry : fromDataBaseOrgMap.entrySet()) {
            DynamicObject currentOrgObj = entry.getValue();
            // An existing org whose before-save copy could not be found in the map or the cache is
            // skipped entirely.
            DynamicObject dbOrgObj = sourceOrgMap.get(currentOrgObj.getLong("id"));
            if (dbOrgObj == null) {
                continue;
            }

            // 转换注册资本字段
            convertDeprecatedProperty(dbOrgObj, currentOrgObj);

            // 编码、名称和外部映射主体ID
            compareOrgProperty("number", dbOrgObj, currentOrgObj);
            // number, name, fyzjorgid, timezone and orgpattern are each passed to the provider
            // with their old and new values, without filtering here.
            compareOrgProperty("name", dbOrgObj, currentOrgObj);
            compareOrgProperty("fyzjorgid", dbOrgObj, currentOrgObj);

            // 时区和组织形态
            compareOrgProperty("timezone", dbOrgObj, currentOrgObj);
            compareOrgProperty("orgpattern", dbOrgObj, currentOrgObj);

            // 比较结构视图
            compareStructure(dbOrgObj, currentOrgObj);
        }
    }

    /**
     * 由于注册资本字段类型变更，更加安全的字段是字段类型装换
     *
     * @param currentOrgObj 当前组织对象
     * @param dbOrgObj 数据库中原始数据
     */
    private void convertDeprecatedProperty(DynamicObject dbOrgObj, DynamicObject currentOrgObj) {
        // Keeps registeredcapital (int) and bigregisteredcapital (long) consistent on the current
        // object only; the database copy is just read.
        long bigRegisteredCapital = currentOrgObj.getLong(BIG_REGISTERED_CAPITAL);
        // With no large value on the current object, the database copy's large value decides. If
        // that is also 0, a positive int value is copied up: registeredcapital 500 gives
        // bigregisteredcapital 500. If the database has a large value, the current int field is
        // cleared to 0.
        if (bigRegisteredCapital == 0L) {
            if (dbOrgObj != null) {
                bigRegisteredCapital = dbOrgObj.getLong(BIG_REGISTERED_CAPITAL);
            }
            // 原始数据没有，那么取当前值
            if (bigRegisteredCapital == 0L) {
                // 获取当前注册资本
                int registeredCapital = currentOrgObj.getInt(REGISTERED_CAPITAL);
                // 当前值大于0才有转存必要
                if (registeredCapital > 0) {
                    // 转存注册大数
                    currentOrgObj.set(BIG_REGISTERED_CAPITAL, (long)registeredCapital);
                }
            }
            // 已存在大数说明为最新原始数据
            else {
                // 原始注册资本值有效性
                currentOrgObj.set(REGISTERED_CAPITAL, 0);
            }
        } else {
            // A large value that does not fit in an int clears the int field. For example,
            // 3000000000 casts to -1294967296, which is not equal to the original, so
            // registeredcapital becomes 0, while 500 stays 500.
            int registeredCapital = (int)bigRegisteredCapital;
            if (registeredCapital != bigRegisteredCapital) {
                registeredCapital = 0;
            }
            currentOrgObj.set(REGISTERED_CAPITAL, registeredCapital);
        }
    }

    private OrgChangeData compareOrgProperty(String property, DynamicObject dbOrgObj, DynamicObject currentOrgObj) {
        // The change is keyed by the database org's id, and both raw values are handed to
        // putOrgChangeData.
        return changeDataProvider.putOrgChangeData(dbOrgObj.getLong("id"),
            property, dbOrgObj.get(property), currentOrgObj.get(property));
    }

    /**
     * 对比结构视图发生的信息变更
     *
     * @param dbOrgObj 数据库中的组织
     * @param currentOrgObj 页面传递过来的组织
     */
    private void compareStructure(DynamicObject dbOrgObj, DynamicObject currentOrgObj) {
        // Database rows are indexed by view id. Current rows are indexed by view id and, for rows
        // loaded from the database only, by primary key. Each database row is matched by key first
        // and otherwise by view id.
        DynamicObjectCollection dbStructCol = dbOrgObj.getDynamicObjectCollection("structure");
        Map<Long, DynamicObject> dbViewStructMap =
            new HashMap<>(dbStructCol.size());
        getViewStructureMap(dbStructCol, null, dbViewStructMap);

        DynamicObjectCollection currentStructCol = currentOrgObj.getDynamicObjectCollection("structure");
        Map<Object, DynamicObject> currentStructMap =
            new HashMap<>(currentStructCol.size());
        Map<Long, DynamicObject> currentViewStructMap =
            new HashMap<>(currentStructCol.size());
        getViewStructureMap(currentStructCol, currentStructMap, currentViewStructMap);

        // 视图级的变更
        for (DynamicObject dbStructObj : dbStructCol) {
            // 原始视图
            DynamicObject dbViewObj = dbStructObj.getDynamicObject("view");
            if (dbViewObj == null) {
                continue;
            }
            long dbViewId = dbViewObj.getLong("id");

            // 当前视图
            DynamicObject currentStructObj = currentStructMap.get(dbStructObj.getPkValue());
            // Either way the database row's view id is removed from currentViewStructMap. After
            // the loop the map holds only views with no database counterpart: with database views
            // {15, 20} both still present and a new row on view 23, only 23 remains.
            if (currentStructObj == null) {
                // 不是库表中的数据，按视图查找
                currentStructObj = currentViewStructMap.remove(dbViewId);
            } else {
                // 同样是库中数据已进行过比较，避免重复添加默认视图
                currentViewStructMap.remove(dbViewId);
            }
            // An unmatched database row is reported as a deletion through modifyView(..., false),
            // and no property comparison is done for it.
            if (currentStructObj == null) {
                // 快速处理删除
                changeDataProvider.modifyView(dbStructObj, false);
                // 一并删除关联视图
                if (15L == dbViewId) {
                    // When the deleted database row is on view 15, the first current row on view
                    // 16 is also removed from the collection through the iterator and reported as
                    // deleted; break stops after that one row.
                    Iterator<DynamicObject> iterator = currentStructCol.iterator();
                    while (iterator.hasNext()) {
                        DynamicObject structureObj = iterator.next();
                        DynamicObject viewObj = structureObj.getDynamicObject("view");
                        if (viewObj != null && 16L == viewObj.getLong("id")) {
                            changeDataProvider.modifyView(structureObj, false);
                            iterator.remove();
                            break;
                        }
                    }
                }
                continue;
            }

            // 视图发生变化时不再比较后续属性
            if (compareView(dbOrgObj, dbStructObj, currentStructObj, dbViewObj)) {

                // 比较父级和上级信息
                compareParent(dbViewId, dbOrgObj, dbStructObj, currentStructObj);

                // 比较是否冻结
                compareStructureProperty("isfreeze", dbViewId, dbOrgObj, dbStructObj, currentStructObj);
                // 比较是否控制单元
                compareStructureProperty("isctrlunit", dbViewId, dbOrgObj, dbStructObj, currentStructObj);
            }
        }

        // 页面新增的组织结构视图处理，不检测重复添加是因为在开始判断结构中已经进行了去重
        if (!currentViewStructMap.isEmpty()) {
            // Rows added here by addDefaultView also land in currentViewStructMap through
            // addStructureObj, so the loop below reports them with the genuinely new views. Views
            // already in the database are not added again.
            addDefaultView(currentStructCol, dbViewStructMap, currentViewStructMap);
            for (Entry<Long, DynamicObject> viewEntry : currentViewStructMap.entrySet()) {
                // 获取视图字段并修正当前视图的值
                changeDataProvider.modifyView(viewEntry.getValue(), true);
            }
        }
    }

    /**
     * 解析结构视图
     *
     * @param structureObjCol 结构视图集合
     * @param structureMap 视图结构集合，键为结构ID，值为结构数据集合(只有从库表中加载出来的才有加入集合的必要)
     * @param viewStructureMap 视图结构集合，键为视图ID，值为结构数据集合
     */
    private void getViewStructureMap(DynamicObjectCollection structureObjCol,
        Map<Object, DynamicObject> structureMap, Map<Long, DynamicObject> viewStructureMap) {
        // The key map is passed as null for the database side. On the current side only
        // database-loaded rows are keyed, since new rows are matched by view id instead.
        for (DynamicObject structureObj : structureObjCol) {
            if (structureMap != null && structureObj.getDataEntityState().getFromDatabase()) {
                structureMap.put(structureObj.getPkValue(), structureObj);
            }
            DynamicObject currentViewObj = structureObj.getDynamicObject("view");
            if (currentViewObj != null) {
                viewStructureMap.put(currentViewObj.getLong("id"), structureObj);
            }
        }
    }

    /**
     * 对比和原始视图一样（视图可能会改变结构）
     */
    private boolean compareView(DynamicObject dbOrgObj, DynamicObject dbStructObj, DynamicObject currentStructObj,
        DynamicObject dbViewObj) {
        // 从库表中查询数据
        if (currentStructObj.getDataEntityState().getFromDatabase() && dbViewObj != null) {
            // The caller has already skipped null database views. Comparison continues (true) for
            // current rows not loaded from the database or without a view. A false result means
            // the key or view differs: database row 5 on view 20 against current row 5 on view 21
            // records a "view" change under view 21, and the parent and flag checks are skipped.
            DynamicObject currentViewObj = currentStructObj.getDynamicObject("view");
            if (currentViewObj == null) {
                return true;
            }

            boolean isSame = true;
            if (dbStructObj.getLong("id") == currentStructObj.getLong("id")) {
                if (currentViewObj.getLong("id") != dbViewObj.getLong("id")) {
                    isSame = false;
                }
            } else {
                isSame = false;
            }

            if (!isSame) {
                // 库中与页面视图发生了变化
                changeDataProvider.putStructureChangeData(dbOrgObj.getLong("id"),
                    currentViewObj.getLong("id"), "view", new OrgChangeData(dbViewObj, currentViewObj));
            }

            return isSame;
        }
        return true;
    }

    /**
     * 比较父级和上级信息
     */
    private void compareParent(long viewId, DynamicObject dbOrgObj, DynamicObject dbStructObj,
        DynamicObject currentStructObj) {
        // A missing parent counts as id 0, so adding or clearing a parent compares against 0.
        DynamicObject dbParentObj = dbStructObj.getDynamicObject("viewparent");
        long dbParentId = 0;
        if (dbParentObj != null) {
            dbParentId = dbParentObj.getLong("id");
        }

        DynamicObject currentParentObj = currentStructObj.getDynamicObject("viewparent");
        long currentParentId = 0;
        if (currentParentObj != null) {
            currentParentId = currentParentObj.getLong("id");
        }

        // longnumber and fullname are recorded only together with a parent change, never on their
        // own.
        OrgChangeData propertyChangeData = changeDataProvider.getChangeData(dbParentId, currentParentId);
        if (propertyChangeData != null) {
            changeDataProvider.putStructureChangeData(dbOrgObj.getLong("id"), viewId, "viewparent",
                propertyChangeData);
            changeDataProvider.putStructureChangeData(dbOrgObj.getLong("id"), viewId, "longnumber",
                new OrgChangeData(dbStructObj.getString("longnumber"), currentStructObj.getString("longnumber")));
            changeDataProvider.putStructureChangeData(dbOrgObj.getLong("id"), viewId, "fullname",
                new OrgChangeData(dbStructObj.get("fullname"), currentStructObj.get("fullname")));
        }
    }

    /**
     * 对比组织结构属性信息
     * 
     * @param property 属性名称
     * @param dbOrgObj 组织对象
     * @param dbStructObj 组织结构对象
     */
    private void compareStructureProperty(String property, long viewId, DynamicObject dbOrgObj,
        DynamicObject dbStructObj, DynamicObject currentStructObj) {
        // The raw values go straight to the provider under the org id and the database view id;
        // any decision about equal values is made there.
        changeDataProvider.putStructureChangeData(dbOrgObj.getLong("id"), viewId, property,
            dbStructObj.get(property), currentStructObj.get(property));
    }

    /**
     * 保存之前库表结构集合
     * 
     * @param orgFromDatabase 是否从数据库中来的
     * @param orgObj 组织
     */
    private Map<Long, DynamicObject> getDbViewStructureMap(boolean orgFromDatabase, DynamicObject orgObj) {
        // 页面新增加入
        if (!orgFromDatabase) {
            // A new org has no stored rows. The shared immutable empty map is returned, which is
            // fine because addDefaultView and addStructureObj only read it.
            return Collections.emptyMap();
        }
        // Looked up by the primary key object, so this works only when sourceOrgMap already holds
        // the org at this point in compare().
        DynamicObject dbOrgObj = sourceOrgMap.get(orgObj.getPkValue());
        if (dbOrgObj == null) {
            return Collections.emptyMap();
        }
        DynamicObjectCollection dbStructCol = dbOrgObj.getDynamicObjectCollection("structure");
        Map<Long, DynamicObject> dbViewStructMap =
            new HashMap<>(dbStructCol.size());
        for (DynamicObject structureObj : dbStructCol) {
            DynamicObject currentViewObj = structureObj.getDynamicObject("view");
            if (currentViewObj != null) {
                dbViewStructMap.put(currentViewObj.getLong("id"), structureObj);
            }
        }
        return dbViewStructMap;
    }

    /**
     * 计算是否需要加入默认视图
     *
     * @param currentStructCol 当前组织结构集合
     * @param dbViewStructMap 库表中已有结构
     * @param currentViewStructMap 当前页面的结构
     * @return 新增的结构集合
     */
    private List<DynamicObject> addDefaultView(DynamicObjectCollection currentStructCol,
        Map<Long, DynamicObject> dbViewStructMap, Map<Long, DynamicObject> currentViewStructMap) {
        // The default-view decision has these cases. With view 15 absent from the current rows but
        // present in the database, nothing is added. With view 15 absent everywhere,
        // addOrgUnitView may add it. With view 15 present and view 16 present, nothing is added.
        // With view 15 present on a new row and no view 16, a view-16 row is copied from it.
        if (currentStructCol == null || dbViewStructMap == null || currentViewStructMap == null) {
            return Collections.emptyList();
        }
        DynamicObject orgUnitStructureObj = currentViewStructMap.get(15L);
        if (orgUnitStructureObj == null) {
            if (dbViewStructMap.containsKey(15L)) {
                return Collections.emptyList();
            }
        } else {
            if (currentViewStructMap.containsKey(16L)) {
                return Collections.emptyList();
            }
        }
        List<DynamicObject> structureList = new ArrayList<>(2);
        // orgUnitStructureObj still holds the value read before addOrgUnitView. A view-15 row
        // added in this call therefore never leads to a view-16 row in the same call.
        boolean isBizOrg = orgUnitStructureObj != null;
        if (!isBizOrg) {
            isBizOrg = addOrgUnitView(currentStructCol, dbViewStructMap, currentViewStructMap, structureList);
        }

        if (isBizOrg && orgUnitStructureObj != null && !orgUnitStructureObj.getDataEntityState().getFromDatabase()) {
            // 完全影响的是页面的操作，而不是库表的值
            DynamicObject structureObj =
                addStructureObj(currentStructCol, dbViewStructMap, currentViewStructMap, 16L,
                    currentViewStructMap.get(15L));
            if (structureObj != null) {
                structureList.add(structureObj);
            }
        }

        return structureList;
    }

    /**
     * 添加默认视图15
     *
     * @param currentStructCol 当前组织结构集合
     * @param dbViewStructMap 数据库中的组织（全新组织不存在该集合）
     * @param currentViewStructMap 当前页面组织结构集合
     * @param structureList 新增的结构集合
     * @return 是否是业务组织
     */
    private boolean addOrgUnitView(DynamicObjectCollection currentStructCol,
        Map<Long, DynamicObject> dbViewStructMap, Map<Long, DynamicObject> currentViewStructMap,
        List<DynamicObject> structureList) {
        // Views 1 and 17 are ignored. Any other view whose tree type has category "1" marks the
        // org as a business org. Only a view that is both isdefault and isbasetype becomes the
        // template, and the first such view in map iteration order, not row order, wins.
        boolean isBizOrg = false;
        DynamicObject bizStructureObj = null;
        for (Entry<Long, DynamicObject> viewEntry : currentViewStructMap.entrySet()) {
            Long viewId = viewEntry.getKey();
            if (Objects.equals(1L, viewId)
                || Objects.equals(17L, viewId)) {
                continue;
            }
            DynamicObject structureObj = viewEntry.getValue();
            DynamicObject viewObj = orgOpContext.getDataProvider().getViewByStructure(structureObj);
            if (viewObj == null) {
                continue;
            }
            DynamicObject bizObj = viewObj.getDynamicObject("treetypeid");
            if (bizObj == null || !"1".equals(bizObj.getString("category"))) {
                continue;
            }

            isBizOrg = true;
            if (viewObj.getBoolean("isdefault") && bizObj.getBoolean("isbasetype")) {
                bizStructureObj = structureObj;
                break;
            }
        }

        // 完全影响的是页面的操作，而不是库表的值
        DynamicObject structureObj =
            addStructureObj(currentStructCol, dbViewStructMap, currentViewStructMap, 15L,
                bizStructureObj);
        // When no default base view was found, no view-15 row is added, but the method still
        // reports a business org if any category-1 view was seen.
        if (structureObj != null) {
            structureList.add(structureObj);
        }

        return isBizOrg;
    }

    /**
     * 添加组织结构
     *
     * @param currentStructCol 结构
     * @param dbViewStructMap 库表中已有结构
     * @param currentViewStructMap 当前页面的结构
     * @param viewId 当前需要添加的结构视图ID
     * @param fromStructureObj 参考构建的模板
     * @return 新增的结构，未添加时为空
     */
    private DynamicObject addStructureObj(DynamicObjectCollection currentStructCol,
        Map<Long, DynamicObject> dbViewStructMap, Map<Long, DynamicObject> currentViewStructMap, long viewId,
        DynamicObject fromStructureObj) {
        // Returns null when there is no template or the view already exists in the database or
        // current rows, so each view is added at most once per org.
        if (fromStructureObj == null) {
            return null;
        }

        // 已存在该视图则不补充
        if (dbViewStructMap.containsKey(viewId) || currentViewStructMap.containsKey(viewId)) {
            return null;
        }

        // addNew appends to the org's collection, and the copy carries over the template's vieworg
        // and other fields before the view is replaced.
        DynamicObject toStructureObj = currentStructCol.addNew();

        // 复制视图
        DynamicObjectUtils.copy(fromStructureObj, toStructureObj);

        // 视图组织
        DynamicObject viewOrgObj = toStructureObj.getDynamicObject("vieworg");
        long orgId = 0;
        if (viewOrgObj != null) {
            orgId = viewOrgObj.getLong("id");
        }

        // 设置视图
        toStructureObj.set("view", orgOpContext.getDataProvider().getViewDynamicObjectMap().get(viewId));

        // 父级视图
        DynamicObject parentObj = fromStructureObj.getDynamicObject("viewparent");
        Map<Long, DynamicObject> orgObjMap =
            findParentViewOrgObjMap.computeIfAbsent(viewId, k -> new HashMap<>(OrgUtils.GENERAL_INIT_SIZE));
        if (parentObj != null) {
            long parentId = parentObj.getLong("id");
            DynamicObject viewParentObj = orgObjMap.get(parentId);
            // 不在顶级中那么可以直接使用
            if (viewParentObj == null && !getTopNewOrgUnitIds().contains(orgId)) {
                viewParentObj = parentObj;
            }
            if (viewParentObj == null) {
                // 父级需要从已有组织中获取当前视图下对应的父级
                long viewParentId = OrgUnitServiceHelper.getParentIdBySelfOrOrgUnitView(parentId, viewId);
                // 从缓存中获取数据
                viewParentObj =
                    BusinessDataServiceHelper.loadSingleFromCache(viewParentId, parentObj.getDynamicObjectType());
                orgObjMap.put(viewParentId, viewParentObj);
            }
            // 父级
            toStructureObj.set("viewparent", viewParentObj);

        }

        // Registering the row makes later addStructureObj calls for the same view return null, and
        // it lets compareStructure report the row as new.
        currentViewStructMap.put(viewId, toStructureObj);
        // Storing this org's vieworg lets a later org in the run whose parent is this org find it
        // without a service call.
        orgObjMap.put(orgId, viewOrgObj);

        return toStructureObj;
    }

    /**
     * 本次新增组织的ID集合（按组织树排序）
     */
    private List<Long> getTopNewOrgUnitIds() {

        // 从缓存中获取
        if (this.topNewOrgUnitIds != null) {
            // Built on first call and reused. Org ids are read at that moment, and pk values are
            // cast to Long, so they must be Long.
            return this.topNewOrgUnitIds;
        }

        this.topNewOrgUnitIds = new ArrayList<>(targetOrgList.size());
        List<Map<String, Object>> orgUnitDataList =
            new ArrayList<>(targetOrgList.size());
        // 整理出所有的新增组织集合
        for (DynamicObject orgObj : targetOrgList) {

            DynamicObjectCollection structureCol = orgObj.getDynamicObjectCollection("structure");
            for (DynamicObject structureObj : structureCol) {
                DynamicObject viewObj = structureObj.getDynamicObject("view");
                // Only the first view-15 row of each target is examined. An org whose view-15 row
                // came from the database is not listed.
                if (viewObj != null && 15L == viewObj.getLong("id")) {
                    if (!structureObj.getDataEntityState().getFromDatabase()) {
                        Map<String, Object> orgMap =
                            new HashMap<>(16);
                        orgMap.put("id", orgObj.getPkValue());
                        long parentId = 0L;
                        DynamicObject parentObj = structureObj.getDynamicObject("viewparent");
                        if (parentObj != null) {
                            parentId = parentObj.getLong("id");
                        }
                        orgMap.put("parentId", parentId);
                        orgUnitDataList.add(orgMap);
                    }
                    break;
                }
            }
        }

        if (orgUnitDataList.isEmpty()) {
            return this.topNewOrgUnitIds;
        }

        // 按组织树排序
        OrgTreeOrder orgTreeOrder = new OrgTreeOrder(orgUnitDataList);
        // Ids are appended in the order OrgTreeOrder.order() returns for the id/parentId pairs;
        // addStructureObj only tests membership.
        Map<Object, Map<String, Object>> sortedOrgMap = orgTreeOrder.order();
        for (Entry<Object, Map<String, Object>> orgEntry : sortedOrgMap.entrySet()) {
            Map<String, Object> orgMap = orgEntry.getValue();
            this.topNewOrgUnitIds.add((Long)orgMap.get("id"));
        }

        return this.topNewOrgUnitIds;
    }

    /**
     * 添加法人组织视图
     */
    private void addCorporationView(DynamicObject orgObj, List<DynamicObject> newStructureObjList, int seq,
        Map<DynamicObject, List<DynamicObject>> addNewViewOrgMap) {
        // Only orgs that OrgUtils.isCorporation accepts get the row, and fiscorporation is forced
        // true on them.
        if (!OrgUtils.isCorporation(orgObj)) {
            return;
        }

        orgObj.set("fiscorporation", true);

        DynamicObjectCollection structureCol = orgObj.getDynamicObjectCollection("structure");
        DynamicObject structureObj = structureCol.addNew();
        structureObj.set("seq", seq);
        structureObj.set("view", orgOpContext.getDataProvider().getViewDynamicObjectMap().get(17L));

        // 非多根模式且不是根组织时，设置默认父级
        if (!orgOpContext.getConfigProvider().isMultiRoot() && 100000L != orgObj.getLong("id")) {
            // 父级默认为顶级父级类型
            structureObj.set("viewparent", getParentTypeObject(structureCol));
        }

        // 准备组织视图的组织对象
        prepareViewOrg(orgObj, structureObj, addNewViewOrgMap);

        // Added to the keying list so prepareAddNewStructure gives the row an id and audit fields;
        // its vieworg id is fixed by prepareAddNewOrg.
        newStructureObjList.add(structureObj);

        // 获取视图字段并修正当前视图的值
        changeDataProvider.modifyView(structureObj, true);
    }

    /**
     * 根据组织结构视图的值获取父类类型
     */
    private DynamicObject getParentTypeObject(DynamicObjectCollection structureCol) {
        // The first call loads the object and every later call returns it unchanged, whatever
        // collection is passed in.
        if (defaultRootParentTypeObj != null) {
            return defaultRootParentTypeObj;
        }
        DynamicObjectType structureType = structureCol.getDynamicObjectType();
        // The type comes from the viewparent property of the structure rows, so the loaded object
        // matches what viewparent accepts.
        BasedataProp parentPro = (BasedataProp)structureType.getProperty("viewparent");
        DynamicObjectType parentType = parentPro.getComplexType();
        defaultRootParentTypeObj =
            BusinessDataServiceHelper.loadSingleFromCache(100000L, parentType);
        return defaultRootParentTypeObj;
    }

}
