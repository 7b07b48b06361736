// Stand-in for the host platform: the parameters of the base-data app, fed by the host part.
package kd.bos.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseAppParameterServiceHelper {

    private static final Map<String, Object> PARAMETERS = new ConcurrentHashMap<>();

    /** Host setting: a parameter value; null removes it. */
    public static void setParameter(String key, Object value) {
        if (value == null) {
            PARAMETERS.remove(key);
        } else {
            PARAMETERS.put(key, value);
        }
    }

    /** A copy of all parameters. */
    public static Map<String, Object> getParameterFromCache() {
        return new HashMap<>(PARAMETERS);
    }

    /** The parameter's value, or null when unset. */
    public static Object getParameterFromCache(String key) {
        return PARAMETERS.get(key);
    }
}
