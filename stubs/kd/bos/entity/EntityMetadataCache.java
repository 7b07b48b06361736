// Stand-in for the host platform: entity types read from the metadata files on the classpath.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;

/**
 * Reads /metadata/&lt;entity&gt;.json once per entity: {"name", "fields": [{"name", "type", "maxLength",
 * "displayName", "ref", "extend", "fields"}]}. Every entity and entry row gets an "id" first.
 */
public class EntityMetadataCache {

    /** Length of a text field whose metadata gives none. */
    private static final int DEFAULT_TEXT_LENGTH = 255;

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    /** The entity's type; KDBizException when no metadata file exists. */
    public static DynamicObjectType getDataEntityType(String entityName) {
        DynamicObjectType type = TYPES.get(entityName);
        if (type == null) {
            type = read(entityName);
            DynamicObjectType earlier = TYPES.putIfAbsent(entityName, type);
            if (earlier != null) {
                type = earlier;
            }
        }
        return type;
    }

    /**
     * This stub builds each entity type from a JSON file on the classpath, whereas the platform
     * loads entity metadata from its own published metadata rather than from such files.
     */
    private static DynamicObjectType read(String entityName) {
        String path = "/metadata/" + entityName + ".json";
        try (InputStream in = EntityMetadataCache.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new KDBizException("No entity metadata: " + entityName);
            }
            JsonNode root = MAPPER.readTree(in);
            return buildType(root.path("name").asText(entityName), root.path("fields"));
        } catch (IOException e) {
            throw new KDBizException("Unreadable entity metadata " + path + ": " + e.getMessage());
        }
    }

    private static DynamicObjectType buildType(String name, JsonNode fields) {
        DynamicObjectType type = new DynamicObjectType(name);
        type.addProperty(new FieldProp("id", "id"));
        for (JsonNode field : fields) {
            type.addProperty(buildProperty(field));
        }
        return type;
    }

    private static FieldProp buildProperty(JsonNode field) {
        String name = field.path("name").asText();
        String kind = field.path("type").asText();
        FieldProp prop;
        switch (kind) {
            case "text":
            case "localetext":
                prop = new TextProp(name, kind, field.path("maxLength").asInt(DEFAULT_TEXT_LENGTH));
                break;
            case "basedata":
                prop = new BasedataProp(name, field.path("ref").asText());
                break;
            case "mulbasedata":
                prop = new MulBasedataProp(name, field.path("ref").asText());
                break;
            case "entry":
                prop = new EntryProp(name, buildType(name, field.path("fields")));
                break;
            default:
                prop = new FieldProp(name, kind);
        }
        LocaleString displayName = new LocaleString();
        displayName.put("zh_CN", field.path("displayName").asText(name));
        prop.setDisplayName(displayName);
        prop.setExtendProp(field.path("extend").asBoolean(false));
        return prop;
    }
}
