// Stand-in for the host platform: form (bill) parameters, fed by the host part.
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemParamServiceHelper {

    private static final Map<String, Map<String, Object>> PARAMETERS = new ConcurrentHashMap<>();

    /** Host setting: a parameter of the form; null removes it. */
    public static void setBillParameter(String formId, String key, Object value) {
        Map<String, Object> params = PARAMETERS.computeIfAbsent(formId, f -> new ConcurrentHashMap<>());
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /** The form's parameter value, or null when unset. */
    public static Object getBillParameter(String formId, String key) {
        Map<String, Object> params = PARAMETERS.get(formId);
        return params == null ? null : params.get(key);
    }
}
