/*
 * Copies dynamic objects property by property between possibly different entity types, and builds
 * an entity type without extension fields. It also saves history records produced by a caller's
 * callback. copy and copyValue recurse together: an entry collection is copied row by row into new
 * rows of the target's entry, each row again through copy. saveHistory loads the sources once and
 * asks the callback for histories with extension fields. If building or saving them throws, it
 * asks once more without, and a second failure is logged and turned into a business exception.
 */
package kd.bos.org.utils;

import java.util.List;
import java.util.Map;

import kd.bos.base.utils.IBaseCallbackHandler;
import kd.bos.base.utils.msg.BaseMessage;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 动态对象工具：按属性名复制、取实体类型、保存历史。
 */
public class DynamicObjectUtils {

    private static final Log logger = LogFactory.getLog(DynamicObjectUtils.class);

    private static final String ID = "id";

    private DynamicObjectUtils() {
    }

    /**
     * Copies the same-named properties that the target's type has. Entry rows go into new rows of
     * the target's entry; references are shared; the target's primary key is left alone.
     */
    public static void copy(DynamicObject source, DynamicObject target) {
        // A null keyMap means properties are copied only to the same name.
        copy(source, target, null);
    }

    /**
     * As copy, but each source property in keyMap goes to the mapped target property instead. A
     * mapping is skipped when the source has its own property of the target name (that one wins).
     */
    public static void copy(DynamicObject source, DynamicObject target, Map<String, String> keyMap) {
        if (source == null || target == null) {
            return;
        }
        DynamicObjectType sourceType = source.getDynamicObjectType();
        DynamicObjectType targetType = target.getDynamicObjectType();
        if (keyMap != null) {
            for (Map.Entry<String, String> entry : keyMap.entrySet()) {
                String sourceKey = entry.getKey();
                String targetKey = entry.getValue();
                // A mapping is used only when both properties exist and the source has no property
                // of the target name. The target must also not be the id. For example, {"name" ->
                // "fullname"} writes name into fullname only if the source has no fullname of its
                // own.
                if (sourceType.getProperty(sourceKey) == null || targetType.getProperty(targetKey) == null
                        || sourceType.getProperty(targetKey) != null || ID.equalsIgnoreCase(targetKey)) {
                    continue;
                }
                // Mappings run first, and the plain pass below skips mapped source keys. A mapped
                // source property is therefore written only under its new name.
                copyValue(source.get(sourceKey), target, targetKey);
            }
        }
        for (IDataEntityProperty property : sourceType.getProperties()) {
            String name = property.getName();
            // The id is never copied, in any letter case, so the target keeps its own primary key.
            // Properties the target lacks are skipped without error.
            if (ID.equalsIgnoreCase(name) || (keyMap != null && keyMap.containsKey(name))
                    || targetType.getProperty(name) == null) {
                continue;
            }
            copyValue(source.get(name), target, name);
        }
    }

    private static void copyValue(Object value, DynamicObject target, String name) {
        if (value instanceof DynamicObjectCollection) {
            Object targetValue = target.get(name);
            // An entry collection can only go into a target collection, and any other target value
            // leaves the target untouched.
            if (!(targetValue instanceof DynamicObjectCollection)) {
                return;
            }
            DynamicObjectCollection targetRows = (DynamicObjectCollection) targetValue;
            // Existing target rows are cleared first, so the copy replaces rather than merges.
            // Rows are copied with a null keyMap, so mappings apply at the top level only.
            targetRows.clear();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                copy(row, targetRows.addNew(), null);
            }
        } else if (value instanceof ILocaleString) {
            // The localised texts go into a new LocaleString, so source and target do not share
            // one LocaleString instance.
            LocaleString text = new LocaleString();
            text.putAll((ILocaleString) value);
            target.set(name, text);
        } else {
            // Plain values and referenced DynamicObjects are set as they are, so a referenced
            // object is shared between source and target.
            target.set(name, value);
        }
    }

    /**
     * The entity's type; without extension properties (metadata "extend") when includeExtendProp
     * is false.
     */
    public static DynamicObjectType getDynamicObjectType(String entityName, boolean includeExtendProp) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        if (includeExtendProp) {
            return type;
        }
        return withoutExtendProps(type);
    }

    /**
     * A copy of the type without extension properties, entry row types included.
     */
    private static DynamicObjectType withoutExtendProps(DynamicObjectType type) {
        // Builds a new type of the same name instead of removing properties, so the cached
        // metadata type stays unchanged.
        DynamicObjectType result = new DynamicObjectType(type.getName());
        for (IDataEntityProperty property : type.getProperties()) {
            // Only a FieldProp can be marked as an extension, and properties of other kinds are
            // always kept.
            if (property instanceof FieldProp && ((FieldProp) property).isExtendProp()) {
                continue;
            }
            if (property instanceof EntryProp) {
                EntryProp entryProp = (EntryProp) property;
                // The entry is rebuilt around its row type filtered the same way, recursively, and
                // keeps its display name.
                EntryProp filtered = new EntryProp(entryProp.getName(), withoutExtendProps(entryProp.getItemType()));
                filtered.setDisplayName(entryProp.getDisplayName());
                property = filtered;
            }
            result.addProperty(property);
        }
        return result;
    }

    /**
     * 保存历史：加载源对象，由回调生成历史对象（args: 源对象数组, 是否含扩展字段）后保存；
     * 含扩展字段保存失败时不含扩展字段再试一次，仍失败则报错。
     */
    public static void saveHistory(String entityName, List<Long> ids, IBaseCallbackHandler handler) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        // Sources are loaded with the full type, extension fields included, and the callback
        // decides which fields the histories get.
        DynamicObject[] sources = BusinessDataServiceHelper.load(ids.toArray(new Object[0]), type);
        if (sources == null || sources.length == 0) {
            return;
        }
        // Used only for log text and the error message; for example, "bos_org" gives
        // "bos_org_history".
        String historyEntity = entityName + "_history";
        try {
            // A failure inside the callback and a failure in saving both lead to the retry.
            saveHistory(handler, sources, true);
        } catch (RuntimeException e) {
            logger.warn("保存历史记录失败，不含扩展字段重试：" + historyEntity, e);
            try {
                saveHistory(handler, sources, false);
            } catch (RuntimeException e2) {
                logger.error("保存历史记录失败：" + historyEntity, e2);
                // Both exceptions are logged, but neither is attached as the cause. The message
                // M00027 receives the history entity name.
                throw new KDBizException(BaseMessage.getMessage("M00027", historyEntity));
            }
        }
    }

    private static void saveHistory(IBaseCallbackHandler handler, DynamicObject[] sources, boolean includeExtendProp) {
        // The array is built explicitly, so the callback receives two arguments: the source array
        // first and the Boolean flag second. A result that is not a DynamicObject array makes the
        // cast throw, which counts as a failure like any other.
        DynamicObject[] histories = (DynamicObject[]) handler.handle(new Object[] {sources, includeExtendProp});
        if (histories != null && histories.length > 0) {
            SaveServiceHelper.save(histories);
        }
    }
}
