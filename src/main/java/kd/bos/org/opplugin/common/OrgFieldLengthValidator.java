/*
 * Checks whether pending organization edits would push stored organization-structure long numbers
 * or full names past their length limits, and also offers standalone length health checks. Edits
 * come from the context's change-data provider. For each changed org, the growth of its number and
 * of each language of its name is collected, keyed by the org's pre-change number. One database
 * query per field then fetches only the stored structure rows long enough to overflow. Each row's
 * long number is split into ancestor numbers, and the recorded growth of each matching ancestor is
 * added to that row's length. Failures go to the context's validator handler, at most once per org
 * id.
 */
package kd.bos.org.opplugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Pattern;

import kd.bos.base.utils.IBaseCallbackHandler;
import kd.bos.base.utils.msg.BaseMessage;
import kd.bos.base.utils.msg.OrgMessage;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.property.TextProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.org.opplugin.IOrgOpValidatorHandler;
import kd.bos.org.opplugin.model.OrgChangeData;
import kd.bos.org.opplugin.model.OrgChangeDataProvider;
import kd.bos.org.opplugin.model.OrgOpContext;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OrgFieldLengthValidator {
    private static final Log logger = LogFactory.getLog(OrgFieldLengthValidator.class);

    private final OrgOpContext orgOpContext;
    private final Map<Long, ExtendedDataEntity> dataEntityMap;
    private final IOrgOpValidatorHandler validatorHandler;
    private final OrgChangeDataProvider changeDataProvider;

    // 组织id-变更前的编码
    private final Map<Long, String> numberChangedMap;
    // 编码和对应的组织长度集合
    private final Map<String, Map<Long, Integer>> numberOrgLengthMap;
    // 编码、语言和对应的组织长度
    private final Map<String, Map<String, Map<Long, Integer>>> numberLangOrgLengthMap;
    // 校验出错的id集合
    private final List<Long> errorIds;

    /**
     * Margin used by the health checks: a field is reported once its longest value comes within
     * this many characters of its maximum. For example, with a maximum of 50, any length of 40 or
     * more is reported.
     */
    private static final int RESERVE = 10;

    /**
     * The default constructor builds a fresh OrgOpContext, so it works with whatever handler and
     * providers a new context supplies.
     */
    public OrgFieldLengthValidator() {
        this(new OrgOpContext());
    }

    public OrgFieldLengthValidator(OrgOpContext orgOpContext) {
        this.orgOpContext = orgOpContext;
        this.validatorHandler = this.orgOpContext.getValidatorHandler();
        this.changeDataProvider = this.orgOpContext.getChangeDataProvider();
        this.dataEntityMap = this.orgOpContext.getDataEntityMap();
        // The change data must already be present when the object is built, because its size is
        // read here to size the working maps and error list.
        int changedCount = this.changeDataProvider.getData().size();
        this.numberChangedMap = new HashMap<>(changedCount);
        this.numberOrgLengthMap = new HashMap<>(changedCount);
        this.numberLangOrgLengthMap = new HashMap<>(changedCount);
        this.errorIds = new ArrayList<>(changedCount);
    }

    /**
     * 校验组织字段长度
     */
    public void validateSubStructureField() {
        logger.info("【组织字段长度校验器】开始校验。");
        // org+structure/property+view/property key+orgId/Struid+fieldKey
        Map<Long, Map<String, Map<String, Map<Long, Map<String, OrgChangeData>>>>> data = this.changeDataProvider.getData();
        // Nothing to check when no org has changes.
        if (data.isEmpty()) {
            return;
        }
        // 按组织记录长度增加的字段，<orgId, [fieldKey1, ...]>
        Map<Long, List<String>> orgPropertyMap = new HashMap<>(data.size());
        // Holds the last org that passed the filters; afterwards it is only used to reach the
        // structure entry type that carries the long number and full name limits, so any accepted
        // org will do.
        DynamicObject orgObj = null;
        // 获取组织/组织架构字段的变更长度
        for (Map.Entry<Long, Map<String, Map<String, Map<Long, Map<String, OrgChangeData>>>>> dataEntry : data.entrySet()) {
            // Orgs already failed by earlier validation and newly added orgs are skipped, so none
            // of their changes are measured.
            Long id = dataEntry.getKey();
            // 跳过校验错误的组织、新增组织记录
            if (this.orgOpContext.getErrorIds().contains(id)
                    || this.changeDataProvider.getAddNewOrgIds().contains(id)) {
                continue;
            }
            // Changes are ignored for ids with no entity in the context's entity map, or with a
            // blank number, because errors are reported against an entity and matching is done by
            // number.
            ExtendedDataEntity dataEntity = this.dataEntityMap.get(id);
            if (dataEntity == null) {
                continue;
            }
            // For each org the org part is processed before the structure part, so getOldNumber
            // has stored the pre-change number before structure full-name growth is keyed by it.
            orgObj = dataEntity.getDataEntity();
            String number = orgObj.getString("number");
            if (StringUtils.isBlank(number)) {
                continue;
            }
            // org+structure/property+view/property key+orgId/Struid+fieldKey
            Map<String, Map<String, Map<Long, Map<String, OrgChangeData>>>> entityMap = dataEntry.getValue();
            // 获取组织变更长度
            getPropertyChangedLength(orgObj, true, entityMap.get("org"), orgPropertyMap);
            // 获取组织架构变更长度
            getPropertyChangedLength(orgObj, false, entityMap.get("structure"), orgPropertyMap);
        }
        // If every change was skipped, no org was accepted and nothing was recorded, so both
        // checks are skipped.
        if (orgObj == null) {
            return;
        }
        // Limits come from the structure entry's longnumber and fullname text property metadata,
        // not from the database.
        DynamicObjectCollection structureObjCol = orgObj.getDynamicObjectCollection("structure");
        DynamicObjectType structureObjType = structureObjCol.getDynamicObjectType();
        TextProp longNumberProp = (TextProp) structureObjType.getProperty("longnumber");
        TextProp fullNameProp = (TextProp) structureObjType.getProperty("fullname");
        // Any exception, including one from the queries, is logged and swallowed. Errors reported
        // before it stay, the remaining check is skipped, and the caller sees no failure.
        try {
            // 校验编码长度
            validateNumberLength(longNumberProp, orgPropertyMap);
            // 校验名称长度
            validateNameLength(fullNameProp, orgPropertyMap);
        } catch (Exception e) {
            logger.error("【组织字段长度校验器】校验组织字段长度时发生异常。", e);
        }
        logger.info("【组织字段长度校验器】完成校验。");
    }

    /**
     * 获取变更长度
     *
     * @param orgObj           组织
     * @param isOrgProperty    是否组织属性
     * @param orgDataMap       组织数据
     * @param orgPropertyMap   组织变更字段集合
     */
    private void getPropertyChangedLength(DynamicObject orgObj, boolean isOrgProperty,
                                          Map<String, Map<Long, Map<String, OrgChangeData>>> orgDataMap,
                                          Map<Long, List<String>> orgPropertyMap) {
        // A missing section, or one with no "property" entry, means nothing of that kind changed
        // for this org.
        if (orgDataMap == null) {
            return;
        }
        // property+view/property key+orgId/Struid+fieldKey
        Map<Long, Map<String, OrgChangeData>> viewMap = orgDataMap.get("property");
        if (viewMap == null) {
            return;
        }
        // Every Long-keyed group is scanned with the same org object, so growth from several
        // groups of one org lands in the same maps under that org's id.
        for (Map.Entry<Long, Map<String, OrgChangeData>> viewEntry : viewMap.entrySet()) {
            getViewPropertyChangedLength(orgObj, isOrgProperty, viewEntry.getValue(), orgPropertyMap);
        }
    }

    /**
     * 获取变更长度
     *
     * @param orgObj          组织
     * @param isOrgProperty   是否组织属性
     * @param changeDataMap   变更属性
     * @param orgPropertyMap  组织变更字段集合
     */
    private void getViewPropertyChangedLength(DynamicObject orgObj, boolean isOrgProperty,
                                              Map<String, OrgChangeData> changeDataMap,
                                              Map<Long, List<String>> orgPropertyMap) {
        // propertyKey+orgId/Struid+fieldKey
        if (changeDataMap == null) {
            return;
        }
        // Org changes are measured on the number and name fields, structure changes on longnumber
        // and fullname. The field name is also what is recorded in orgPropertyMap and later used
        // to choose the error message.
        if (isOrgProperty) {
            // 收集变更前编码
            getOldNumber(orgObj, changeDataMap);
            // 获取编码长度
            addNumberFieldChangedLength(orgObj, "number", changeDataMap, orgPropertyMap);
            // 获取名称长度
            addNameFieldChangedLength(orgObj, "name", changeDataMap, orgPropertyMap);
        } else {
            addNumberFieldChangedLength(orgObj, "longnumber", changeDataMap, orgPropertyMap);
            addNameFieldChangedLength(orgObj, "fullname", changeDataMap, orgPropertyMap);
        }
    }

    /**
     * 收集变更前的编码
     *
     * @param orgObj         组织
     * @param changeDataMap  变更属性
     */
    private void getOldNumber(DynamicObject orgObj, Map<String, OrgChangeData> changeDataMap) {
        // Starts from the current number and replaces it with the change's old value when the
        // number itself changed, so the stored key matches what the database still holds. Example:
        // "01" edited to "0101" stores "01".
        String oldNumber = orgObj.getString("number");
        OrgChangeData numberChangeData = changeDataMap.get("number");
        if (numberChangeData != null) {
            oldNumber = String.valueOf(numberChangeData.getOldValue());
        }
        // Keyed by org id; calls for further groups of the same org store the same value again.
        this.numberChangedMap.put(orgObj.getLong("id"), oldNumber);
    }

    /**
     * 获取变更前的组织编码
     *
     * @param orgObj          组织
     */
    private String getShowNumber(DynamicObject orgObj) {
        // Falls back to the current number when getOldNumber never ran for this org, for example
        // when only its structure part changed.
        String number = this.numberChangedMap.get(orgObj.getLong("id"));
        if (number == null) {
            // 没有变更前编码时使用当前编码
            number = orgObj.getString("number");
        }
        return number;
    }

    /**
     * 获取编码变更长度并记录
     *
     * @param orgObj          组织
     * @param property        属性
     * @param changeDataMap   变更属性
     * @param orgPropertyMap  组织变更属性集合
     */
    private void addNumberFieldChangedLength(DynamicObject orgObj, String property,
                                             Map<String, OrgChangeData> changeDataMap,
                                             Map<Long, List<String>> orgPropertyMap) {
        // Only fields present in this change group are measured.
        OrgChangeData numberChangeData = changeDataMap.get(property);
        if (numberChangeData == null) {
            return;
        }
        long id = orgObj.getLong("id");
        String oldNumber = String.valueOf(numberChangeData.getOldValue());
        String newNumber = String.valueOf(numberChangeData.getNewValue());
        // Growth is new length minus old length. Example: old "01" and new "0101" give 2. Equal or
        // shorter values give zero or less and record nothing.
        int numberLength = newNumber.length() - oldNumber.length();
        if (numberLength > 0) {
            // Keyed by the org's old own number because stored long numbers still contain it as
            // a segment. A second change for the same org overwrites the earlier growth rather
            // than adding to it.
            this.numberOrgLengthMap.computeIfAbsent(getShowNumber(orgObj), v -> new HashMap<>(1)).put(id, numberLength);
            // The field name is recorded so the error message can tell whether this org's own
            // field grew or only its structure field.
            orgPropertyMap.computeIfAbsent(id, v -> new ArrayList<>(8)).add(property);
        }
    }

    /**
     * 获取名称变更长度并记录
     *
     * @param orgObj          组织
     * @param property        属性
     * @param changeDataMap   变更属性
     * @param orgPropertyMap  组织变更属性集合
     */
    private void addNameFieldChangedLength(DynamicObject orgObj, String property,
                                           Map<String, OrgChangeData> changeDataMap,
                                           Map<Long, List<String>> orgPropertyMap) {
        OrgChangeData nameChangeData = changeDataMap.get(property);
        if (nameChangeData == null) {
            return;
        }
        // Set once any language grows, so the field is added for the org only once however many
        // languages change.
        boolean added = false;
        // The name values are read as maps from language key to text; a missing new value leaves
        // nothing to measure.
        Map<String, String> newNameObj = (Map<String, String>) nameChangeData.getNewValue();
        if (newNameObj == null) {
            return;
        }
        Map<String, String> oldNameObj = (Map<String, String>) nameChangeData.getOldValue();
        Set<Map.Entry<String, String>> toEntries = newNameObj.entrySet();
        Map<String, String> languageNameMap = this.orgOpContext.getDataProvider().getLanguageNameMap();
        for (Map.Entry<String, String> newNameEntry : toEntries) {
            // Blank new names are skipped, and so are language keys absent from the provider's
            // language name map.
            if (StringUtils.isBlank(newNameEntry.getValue())) {
                continue;
            }
            String lang = newNameEntry.getKey();
            // 跳过未设置的语言
            if (!languageNameMap.containsKey(lang)) {
                continue;
            }
            int newLength = newNameEntry.getValue().length();
            // A language with no old name counts its full new length as growth. Example: old
            // "Sales" and new "Sales East" give 10 - 5 = 5.
            int oldLength = 0;
            if (oldNameObj != null) {
                String oldName = oldNameObj.get(lang);
                if (oldName != null) {
                    oldLength = oldName.length();
                }
            }
            int length = newLength - oldLength;
            if (length > 0) {
                // Growth is keyed by pre-change number, then language, then org id, because the
                // full-name query returns one row per structure entry and locale.
                Map<String, Map<Long, Integer>> orgNameLengthMap = this.numberLangOrgLengthMap.computeIfAbsent(
                        getShowNumber(orgObj), v -> new HashMap<>(newNameObj.size()));
                orgNameLengthMap.computeIfAbsent(lang, v -> new HashMap<>(newNameObj.size())).put(orgObj.getLong("id"), length);
                added = true;
            }
        }
        if (added) {
            orgPropertyMap.computeIfAbsent(orgObj.getLong("id"), v -> new ArrayList<>(8)).add(property);
        }
    }

    /**
     * 校验编码长度
     *
     * @param longNumberProp  编码属性
     * @param orgPropertyMap  组织变更属性集合
     */
    private void validateNumberLength(TextProp longNumberProp, Map<Long, List<String>> orgPropertyMap) {
        // Nothing to query when no number grew.
        if (this.numberOrgLengthMap.isEmpty()) {
            return;
        }

        // Takes the largest recorded growth across all orgs; subtracting it from the limit gives
        // the length a stored long number must exceed to possibly overflow. Example: limit 100 and
        // growths 3 and 5 give 95, so only rows longer than 95 are read.
        int maxDiffLength = getMaxDiffLength(0, this.numberOrgLengthMap);
        int maxLength = longNumberProp.getMaxLenth();
        // 数据库中长度超过此值的记录才可能超长
        maxDiffLength = maxLength - maxDiffLength;
        // The query reads every structure row over that length, whatever org it belongs to;
        // matching rows to changed orgs happens below.
        String sql = "select s.flongnumber longnumber,length(flongnumber) dblength from t_org_structure s where "
                + maxDiffLength + " < length(flongnumber)";
        Pattern longNumberSep = Pattern.compile(
                this.orgOpContext.getConfigProvider().getOrgSeparation().getLongNumberSep(), Pattern.LITERAL);
        DB.query(DBRoute.basedata, sql, null, (resultSet) -> {
            // 遍历每条记录
            while (resultSet.next()) {
                String longNumber = resultSet.getString("longnumber");
                // The last segment is the row's own number, so the scan starts at its direct
                // parent and moves toward the root. Example with separator "." and "A.B.C": B is
                // tried first, then A.
                String[] numbers = longNumberSep.split(longNumber);
                // 从直接上级开始向上查找对应的组织变更记录
                for (int i = numbers.length - 2; i >= 0; i--) {
                    // The entry stays until each of its orgs is reported, so every fetched row
                    // that has the old number as an ancestor is checked.
                    Map<Long, Integer> orgLengthMap = this.numberOrgLengthMap.get(numbers[i]);
                    if (orgLengthMap != null) {
                        // The row's whole stored length plus the ancestor's growth is compared
                        // with the limit. Example: limit 100, row length 98, growth 3 gives 101,
                        // which raises an error.
                        int dbLength = resultSet.getInt("dblength");
                        validateNumberLength(dbLength, maxLength, orgLengthMap, orgPropertyMap);
                        if (orgLengthMap.isEmpty()) {
                            this.numberOrgLengthMap.remove(numbers[i]);
                        }
                        // Once every changed number has all its orgs reported, both the segment walk
                        // and the result set scan stop early.
                        if (this.numberOrgLengthMap.isEmpty()) {
                            break;
                        }
                    }
                }
                if (this.numberOrgLengthMap.isEmpty()) {
                    return null;
                }
            }
            return null;
        });
    }

    /**
     * 校验编码长度
     *
     * @param dbLength         db中对应的已有编码长度
     * @param maxLength        编码最大长度
     * @param orgLengthMap     对应的组织变更数据
     * @param orgPropertyMap   组织变更属性集合
     */
    private void validateNumberLength(int dbLength, int maxLength, Map<Long, Integer> orgLengthMap,
                                      Map<Long, List<String>> orgPropertyMap) {
        // params holds the org id and the checked field, "number" here. The first message is used
        // when the org has no recorded fields or its own number grew; the second when only a
        // structure long number grew. Both messages receive the limit.
        validateLength("number", dbLength, maxLength, orgLengthMap, (params) -> {
            List<String> properties = orgPropertyMap.get(params[0]);
            if (properties == null || properties.contains(params[1])) {
                return OrgMessage.getMessage("M00220", maxLength);
            }
            return OrgMessage.getMessage("M00222", maxLength);
        });
    }

    /**
     * 校验名称长度
     *
     * @param fullNameProp 名称属性
     * @param orgPropertyMap 组织变更属性集合
     */
    private void validateNameLength(TextProp fullNameProp, Map<Long, List<String>> orgPropertyMap) {
        // Nothing to query when no name grew.
        if (this.numberLangOrgLengthMap.isEmpty()) {
            return;
        }
        // 考虑多语言中每种语言都变更，每条记录的变更长度在统一取最大值后得到
        int maxDiffLength = 0;
        // Keeps a running maximum over every pre-change number and language, so one threshold
        // covers all languages in a single query.
        for (Map.Entry<String, Map<String, Map<Long, Integer>>> entry : this.numberLangOrgLengthMap.entrySet()) {
            Map<String, Map<Long, Integer>> orgNameLengthMap = entry.getValue();
            maxDiffLength = getMaxDiffLength(maxDiffLength, orgNameLengthMap);
        }
        int maxLength = fullNameProp.getMaxLenth();
        maxDiffLength = maxLength - maxDiffLength;
        // Joins the multilingual table so each row carries one locale's full name length together
        // with its entry's long number.
        String sql = "select s.flongnumber longnumber,length(sl.ffullname) dblength,sl.flocaleid flocaleid"
                + " from t_org_structure s inner join t_org_structure_l sl on sl.fid = s.fid where "
                + maxDiffLength + " < length(sl.ffullname)";
        Pattern longNumberSep = Pattern.compile(
                this.orgOpContext.getConfigProvider().getOrgSeparation().getLongNumberSep(), Pattern.LITERAL);
        DB.query(DBRoute.basedata, sql, null, (resultSet) -> {
            while (resultSet.next()) {
                // 超长的数据按编码/语言去对应，从直接上级开始向上匹配，直到此编码下所有语言的变更都校验完
                String longNumber = resultSet.getString("longnumber");
                String[] numbers = longNumberSep.split(longNumber);
                for (int i = numbers.length - 2; i >= 0; i--) {
                    // A number's entry stays until all its languages are done; each language entry
                    // stays until each of its orgs is reported.
                    Map<String, Map<Long, Integer>> langLengthMap = this.numberLangOrgLengthMap.get(numbers[i]);
                    if (langLengthMap != null) {
                        String lang = resultSet.getString("flocaleid");
                        Map<Long, Integer> orgLengthMap = langLengthMap.get(lang);
                        if (orgLengthMap != null) {
                            int dbLength = resultSet.getInt("dblength");
                            validateNameLength(dbLength, maxLength, orgLengthMap, orgPropertyMap);
                            if (orgLengthMap.isEmpty()) {
                                langLengthMap.remove(lang);
                            }
                            // When the last language of a number is done, the number is dropped
                            // and the upward walk stops for this row; otherwise the walk continues
                            // to higher ancestors.
                            if (langLengthMap.isEmpty()) {
                                this.numberLangOrgLengthMap.remove(numbers[i]);
                                break;
                            }
                        }
                    }
                }
                // Stops reading rows once every number and language has all its orgs reported.
                if (this.numberLangOrgLengthMap.isEmpty()) {
                    return null;
                }
            }
            return null;
        });
    }

    /**
     * 校验名称长度
     *
     * @param dbLength         db中对应的已有名称长度
     * @param maxLength        名称最大长度
     * @param orgLengthMap     对应的组织变更数据
     * @param orgPropertyMap   组织变更中的属性集合
     */
    private void validateNameLength(int dbLength, int maxLength, Map<Long, Integer> orgLengthMap,
                                    Map<Long, List<String>> orgPropertyMap) {
        // Same message choice as for numbers, based on whether the org's own "name" field grew.
        validateLength("name", dbLength, maxLength, orgLengthMap, (params) -> {
            List<String> properties = orgPropertyMap.get(params[0]);
            if (properties == null || properties.contains(params[1])) {
                return OrgMessage.getMessage("M00221", maxLength);
            }
            return OrgMessage.getMessage("M00223", maxLength);
        });
    }

    /**
     * 校验长度
     *
     * @param property        属性
     * @param dbLength        db中对应的已有长度
     * @param maxLength       最大长度
     * @param orgLengthMap    对应的组织变更数据
     * @param handler         错误消息处理器
     */
    private void validateLength(String property, int dbLength, int maxLength, Map<Long, Integer> orgLengthMap,
                                IBaseCallbackHandler handler) {
        // For each org under this matched entry, its growth plus the stored length is compared
        // with the limit. Orgs already reported are skipped, so each org gets at most one error
        // across both checks, and are then dropped from the entry, which is done once it is empty.
        for (Map.Entry<Long, Integer> lenEntry : orgLengthMap.entrySet()) {
            Long id = lenEntry.getKey();
            if (this.errorIds.contains(id)) {
                continue;
            }
            if (dbLength + lenEntry.getValue() > maxLength) {
                // The handler builds the message from the org id and the property.
                handleError(id, handler.handle(id, property).toString());
            }
        }
        orgLengthMap.keySet().removeAll(this.errorIds);
    }

    private void handleError(long id, String message) {
        // Orgs without an entity cannot be reported and are not added to errorIds.
        ExtendedDataEntity dataEntity = this.dataEntityMap.get(id);
        if (dataEntity == null) {
            return;
        }
        // Recorded before the message is passed on, so later comparisons skip this org.
        this.errorIds.add(id);
        this.validatorHandler.handle(dataEntity, message);
    }

    /**
     * Starts from the passed value, so calls can be chained to keep one running maximum across
     * maps; if no value exceeds it, the start value is returned.
     */
    private int getMaxDiffLength(int maxDiffLength, Map<String, Map<Long, Integer>> orgLengthMap) {
        for (Map.Entry<String, Map<Long, Integer>> entry : orgLengthMap.entrySet()) {
            Map<Long, Integer> lengthMap = entry.getValue();
            for (Map.Entry<Long, Integer> lenEntry : lengthMap.entrySet()) {
                if (maxDiffLength < lenEntry.getValue()) {
                    maxDiffLength = lenEntry.getValue();
                }
            }
        }
        return maxDiffLength;
    }

    /**
     * 校验组织架构字段长度
     */
    public String validateStructureField() {
        // Standalone health check that does not depend on pending changes. It returns the messages
        // joined with CRLF, or an empty string when no field is near its limit.
        StringJoiner messageSb = new StringJoiner("\r\n");
        try {
            // A new, unsaved bos_org object is built only to reach the structure entry type and
            // its text property limits.
            DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("bos_org");
            DynamicObjectCollection structureObjCol = dataEntity.getDynamicObjectCollection("structure");
            DynamicObjectType structureObjType = structureObjCol.getDynamicObjectType();
            TextProp longNumberProp = (TextProp) structureObjType.getProperty("longnumber");
            TextProp fullNameProp = (TextProp) structureObjType.getProperty("fullname");
            // 校验组织架构编码长度
            validateFieldLength(longNumberProp, "select max(length(flongnumber)) from t_org_structure", messageSb);
            // 校验组织架构名称长度
            validateFieldLength(fullNameProp, "select max (length(ffullname)) from t_org_structure_l", messageSb);
        } catch (Exception e) {
            // Exceptions are logged, and any messages gathered before them are still returned.
            logger.error("【组织健康检查】校验字段长度时发生异常：" + e.getMessage(), e);
        }
        return messageSb.toString();
    }

    private void validateFieldLength(TextProp textProp, String sql, StringJoiner messageSb) {
        // Each query returns one aggregate row whose first column is the longest stored length;
        // over an empty table it is SQL NULL, which getInt reads as 0.
        DB.query(DBRoute.basedata, sql, null, resultSet -> {
            if (resultSet.next()) {
                int currentMaxLength = resultSet.getInt(1);
                String message = fieldLengthValidate(textProp, currentMaxLength, false);
                if (message != null) {
                    messageSb.add(message);
                }
            }
            return null;
        });
    }

    private String fieldLengthValidate(TextProp textProp, int currentMaxLength, boolean isCurrentOrg) {
        // Reports when the longest length reaches the limit minus RESERVE, otherwise returns null.
        // isCurrentOrg chooses between a BaseMessage text and a resource string, both given the
        // display name, current length and limit.
        if (textProp.getMaxLenth() - RESERVE <= currentMaxLength) {
            if (isCurrentOrg) {
                return BaseMessage.getMessage("M00077", textProp.getDisplayName(),
                        currentMaxLength, textProp.getMaxLenth());
            } else {
                return ResManager.getKDString("BosOrgCommon_4", "bos-org-common",
                        textProp.getDisplayName(), currentMaxLength, textProp.getMaxLenth());
            }
        }
        return null;
    }

    public void fieldLengthValidate(ExtendedDataEntity[] dataEntities) {
        // Null or empty input does nothing; otherwise the first entity supplies the structure
        // entry type whose limits are used for every entity.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        DynamicObjectCollection structureObjCol = dataEntities[0].getDataEntity().getDynamicObjectCollection("structure");
        DynamicObjectType structureObjType = structureObjCol.getDynamicObjectType();
        TextProp longNumberProp = (TextProp) structureObjType.getProperty("longnumber");
        TextProp fullNameProp = (TextProp) structureObjType.getProperty("fullname");

        for (ExtendedDataEntity dataEntity : dataEntities) {
            structureObjCol = dataEntity.getDataEntity().getDynamicObjectCollection("structure");
            // Every structure entry of every entity is checked, so one entity can receive several
            // errors.
            for (DynamicObject structureObj : structureObjCol) {
                String error = fieldLengthValidate(longNumberProp, structureObj.getString("longnumber").length(), true);
                if (error != null) {
                    this.validatorHandler.handle(dataEntity, error);
                }
                ILocaleString fullNames = structureObj.getLocaleString("fullname");
                // An entry with no full names skips only the name check; its long number has
                // already been checked.
                if (CollectionUtils.isEmpty(fullNames)) {
                    continue;
                }
                // Only the longest locale value is compared, so an entry gets at most one name
                // error. Example: values of 12 and 30 characters compare 30.
                int currentMaxLength = 0;
                for (Map.Entry<String, String> entry : fullNames.entrySet()) {
                    String fullName = entry.getValue();
                    if (fullName != null && currentMaxLength < fullName.length()) {
                        currentMaxLength = fullName.length();
                    }
                }
                error = fieldLengthValidate(fullNameProp, currentMaxLength, true);
                if (error != null) {
                    this.validatorHandler.handle(dataEntity, error);
                }
            }
        }
    }
}
