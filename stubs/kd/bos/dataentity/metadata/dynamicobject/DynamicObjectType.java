// Stand-in for the host platform: the runtime type of a DynamicObject (name and properties).
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObjectType implements IDataEntityType {

    private final String name;
    /** Properties by lower-cased name, in declaration order ("id" first). */
    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The property with that name, ignoring case, or null. */
    public IDataEntityProperty getProperty(String name) {
        return name == null ? null : properties.get(name.toLowerCase(Locale.ROOT));
    }

    public List<IDataEntityProperty> getProperties() {
        return new ArrayList<>(properties.values());
    }

    /** Adds a property; a property of the same name is replaced, "id" always goes first. */
    public void addProperty(IDataEntityProperty p) {
        String key = p.getName().toLowerCase(Locale.ROOT);
        if ("id".equals(key) && !properties.containsKey(key) && !properties.isEmpty()) {
            Map<String, IDataEntityProperty> rest = new LinkedHashMap<>(properties);
            properties.clear();
            properties.put(key, p);
            properties.putAll(rest);
        } else {
            properties.put(key, p);
        }
    }
}
