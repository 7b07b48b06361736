// Stand-in for the host platform: a query condition (property, compare type, value) with and/or nests.
package kd.bos.orm.query;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A condition on one property, for example ("number", "=", "01"). Compare types: =, !=, in, like,
 * <=, >= and ftlike. {@link #and} and {@link #or} return a new filter and change neither filter;
 * the nests are applied left to right: a.or(b).and(c) means (a or b) and c.
 */
public class QFilter {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String compareType, Object value) {
        this.property = property;
        this.cp = compareType;
        this.value = value;
    }

    /** SQL like; '%' is the wildcard. */
    public static QFilter like(String property, String pattern) {
        return new QFilter(property, "like", pattern);
    }

    /** The text contained in any of the properties, ignoring case. */
    public static QFilter ftlike(String text, String... properties) {
        return new QFilter(String.join(",", properties), "ftlike", text);
    }

    public QFilter and(QFilter other) {
        return nest("and", other);
    }

    public QFilter or(QFilter other) {
        return nest("or", other);
    }

    private QFilter nest(String op, QFilter other) {
        QFilter copy = new QFilter(property, cp, value);
        copy.nests.addAll(nests);
        if (other != null) {
            copy.nests.add(new QFilterNest(op, other));
        }
        return copy;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    /** The value given to the constructor, unchanged. */
    public Object getValue() {
        return value;
    }

    /** The and/or nests in the order they were added. */
    public List<QFilterNest> getNests() {
        return Collections.unmodifiableList(nests);
    }

    public String toSerializedString() {
        return toNode().toString();
    }

    public static QFilter fromSerializedString(String serialized) {
        try {
            return fromNode(MAPPER.readTree(serialized));
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a serialized filter: " + serialized, e);
        }
    }

    private ObjectNode toNode() {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("property", property);
        node.put("cp", cp);
        node.set("value", valueNode(value));
        ArrayNode nestNodes = node.putArray("nests");
        for (QFilterNest nest : nests) {
            ObjectNode nestNode = nestNodes.addObject();
            nestNode.put("op", nest.getOp());
            nestNode.set("filter", nest.getFilter().toNode());
        }
        return node;
    }

    private static QFilter fromNode(JsonNode node) {
        QFilter filter = new QFilter(text(node.get("property")), text(node.get("cp")), fromValueNode(node.get("value")));
        for (JsonNode nestNode : node.path("nests")) {
            filter.nests.add(new QFilterNest(nestNode.get("op").asText(), fromNode(nestNode.get("filter"))));
        }
        return filter;
    }

    private static String text(JsonNode node) {
        return node == null || node.isNull() ? null : node.asText();
    }

    /** A value with its type, so that it comes back with the same class. */
    private static JsonNode valueNode(Object v) {
        if (v == null) {
            return MAPPER.nullNode();
        }
        ObjectNode node = MAPPER.createObjectNode();
        if (v instanceof Collection || v instanceof Object[]) {
            node.put("type", "list");
            ArrayNode items = node.putArray("value");
            Collection<?> c = v instanceof Collection ? (Collection<?>) v : Arrays.asList((Object[]) v);
            for (Object item : c) {
                items.add(valueNode(item));
            }
        } else if (v instanceof Long) {
            node.put("type", "long").put("value", (Long) v);
        } else if (v instanceof Integer) {
            node.put("type", "int").put("value", (Integer) v);
        } else if (v instanceof BigDecimal) {
            node.put("type", "decimal").put("value", v.toString());
        } else if (v instanceof Number) {
            node.put("type", "double").put("value", ((Number) v).doubleValue());
        } else if (v instanceof Boolean) {
            node.put("type", "boolean").put("value", (Boolean) v);
        } else if (v instanceof Date) {
            node.put("type", "date").put("value", ((Date) v).getTime());
        } else {
            node.put("type", "string").put("value", v.toString());
        }
        return node;
    }

    private static Object fromValueNode(JsonNode node) {
        if (node == null || node.isNull()) {
            return null;
        }
        JsonNode v = node.get("value");
        switch (node.get("type").asText()) {
            case "list":
                List<Object> items = new ArrayList<>();
                for (JsonNode item : v) {
                    items.add(fromValueNode(item));
                }
                return items;
            case "long":
                return v.asLong();
            case "int":
                return v.asInt();
            case "decimal":
                return new BigDecimal(v.asText());
            case "double":
                return v.asDouble();
            case "boolean":
                return v.asBoolean();
            case "date":
                return new Date(v.asLong());
            default:
                return v.asText();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(property).append(' ').append(cp).append(' ');
        sb.append(value instanceof String ? "'" + value + "'" : value);
        for (QFilterNest nest : nests) {
            sb.insert(0, '(').append(") ").append(nest.getOp().toUpperCase()).append(" (").append(nest.getFilter()).append(')');
        }
        return sb.toString();
    }

    /** One and/or step: the operator and the filter it joins. */
    public static class QFilterNest {

        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
