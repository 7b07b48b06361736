// Stand-in for the host platform: a distributed session-less cache region, here one map in this JVM.
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** String values grouped by type, then by key; shared by every caller of the same region. */
public class DistributeSessionlessCache {

    private final Map<String, Map<String, String>> types = new ConcurrentHashMap<>();

    DistributeSessionlessCache() {
    }

    public void put(String type, String key, String value) {
        Map<String, String> values = types.computeIfAbsent(type, t -> new ConcurrentHashMap<>());
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void put(String type, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            put(type, entry.getKey(), entry.getValue());
        }
    }

    public String get(String type, String key) {
        Map<String, String> values = types.get(type);
        return values == null ? null : values.get(key);
    }

    /** A copy of every entry of the type; empty when the type is unknown. */
    public Map<String, String> getAll(String type) {
        Map<String, String> values = types.get(type);
        return values == null ? new HashMap<>(0) : new HashMap<>(values);
    }

    public void removeType(String type) {
        types.remove(type);
    }

    public void remove(String type, String key) {
        Map<String, String> values = types.get(type);
        if (values != null) {
            values.remove(key);
        }
    }

    public void remove(String type, String... keys) {
        for (String key : keys) {
            remove(type, key);
        }
    }
}
