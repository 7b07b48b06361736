// Stand-in for the host platform: the parameters a list page was opened with.
package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

public class ListShowParameter {

    private final Map<String, Object> customParams = new HashMap<>();
    private boolean lookUp;

    /** The live custom parameter map. */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    /** True when the list is opened as a lookup. */
    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }
}
