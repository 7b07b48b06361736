// Stand-in for the host platform: the in-memory object store (saved objects by entity and id) and the id sequence.
package kd.bos.orm.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

/**
 * One store shared by all threads. Stored objects are copies that are never changed once stored
 * (a save replaces them); their references hold id-only objects.
 */
public final class EntityStore {

    /** First generated id, above the small fixed ids that hosts and callers use. */
    private static final long FIRST_ID = 10_000_000L;

    private static final AtomicLong SEQUENCE = new AtomicLong(FIRST_ID);
    private static final Map<String, Map<Long, DynamicObject>> STORE = new HashMap<>();

    private EntityStore() {
    }

    /** The one id sequence. */
    public static long nextId() {
        return SEQUENCE.getAndIncrement();
    }

    /** The stored objects of the entity in save order (the store's own objects: read only). */
    public static synchronized List<DynamicObject> list(String entityName) {
        Map<Long, DynamicObject> objects = STORE.get(entityName);
        return objects == null ? new ArrayList<>() : new ArrayList<>(objects.values());
    }

    /** The stored object, or null. */
    public static synchronized DynamicObject get(String entityName, long id) {
        Map<Long, DynamicObject> objects = STORE.get(entityName);
        return objects == null ? null : objects.get(id);
    }

    /** Stores (or replaces, keeping its place) an object by its id. */
    public static synchronized void put(String entityName, DynamicObject stored) {
        STORE.computeIfAbsent(entityName, k -> new LinkedHashMap<>()).put((Long) stored.getPkValue(), stored);
    }

    /** Empties the store. */
    public static synchronized void clear() {
        STORE.clear();
    }

    /** A copy of a plain value: localized texts and dates are copied, other values are immutable. */
    public static Object copyValue(Object value) {
        if (value instanceof Map) {
            LocaleString text = new LocaleString();
            ((Map<?, ?>) value).forEach((k, v) -> text.put(String.valueOf(k), v == null ? null : v.toString()));
            return text;
        }
        if (value instanceof Date) {
            return ((Date) value).clone();
        }
        return value;
    }
}
